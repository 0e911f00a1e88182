/*
 * Logs the current user out, and does nothing when no user is held. It reads the push device
 * token, then clears the user's database data, drops the user from the application and caches id
 * 0. It then sends a local "broadcast_user_logout" broadcast and asks the server to unbind the
 * device.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.manager.controller.QTSpCtrl;
import com.fendevel.qmtt.utils.HelpUtils;
import com.umeng.message.UmengRegistrar;

/**
 * 注销的Presenter
 */
public class QTLogOutPresenter {
    public void logOut(Context context){
        User user = HelpUtils.getUser();
        if (user != null) {
            String deviceToken = UmengRegistrar.getRegistrationId(context);
            QmttApplication application = (QmttApplication) context.getApplicationContext();
            DbManager.getInstance().clearUserData();
            application.setUser(null);
            QTSpCtrl.saveCachedUserId(context, 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast_user_logout"));
            // The user fetched before setUser(null) still holds the id needed for the unbind, and
            // no callback is passed.
            HttpUtils.pushUnBind(user.getUserId(), deviceToken, null);
        }
    }

}
