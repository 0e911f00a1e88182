/*
 * Loads banners for a position through a NetworkManger, which is given a database load, a network
 * call, a parse and a save step. Position 1 is the only cached one: its raw JSON is stored under a
 * fixed key in the JsonCache table and read back, with a bundled asset as fallback when nothing is
 * stored. The shared cache field lets a loaded entry be reused when saving.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class BannerRepository {
    private Object tag;

    public BannerRepository(Object tag) {
        this.tag = tag;
    }

    public void getBanners(MutableLiveData<ResultData<List<Banner>>> data, final int pos) {
        new NetworkManger<List<Banner>>(data) {
            @Override
            protected void saveCallResult(@NonNull String json) {
                switch (pos) {
                    case 1:
                        // cache may already hold the row read by loadFromDb; a new JsonCache is
                        // created only when none was loaded.
                        if (cache == null) {
                            cache = new JsonCache();
                        }
                        cache.setKey("cache_json_story_banner");
                        cache.setValue(json);
                        DbManager.INSTANCE.saveJsonCache(cache);
                        break;
                }
            }

            @Override
            protected LiveData<List<Banner>> loadFromDb() {
                MutableLiveData<List<Banner>> data = new MutableLiveData<>();
                // Any position other than 1 returns a LiveData with no value set.
                switch (pos) {
                    case 1:
                        cache = DbManager.INSTANCE.getJsonCache("cache_json_story_banner", 0L);
                        String json;
                        // With no stored row or an empty value, module_banner.json from the app
                        // assets supplies the banners, so a first launch still has data for
                        // position 1.
                        if (cache == null || TextUtils.isEmpty(cache.getValue())) {
                            json = new JsonModel().readFromAssets("module_banner.json");
                        } else {
                            json = cache.getValue();
                        }
                        ResultData<List<Banner>> mBannerRes = new JsonModel().json2Objects(json, Banner.class);
                        data.setValue(mBannerRes.getData());
                        break;
                }
                return data;
            }

            @Override
            protected void createCall(StringCallback callback) {
                // The location is sent as latitude,longitude, so 30.5 and 114.3 give 30.5,114.3;
                // with no known location an empty string is sent.
                String loc = Constant.USER_LOCATION != null ? Constant.USER_LOCATION.getLatitude() + "," + Constant.USER_LOCATION.getLongitude() : "";
                WebService.getBanners(pos, loc, tag, callback);
            }

            @Override
            protected ResultData<List<Banner>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Banner.class);
            }
        };
    }

}
