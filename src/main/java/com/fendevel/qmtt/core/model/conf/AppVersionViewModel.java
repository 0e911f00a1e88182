/*
 * Exposes the newest app version as lazily created LiveData and fetches it through
 * AppVersionRepository, but skips the fetch when the cancel date stored in shared preferences
 * equals today's date. getVersion must run before loadNewestVersion, because the load passes the
 * field itself to the repository.
 */
package com.fendevel.qmtt.core.model.conf;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.AppVersionRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.DateUtils;

import org.xutils.x;

public class AppVersionViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<AppVersion>> version;

    private AppVersionRepository versionRepo = new AppVersionRepository(this);

    public MutableLiveData<ResultData<AppVersion>> getVersion() {
        if (version == null)
            version = new MutableLiveData<>();
        return version;
    }

    public void loadNewestVersion() {
        String currentTime = DateUtils.formatData("yyyy-MM-dd");
        String cancelTime = SharedPreferencesCtrl.getVersionCancelTime(x.app());
        // Both values are compared as whole day strings, so a cancel recorded earlier today
        // suppresses the request until the date changes.
        if (!currentTime.equals(cancelTime))
            versionRepo.getVersion(version);
    }

}
