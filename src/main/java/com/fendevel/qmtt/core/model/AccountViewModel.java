/*
 * Handles sign-in. Phone-and-password login is checked locally, then handed to AccountRepository,
 * which posts the outcome into the login LiveData. Third-party login goes through the Umeng share
 * API, and its callback on this object turns the platform's profile map into a website-login
 * request that fills the auth LiveData. loginByAccount and onComplete use the fields directly, so
 * a screen must call getLoginFlag or getAuthFlag before starting the matching login.
 */
package com.fendevel.qmtt.core.model;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.text.TextUtils;

import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.AccountRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.DeviceUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AccountViewModel extends BaseViewModel implements UMAuthListener {

    private MutableLiveData<ResultData<User>> loginFlag;
    private MutableLiveData<ResultData<User>> authFlag;

    private AccountRepository repo;

    public AccountViewModel() {
        repo = new AccountRepository(this);
    }

    public MutableLiveData<ResultData<User>> getLoginFlag() {
        if (loginFlag == null) {
            loginFlag = new MutableLiveData<>();
        }
        return loginFlag;
    }

    public MutableLiveData<ResultData<User>> getAuthFlag() {
        if (authFlag == null) {
            authFlag = new MutableLiveData<>();
        }
        return authFlag;
    }

    /**
     * Checks run in order, and the first failure is posted as an error result with no network
     * call: empty phone, empty password, phone rejected by HelpUtils.checkPhoneNumber, then
     * length. Only when all pass does the repository get the request, with the device MAC address
     * from DeviceUtils.
     */
    public void loginByAccount(String phone, String pwd) {
        if (TextUtils.isEmpty(phone)) {
            loginFlag.setValue(ResultData.error("手机号码不能为空"));
        } else if (TextUtils.isEmpty(pwd)) {
            loginFlag.setValue(ResultData.error("密码不能为空"));
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            loginFlag.setValue(ResultData.error("手机号码不存在"));
        } else if (pwd.trim().length() < 6 || pwd.length() > 16) {
            loginFlag.setValue(ResultData.error("密码必须为6-16位"));
        } else {
            repo.requestLoginByAccount(loginFlag, phone, pwd, DeviceUtils.getMacAddress());
        }
    }

    public void loginByWebSite(Activity activity, SHARE_MEDIA platform) {
        // This view model is passed as the UMAuthListener, so the platform's answer comes back to
        // the callbacks below.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, this);
    }

    public void toBindingActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, AccountRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_user", user);
        intent.putExtra("user_registe", 3);
        activity.startActivity(intent);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        ToastUtils.showToast("正在启动，请稍候");
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
        // For any platform other than WeChat, Sina or QQ, webType stays 0 and account stays null,
        // so the check below shows a failure toast instead of calling the repository.
        int webType = 0;
        String account = null;
        String name = null;
        String avatar = null;
        String unionId = null;
        // Each platform maps to a code sent to the server: 1 WeChat, 2 Sina, 3 QQ. WeChat and QQ
        // identify the user by openid and Sina by uid. Only WeChat supplies a unionid; the others
        // send an empty string.
        switch (platform) {
            case WEIXIN:
                webType = 1;
                account = data.get("openid");
                name = data.get("name");
                avatar = data.get("iconurl");
                unionId = data.get("unionid");
                break;
            case SINA:
                webType = 2;
                account = data.get("uid");
                // A Sina profile with an empty name gets a fixed default display name.
                name = TextUtils.isEmpty(data.get("name")) ? "新浪用户" : data.get("name");
                avatar = data.get("iconurl");
                unionId = "";
                break;
            case QQ:
                webType = 3;
                account = data.get("openid");
                name = data.get("name");
                avatar = data.get("iconurl");
                unionId = "";
                break;
            default: break;
        }

        // A missing or empty account id shows a toast and leaves authFlag untouched.
        if (!TextUtils.isEmpty(account)) {
            repo.requestLoginByWebsite(authFlag, webType, account, unionId, name, avatar);
        } else {
            ToastUtils.showToast("获取第三方信息失败！");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {}

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {}
}
