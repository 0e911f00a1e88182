/*
 * Fetches configuration data (splash screens, levels, the newest app version and paged activity
 * lists). Each method creates an anonymous network-manager subclass that supplies the web call and
 * the JSON parse, and hands it the caller's MutableLiveData. Nothing is called on these instances
 * after construction, so each request starts from the manager's constructor. Only the splash
 * request uses NetworkManger, whose loadFromDb and saveCallResult share the inherited cache field
 * to keep the raw reply in the database; the others use SimpleNetworkManager with no cache. The
 * constructor's tag is passed to every web call.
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
import com.fendevel.qmtt.entity.conf.Activity;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.conf.Level;
import com.fendevel.qmtt.entity.conf.Splash;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * * 配置Repository
 *
 *
 */
public class ConfRepository {
    /**
     * Passed to every WebService call made here; the repository holds no other state.
     */
    private Object tag;

    public ConfRepository(Object tag) {
        this.tag = tag;
    }

    public void requestSplashes(MutableLiveData<ResultData<List<Splash>>> data) {
        new NetworkManger<List<Splash>>(data) {

            @Override
            protected void saveCallResult(@NonNull String resultJson) {
                // Reuses the JsonCache that loadFromDb last fetched when there is one, so that
                // same object is handed back to saveJsonCache; otherwise a new record is built.
                if (cache == null) {
                    cache = new JsonCache();
                }
                // This key must stay equal to the one read in loadFromDb below, or the saved
                // splash list is never looked up again.
                cache.setKey("cache_json_splash");
                cache.setValue(resultJson);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected LiveData<List<Splash>> loadFromDb() {
                MutableLiveData<List<Splash>> mLiveData = new MutableLiveData<>();
                cache = DbManager.INSTANCE.getJsonCache("cache_json_splash", 0L);
                // With no cached row or an empty value, the LiveData is returned with no value
                // set, unlike the home-page caches, which fall back to a bundled asset.
                if(cache != null && !TextUtils.isEmpty(cache.getValue())){
                    JsonModel jsonModel = new JsonModel();
                    ResultData<List<Splash>> resultData = jsonModel.json2Objects(cache.getValue(), Splash.class);
                    mLiveData.setValue(resultData.getData());
                }
                return mLiveData;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSplashScreens(tag, callback);
            }

            @Override
            protected ResultData<List<Splash>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(jsonStr, Splash.class);
            }
        };
    }

    public void requestLevels(MutableLiveData<ResultData<List<Level>>> data) {
        new SimpleNetworkManager<List<Level>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getLevels(tag, callback);
            }

            @Override
            protected ResultData<List<Level>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(jsonStr, Level.class);
            }
        };
    }

    public void requestNewestVersion(MutableLiveData<ResultData<AppVersion>> data) {
        new SimpleNetworkManager<AppVersion>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAppNewestVersion(tag, callback);
            }

            @Override
            protected ResultData<AppVersion> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // The newest version is a single object, so json2Object is used rather than the
                // list parser used for splashes and levels.
                return jsonModel.json2Object(jsonStr, AppVersion.class);
            }
        };
    }


    public void requestActivities(MutableLiveData<ResultData<List<Activity>>> data, long userId, long pageNo) {
        new SimpleNetworkManager<List<Activity>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getEvents(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Activity>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // The three-argument json2Objects names "activityList" as the reply field that
                // holds the list.
                return jsonModel.json2Objects(jsonStr, Activity.class, "activityList");
            }
        };
    }
}
