package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 登录成功的Presenter：保存登录用户，绑定推送，通知各页面已登录
 */
public class LoginSuccessPresenter {

    public void loginSuccess(User user) {
        ((QmttApplication) x.app()).setUser(user);
        if (user.getUserId() != null && user.getUserId() != 0) {
            SharedPreferencesCtrl.saveCachedUserId(x.app(), user.getUserId());
        }

        bindPush(user);

        EventBus.getDefault().post(new LogEvent(LogEvent.EVENT_LOGIN));
    }

    private void bindPush(User user) {
        try {
            String deviceToken = UmengRegistrar.getRegistrationId(x.app());
            PushAgent.getInstance(x.app()).addAlias(String.valueOf(user.getUserId()), "QMTT");
            WebService.pushBind(user.getUserId(), deviceToken, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
