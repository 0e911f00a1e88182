/*
 * Handles phone verification. It requests SMS or voice codes, registers or resets a password, and
 * binds a third-party account, reporting every outcome through IVerifyCodeView. Each action checks
 * the phone first (empty, then format), followed by its own fields, and stops at the first
 * failure. An SMS request runs a one-second countdown on the main looper. It measures elapsed time
 * from a start time stored in GlobalVar. isGetCode blocks new SMS requests while the countdown
 * runs, and stop() cancels pending ticks.
 */
package com.fendevel.qmtt.core.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IVerifyCodeView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.HelpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.MD5;
import org.xutils.x;

/**
 * 获取验证码逻辑
 */
public class QTVerifyCodePresenter {

    private IVerifyCodeView mView;

    /**
     * 验证码最长等待时间(秒)
     */
    private int MAX_TIME = 60;
    /**
     * True from the start of an SMS request until the countdown times out or the request errors.
     */
    private boolean isGetCode;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Elapsed seconds are measured from the shared start time, not counted per tick. If
            // the request began 25.4 s ago, time is 25 and remainTime is 35, and the voice-code
            // entry is already shown because time ≥ 10.
            int time = (int) ((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME) / 1000);
            int remainTime = MAX_TIME - time;
            // 10秒后显示语音验证码入口
            if (time >= 10) {
                mView.showVoiceCode();
            }
            // Each tick schedules the next one a second later. Once time reaches 60, the flag
            // clears, pending ticks are removed and the view is told the wait has ended.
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

    public QTVerifyCodePresenter(IVerifyCodeView view) {
        this.mView = view;
    }

    /**
     * 获取验证码
     *
     * @param phone    手机号码
     * @param authType 验证码类型
     */
    public void getVerifyCode(String phone, int authType) {

        // During a running countdown, the call is ignored without any feedback to the view.
        if (!isGetCode) {
            if (TextUtils.isEmpty(phone)) {
                mView.onPhoneEmpty();
            } else {
                if (!HelpUtils.checkPhoneNumber(phone)) {
                    mView.onPhoneInvalid();
                } else {
                    HttpUtils.getUserCode(phone, authType, new TokenCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            // The countdown starts as the request is sent, before any reply. Only
                            // a transport error stops it, so a reply with a state other than 1
                            // shows its description while the countdown keeps running.
                            isGetCode = true;
                            GlobalVar.VERIFY_CODE_START_TIME = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            isGetCode = false;
                            mHandler.removeMessages(0);
                            mView.onGetSmsCodeTimeOut();
                            mView.onGetCodeFail(x.app().getResources().getString(R.string.net_error));
                        }

                        @Override
                        public void onSuccess(String response) {
                            ResultWithoutData result = new QTJsonModel().json2NoData(response);
                            if (result.getState() != 1) {
                                mView.onGetCodeFail(result.getDescription());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取语音验证码
     *
     * @param phone    手机号码
     * @param authType 验证码类型
     */
    public void getVoiceCode(String phone, int authType) {
        // Voice codes are not gated by isGetCode, and they do not start or affect the SMS
        // countdown.
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else {
            if (!HelpUtils.checkPhoneNumber(phone)) {
                mView.onPhoneInvalid();
            } else {
                HttpUtils.getUserCodeByVoice(phone, authType, new TokenCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        mView.onGetVoiceCode();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        ResultWithoutData result = new QTJsonModel().json2NoData(response);
                        if (result.getState() != 1) {
                            mView.onGetCodeFail(result.getDescription());
                        }
                    }
                });
            }
        }
    }

    public boolean isGetCode() {
        return isGetCode;
    }

    /**
     * 注册或找回密码
     *
     * @param phone
     * @param password
     * @param confirmPassword
     * @param verifyType      验证码类型（1：注册；其他：找回密码）
     * @param verifyCode
     */
    public void registerOrFindPassword(final String phone, final String password, String confirmPassword, final int verifyType, String verifyCode) {
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else {
            if (!HelpUtils.checkPhoneNumber(phone)) {
                mView.onPhoneInvalid();
            } else {
                if (TextUtils.isEmpty(verifyCode)) {
                    mView.onCodeEmpty();
                } else {
                    if (TextUtils.isEmpty(password)) {
                        mView.onPasswordEmpty();
                    } else {
                        // Length is checked on the trimmed password: "  abcde " trims to 5
                        // characters and is rejected. The untrimmed password is the one compared
                        // with the confirmation and hashed.
                        if (password.trim().length() < 6 || password.trim().length() > 16) {
                            mView.onPasswordLengthInvalid();
                        } else {
                            if (!password.equals(confirmPassword)) {
                                mView.onPasswordNotEq();
                            } else {
                                // Only the MD5 hash of the password is sent. For registration, the
                                // same hash is set on the returned user.
                                HttpUtils.registerOrFindPassword(phone, MD5.md5(password), verifyType, verifyCode, new TokenCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        mView.commitFail(x.app().getResources().getString(R.string.net_error));
                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        ResultData<User> registerRes = new QTJsonModel().json2Object(response, User.class);
                                        if (registerRes.getState() != 1) {
                                            mView.commitFail(registerRes.getDescription());
                                        } else {
                                            // verifyType 1 yields a registered user carrying the
                                            // phone and hashed password. Any other value is
                                            // treated as a password reset with no user returned.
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
                    }
                }
            }
        }
    }

    /**
     * 绑定用户
     * 返回的用户为空或用户ID为0时，需设置密码
     * 否则绑定成功
     *
     * @param phone 手机号码
     */
    public void bindingUser(final String phone, String verifyCode, final int website, final User user) {
        if (TextUtils.isEmpty(phone)) {
            mView.onPhoneEmpty();
        } else {
            if (!HelpUtils.checkPhoneNumber(phone)) {
                mView.onPhoneInvalid();
            } else {
                if (TextUtils.isEmpty(verifyCode)) {
                    mView.onCodeEmpty();
                } else {
                    // The bound user's openId and uId are sent with the website code as text; user
                    // must not be null.
                    HttpUtils.checkBinding(phone, user.getOpenId(), user.getuId(),String.valueOf(website),verifyCode, new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onBindFail(x.app().getResources().getString(R.string.net_error));
                        }

                        @Override
                        public void onSuccess(String response) {
                            ResultData<User> resultData = new QTJsonModel().json2Object(response, User.class);
                            if (resultData.getState() == 1) {
                                User webUser = resultData.getData();
                                // A success with no user, a null user id or a user id of 0 means
                                // the phone has no account yet, so the view is asked to set a
                                // password for it. Otherwise the returned user is marked improved,
                                // tagged with the website and handed over.
                                if(webUser==null||webUser.getUserId()==null||webUser.getUserId()==0){
                                    mView.onBindForPassword(phone);
                                }else{
                                    webUser.setImprove(true);
                                    webUser.setWebSite(website);
                                    mView.onBindingSuccess(webUser);
                                }
                            } else {
                                mView.onBindFail(resultData.getDescription());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 停止获取验证码
     */
    public void stop() {
        // Only pending ticks are removed; isGetCode keeps its value, so an unfinished countdown
        // still blocks getVerifyCode.
        mHandler.removeMessages(0);
    }
}
