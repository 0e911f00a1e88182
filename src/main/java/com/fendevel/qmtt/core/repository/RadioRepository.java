/*
 * Loads radio stations: the full list through a NetworkManger that caches the raw response in the
 * database, and a single station by id through SimpleNetworkManager. The list cache is one
 * JsonCache row shared by all users. The cache path and the network path parse through the same
 * onRequestSuccess.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class RadioRepository {
    private Object tag;

    public RadioRepository(Object tag) {
        this.tag = tag;
    }

    public void requestRadios(final MutableLiveData<ResultData<List<Radio>>> data) {
        new NetworkManger<List<Radio>>(data) {
            @Override
            protected void saveCallResult(@NonNull String response) {
                // Reuses the row object that loadFromDb filled, if any, otherwise builds a new
                // one.
                if (cache == null) {
                    cache = new JsonCache();
                }
                cache.setKey("cache_json_radios");
                cache.setValue(response);
                // Class id 0 makes this row global rather than per user; loadFromDb looks it up
                // with the same key and 0.
                cache.setClassId((long) 0);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected LiveData<List<Radio>> loadFromDb() {
                MutableLiveData<List<Radio>> res = new MutableLiveData<>();
                cache = DbManager.INSTANCE.getJsonCache("cache_json_radios", (long) 0);
                if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                    // Cached text goes through onRequestSuccess, so a stored response parses
                    // exactly like a fresh one; with no row or empty text, res keeps no value.
                    ResultData<List<Radio>> radios = onRequestSuccess(cache.getValue());
                    res.setValue(radios.getData());
                }
                return res;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRadios(RadioRepository.this.tag, callback);
            }


            @Override
            protected ResultData<List<Radio>> onRequestSuccess(String response) {
                // The radio array is parsed with no key argument, unlike the keyed lists in the
                // other repositories.
                return new JsonModel().json2Objects(response, Radio.class);
            }
        };
    }

    public void requestRadio(final MutableLiveData<ResultData<Radio>> data, final long radioId) {
        new SimpleNetworkManager<Radio>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRadioById(radioId, RadioRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Radio> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Radio.class);
            }
        };
    }
}
