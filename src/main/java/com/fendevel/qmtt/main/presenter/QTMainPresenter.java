package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTVersion;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTMainView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 主页面的Presenter
 */
public class QTMainPresenter {
    private QTMainView mView;

    public QTMainPresenter(QTMainView view) {
        mView = view;
    }

    /**
     * 显示首页
     */
    public void showHome() {
        mView.showHome();
    }

    /**
     * 显示故事
     */
    public void showStory() {
        mView.showStory();
    }

    /**
     * 显示UGC
     */
    public void showUgc() {
        mView.showUgc();
    }

    /**
     * 显示电台
     */
    public void showMall() {
        mView.showMall();
    }

    /**
     * 检查新版本：服务端标记显示且与本机版本不同时提醒升级
     */
    public void checkUpdate(final Activity activity) {
        QTHttpUtils.getAppNewestVersion(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetAppVersionFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                QTResultData<QTVersion> result = GSonHelper.json2AppVersion(response);
                if (result.getState() != 1 || result.getData() == null) {
                    mView.onGetAppVersionFail(result.getDescription());
                    return;
                }
                QTVersion version = result.getData();
                boolean alert = false;
                if (version.isShow()) {
                    try {
                        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        alert = !String.valueOf(info.versionName).equals(version.getVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mView.onGetAppVersionSuccess(version, alert);
            }
        });
    }
}
