/*
 * Loads app configuration from ConfRepository into lazily created LiveData, one holder each for
 * splashes, levels, the newest version and activities. Getters must run before the matching load,
 * since loads pass the fields directly.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.ConfRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Activity;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.entity.conf.Level;
import com.fendevel.qmtt.entity.conf.Splash;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.DateUtils;

import java.util.List;

import org.xutils.x;

public class ConfViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<Splash>>> splashes;
    private MutableLiveData<ResultData<List<Level>>> levels;
    private MutableLiveData<ResultData<AppVersion>> version;
    private MutableLiveData<ResultData<List<Activity>>> activities;

    private ConfRepository repo;

    public ConfViewModel() {
        this.repo = new ConfRepository(this);
    }

    public MutableLiveData<ResultData<List<Splash>>> getSplashes() {
        if (splashes == null) {
            splashes = new MutableLiveData<>();
        }
        return splashes;
    }

    public MutableLiveData<ResultData<List<Level>>> getLevels() {
        if (levels == null) {
            levels = new MutableLiveData<>();
        }
        return levels;
    }

    public MutableLiveData<ResultData<AppVersion>> getVersion() {
        if (version == null) {
            version = new MutableLiveData<>();
        }
        return version;
    }

    public MutableLiveData<ResultData<List<Activity>>> getActivities() {
        if (activities == null) {
            activities = new MutableLiveData<>();
        }
        return activities;
    }

    public void loadSplashes() {
        repo.requestSplashes(splashes);
    }

    public void loadLevels() {
        repo.requestLevels(levels);
    }

    public void loadActivities(long userId, long pageNo) {
        repo.requestActivities(activities, userId, pageNo);
    }

    /**
     * Skips the request when the date stored by SharedPreferencesCtrl as the version cancel time
     * equals today formatted as yyyy-MM-dd, which silences the check for the rest of that day. A
     * missing stored date never equals today, so the request goes out. When skipped, version
     * receives no value at all, so observers get nothing rather than an empty result.
     */
    public void loadNewestVersion() {
        String currentDate = DateUtils.formatData("yyyy-MM-dd");
        String cancelDate = SharedPreferencesCtrl.getVersionCancelTime(x.app());
        if (!currentDate.equals(cancelDate))
            repo.requestNewestVersion(version);
    }
}
