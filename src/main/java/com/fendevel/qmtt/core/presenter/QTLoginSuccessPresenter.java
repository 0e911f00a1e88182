/*
 * Finishes a login. It first binds push for the user, swallowing any failure so the rest still
 * runs. It then stores the user in the application, caches the id only when it is non-zero, and
 * sends a local "broadcast_user_login" broadcast for listeners.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.manager.controller.QTSpCtrl;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.xutils.x;

/**
 * 登录成功的Presenter
 */
public class QTLoginSuccessPresenter {
    /***
     * 数据的保存操作
     */
    public void loginSuccess(User user) {
        blindUmeng(user);

        QmttApplication application = (QmttApplication) x.app().getApplicationContext();
        application.setUser(user);
        // Id 0 is what logout caches, so a user without an id is never written as the cached
        // login.
        if (user.getUserId() != 0) {
            QTSpCtrl.saveCachedUserId(x.app(), user.getUserId());
        }

        LocalBroadcastManager.getInstance(x.app()).sendBroadcast(new Intent("broadcast_user_login"));
    }

    private void blindUmeng(User user) {
        try {
            String device_token = UmengRegistrar.getRegistrationId(x.app());
            // The push alias is the decimal user id under the alias type "QMTT"; the server bind
            // then links the device token to that id.
            PushAgent.getInstance(x.app()).addAlias(String.valueOf(user.getUserId()), "QMTT");
            HttpUtils.pushBind(user.getUserId(), device_token, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
