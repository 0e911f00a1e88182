/*
 * Drives the phone verification screens: it checks phone, password and code input, sends SMS code,
 * voice code, register or reset and third-party binding requests through WebService, and reports
 * each result to an IVerifyCodeView. A successful SMS request stores the send time and phone in
 * GlobalVar. It then starts a one-second main-thread tick in mHandler that counts down from 60
 * seconds. isGetCode stays true until that tick reaches the limit, which blocks repeat SMS
 * requests. Call stop when the view goes away so no queued tick reaches it afterwards.
 */
package com.fendevel.qmtt.core.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.IVerifyCodeView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.HelpUtils;

import org.xutils.common.util.MD5;
import org.xutils.x;

/**
 * 验证码Presenter
 */

public class VerifyCodePresenter {

    /**
     * Receives every validation failure, countdown tick and server result; all callbacks go
     * straight to it.
     */
    private IVerifyCodeView mView;
    //获取成功后能重复获取验证码的间隔
    private int MAX_TIME = 60;

    // 是否在获取验证码
    private boolean isGetCode;

    /**
     * Countdown tick bound to the main looper, so view calls happen on the UI thread. Each message
     * recomputes elapsed whole seconds from GlobalVar.VERIFY_CODE_START_TIME rather than counting
     * ticks, so a late message still shows the true remainder.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Integer division truncates: 25.9 s after the send gives time 25 and remainTime 35.
            int time = (int) ((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME) / 1000);

            int remainTime = MAX_TIME - time;
            // From 10 seconds on, every tick calls showVoiceCode again, not just the first tick
            // past the mark.
            if (time >= 10) {
                mView.showVoiceCode();
            }
            // At time 59 the view sees 1 and one more tick is queued. At 60 the countdown ends,
            // the SMS lock is released and the view is told it may request again.
            if (time < MAX_TIME) {
                mView.onCodeChanged(remainTime);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                isGetCode = false;
                mHandler.removeMessages(0);
                mView.onGetSmsCodeTimeOut();
            }
        }
    };

    public VerifyCodePresenter(IVerifyCodeView view) {
        mView = view;
    }

    /**
     * 获取验证码
     * @param phone     手机号
     * @param flag      标记符
     */
    public void getVerifyCode(String phone, int flag) {
        // While a countdown is running the call returns with no view callback at all.
        if (isGetCode) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else {
            // Only onSuccess is overridden, so a network error gives no view callback here;
            // isGetCode stays false and the user can try again.
            WebService.getUserCode(phone, flag, null, new TokenCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {

                }

                @Override
                public void onSuccess(String s) {
                    ResultWithoutData data = new JsonModel().json2NoData(s);
                    // State 1 is the only success value; any other state shows the server's
                    // description and leaves isGetCode false.
                    if (data.getState() != 1) {
                        mView.onGetCodeFail(data.getDescription());
                    } else {
                        isGetCode = true;
                        // The send time and phone go into GlobalVar so that this countdown, and
                        // any other presenter reading those fields, measures from this request.
                        GlobalVar.VERIFY_CODE_START_TIME = System.currentTimeMillis();
                        GlobalVar.VERIFY_CODE_PHONE = phone;
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * 请求语音验证码
     * @param phone     手机号
     * @param flag      标记符
     */
    public void getVoiceCode(String phone, int flag) {
        // Unlike getVerifyCode this does not check isGetCode, so a voice code can be requested
        // while the SMS countdown runs. Only failure is reported to the view; success has no
        // callback.
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else {
            WebService.getUserCodeByVoice(phone, flag, null, new TokenCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    mView.onGetVoiceCode();
                }

                @Override
                public void onSuccess(String s) {
                    ResultWithoutData data = new JsonModel().json2NoData(s);
                    if (data.getState() != 1) {
                        mView.onGetCodeFail(data.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 是否正在请求验证码
     * @return true: 是 false: 否
     */
    public boolean isGetCode() {
        return isGetCode;
    }

    /**
     * 注册/找回密码请求
     * @param phone         手机号
     * @param password      密码
     * @param confirm       密码确认
     * @param verifyType    类型(1: 注册 其他：找回密码)
     * @param verifyCode    验证码
     */
    public void registerOrFindPassword(final String phone, final String password, String confirm, final int verifyType, String verifyCode) {
        // Checks run in this order and stop at the first failure: phone empty, phone format, code
        // empty, password empty, password length, confirmation mismatch.
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else if (TextUtils.isEmpty(verifyCode)) {
            mView.onCodeEmpty();
        } else if (TextUtils.isEmpty(password)) {
            mView.onPasswordEmpty();
        } else if ((password.trim().length() < 6) || (password.trim().length() > 16)) {
            mView.onPasswordLengthInvalid();
        } else if (!password.equals(confirm)) {
            mView.onPasswordNotEq();
        } else {
            // The password is sent as its MD5 digest, not as typed.
            WebService.registerOrFindPassword(phone, MD5.md5(password), verifyType, verifyCode, null, new TokenCallback() {
                @Override
                public void onError(Response<String> response) {
                    mView.commitFail(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onSuccess(String s) {
                    ResultData<User> registerRes = new JsonModel().json2Object(s, User.class);
                    if (registerRes.getState() != 1) {
                        mView.commitFail(registerRes.getDescription());
                    } else {
                        // For registration, the returned user is given the phone and the same MD5
                        // digest before it goes to the view. Any other verifyType only signals a
                        // completed reset.
                        if (verifyType == 1) {
                            User user = registerRes.getData();
                            user.setPhone(phone);
                            user.setPassword(MD5.md5(password));
                            mView.onRegisterSuccess(user);
                        } else {
                            mView.onFindPasswordSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定手机
     * @param phone         手机号
     * @param smsCode       验证码
     * @param website      授权方(1:微信 2：微博 3 ：QQ)
     * @param user          授权获取的用户信息
     */
    public void bindingUser(final String phone, String smsCode, final int website, final User user) {
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else if (TextUtils.isEmpty(smsCode)) {
            mView.onCodeEmpty();
        } else {
            // user must be non-null, since its open id and uId are read here; website is sent as a
            // string, so 3 becomes "3".
            WebService.checkBinding(phone, user.getOpenId(), user.getuId(), String.valueOf(website), smsCode, null, new TokenCallback() {
                @Override
                public void onError(Response<String> response) {
                    mView.onBindFail(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onSuccess(String s) {
                    ResultData<User> resultData = new JsonModel().json2Object(s, User.class);
                    if (resultData.getState() == 1) {
                        User webUser = resultData.getData();
                        // A non-zero user id yields a complete account, which is marked improved
                        // and tagged with the platform before reaching the view. A missing result,
                        // or a null or zero id, sends the view on to set a password for this
                        // phone.
                        if (webUser != null && webUser.getUserId() != null && webUser.getUserId() != 0) {
                            webUser.setImprove(true);
                            webUser.setWebSite(website);
                            mView.onBindingSuccess(webUser);
                        } else {
                            mView.onBindForPassword(phone);
                        }
                    } else {
                        mView.onBindFail(resultData.getDescription());
                    }
                }
            });
        }

    }

    /**
     * Removes queued ticks so the handler stops calling the view; isGetCode is left unchanged.
     */
    public void stop() {
        mHandler.removeMessages(0);
    }

}
