/*
 * Runs the phone-verification flow: it checks a phone number, asks the server for an SMS or voice
 * code, drives a resend countdown, and then checks and submits registration, password reset or
 * third-party account binding. The countdown lives in a main-looper Handler that reads the shared
 * start time in QTGlobalVar.VERIFY_CODE_START_TIME and reposts itself every second. While it runs,
 * isGetCode blocks a second SMS request. Every outcome goes to the QTVerifyCodeView given at
 * construction, and stop() must be called when the screen goes away so that no tick reaches the
 * view afterwards.
 */
package com.fendevel.qmtt.main.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTGlobalVar;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTVerifyCodeView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 描述：获取验证码的Presenter
 */
public class QTVerifyCodePresenter {
    private QTVerifyCodeView mView;
    /**
     * Length of the resend countdown in seconds, compared against whole elapsed seconds on each
     * tick.
     */
    private int MAX_TIME = 60;
    /**
     * 开始获取验证码标识
     */
    private boolean isGetCode;

    public QTVerifyCodePresenter(QTVerifyCodeView view) {
        mView = view;
    }

    /**
     * Each tick recomputes elapsed time from the stored start time instead of counting ticks, so a
     * late tick does not skew the countdown. Example: a start 12.7 s ago gives time 12 and
     * remainTime 48. Because 12 >= 10, showVoiceCode is called, and it is called again on every
     * later tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = (int) ((System.currentTimeMillis() - QTGlobalVar.VERIFY_CODE_START_TIME) / 1000);
            int remainTime = MAX_TIME - time;
            if (time >= 10) {
                mView.showVoiceCode();
            }
            if (time < MAX_TIME) {
                mView.onCodeChanged(remainTime);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // At 60 s or more the flag is cleared so getVerifyCode works again, and pending
                // ticks are dropped before the timeout is reported.
                isGetCode = false;
                mHandler.removeMessages(0);
                mView.onGetSmsCodeTimeOut();
            }
        }
    };

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     */
    public void getVerifyCode(String phone, int flag) {
        // A request made while the countdown runs is ignored without any view call.
        if (isGetCode) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpTools.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else {
            QTHttpUtils.getUserCode(phone, flag, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    // onBefore runs before the request is sent, so the flag is set and the
                    // countdown starts even if the request later fails. The immediate first tick
                    // shows 60.
                    isGetCode = true;
                    QTGlobalVar.VERIFY_CODE_START_TIME = System.currentTimeMillis();
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onAfter(int id) {
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure undoes the countdown: the flag is cleared, ticks are
                    // removed, and the view gets the timeout callback before the error text.
                    isGetCode = false;
                    mHandler.removeMessages(0);
                    mView.onGetSmsCodeTimeOut();
                    mView.onGetCodeFail(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<HashMap<String, String>> userCodeRes = GSonHelper.json2Map(response);
                    // A non-1 state reports the server's text but leaves the countdown and
                    // isGetCode as they are, so another SMS request waits for the timeout.
                    if (userCodeRes.getState() != 1) {
                        mView.onGetCodeFail(userCodeRes.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 获取语音验证码
     * @param phone 手机号码
     * @param flag 语音类型
     */
    public void getVoiceCode(String phone, int flag) {
        // There is no isGetCode guard here, so a voice code can be requested at any time. Network
        // errors produce no view call.
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpTools.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else {
            QTHttpUtils.getUserCodeByVoice(phone, flag, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    mView.onGetVoiceCode();
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<HashMap<String, String>> userCodeRes = GSonHelper.json2Map(response);
                    if (userCodeRes.getState() != 1) {
                        mView.onGetCodeFail(userCodeRes.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 是否开始获取过验证码
     * @return
     */
    public boolean isGetCode() {
        return isGetCode;
    }

    /**
     * Checks run in a fixed order, and only the first failing one reaches the view. The 6 to 16
     * bound is inclusive and measured after trimming, while the match with cfmPassword uses the
     * untrimmed text. For example, a 5-character password gets onPasswordLengthInvalid.
     */
    public void registerOrFindPassword(final String phone, final String password, String cfmPassword, final int regOrFind, String code) {
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpTools.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else if (TextUtils.isEmpty(code)) {
            mView.onCodeEmpty();
        } else if (TextUtils.isEmpty(password)) {
            mView.onPasswordEmpty();
        } else if (!HelpTools.checkUserPassword(password)) {
            mView.onPasswordInvalid();
        } else if (password.trim().length() < 6 || password.trim().length() > 16) {
            mView.onPasswordLengthInvalid();
        } else if (!password.equals(cfmPassword)) {
            mView.onPasswordNotEq();
        } else {
            // Only the MD5 hash of the password is sent.
            QTHttpUtils.registerOrFindPassword(phone, MD5.md5(password), regOrFind, code, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.commitFail(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<QTUser> registerRes = GSonHelper.json2User(response);
                    if (registerRes.getState() != 1) {
                        mView.commitFail(registerRes.getDescription());
                    } else {
                        // A regOrFind of 1 counts as registration: the returned user gets the
                        // phone and the same MD5 hash before going to the view. Any other value
                        // counts as a password reset.
                        if (regOrFind == 1) {
                            QTUser user = registerRes.getData();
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
     * 绑定
     *
     * @param phone 手机号码
     * @param code  验证码
     * @param webSite 账号类型
     * @param webUser 第三方账号信息
     */
    public void bindingUser(final String phone, String code, final int webSite, final QTUser webUser) {
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else if (!HelpTools.checkPhoneNumber(phone)) {
            mView.onPhoneInvalid();
        } else if (TextUtils.isEmpty(code)) {
            mView.onCodeEmpty();
        } else {
            // webUser must not be null, because its open id and uId are read to build the request;
            // the site number is sent as a string.
            QTHttpUtils.checkBinding(phone, webUser.getOpenId(), webUser.getuId(), String.valueOf(webSite), code, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.onBindFail(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<QTUser> result = GSonHelper.json2User(response);
                    if (result.getState() == 1) {
                        QTUser user = result.getData();
                        if (user == null || user.getUserLongId() == 0) {
                            // id == 0，去获取密码
                            mView.onBindForPassword(phone);
                        } else {
                            // A bound user is marked as improved and tagged with its site before
                            // the view receives it.
                            user.setImprove(true);
                            user.setWebSite(webSite);
                            mView.onBindingSuccess(user);
                        }
                    } else {
                        mView.onBindFail(result.getDescription());
                    }
                }
            });
        }
    }

    /**
     * 销毁
     */
    public void stop() {
        // Only pending ticks are removed; isGetCode keeps its value.
        mHandler.removeMessages(0);
    }
}
