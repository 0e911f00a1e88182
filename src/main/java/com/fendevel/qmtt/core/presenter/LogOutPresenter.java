package com.fendevel.qmtt.core.presenter;

import android.content.Context;

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.umeng.message.UmengRegistrar;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销的Presenter：解绑推送，清除用户数据，通知各页面已退出登录
 */
public class LogOutPresenter {

    public void logOut(Context context) {
        User user = UserViewModel.getLoginUser();
        if (user != null) {
            String deviceToken = UmengRegistrar.getRegistrationId(context);
            WebService.pushUnBind(user.getUserId(), deviceToken, null, null);

            DbManager.INSTANCE.clearUserData();
            UserViewModel.setUser(null);
            QmttApplication.USER_TASKS.clear();
            SharedPreferencesCtrl.saveCachedUserId(context, 0);

            EventBus.getDefault().post(new LogEvent(LogEvent.EVENT_LOGOUT));
        }
    }
}
