/*
 * Requests SMS or voice verification codes for a phone number. The SMS path limits resends with a
 * 60-second countdown, driven by a main-looper Handler that posts itself once a second. The
 * countdown's start time lives in GlobalVar.VERIFY_CODE_START_TIME rather than in the presenter,
 * so a new presenter, as on re-entering a page, can resume a running countdown instead of
 * requesting again. mIsOnGetCode blocks a second request while a countdown runs. The voice path
 * validates the number the same way but has no countdown.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IAuthCodeView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.HelpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

public class QTAuthCodePresenter {

    /**
     * The resume check in getMsgVerifyCode uses a literal 60, so changing this alone leaves that
     * check unchanged.
     */
    private final int MAX_TIME = 60; // 获取验证码时间间隔，单位秒
    private IAuthCodeView mView;
    private Handler mHandler;
    /**
     * Becomes true when a request starts or a countdown resumes, and false only when the countdown
     * reaches MAX_TIME; while true, getMsgVerifyCode does nothing.
     */
    private boolean mIsOnGetCode;

    /**
     * 构造函数
     */
    public QTAuthCodePresenter(IAuthCodeView view) {
        this.mView = view;
        // Bound to the main looper, so view callbacks run on the UI thread whichever thread sent
        // the message.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mView != null) {
                    // 计算剩余时间
                    int leftTime = (int)((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME)
                            / 1000);
                    int resTime = MAX_TIME - leftTime;
                    // 超过十秒后通知view
                    if (leftTime >= 10) {
                        mView.afterLittleTime();
                    }
                    // Below 60 s the remaining time is shown and the next tick is scheduled in 1
                    // s. At 60 s or more the flag is cleared, pending ticks are removed and the
                    // timeout is reported.
                    if (leftTime < MAX_TIME) {
                        mView.onMsgTimeRemain(resTime); // 通知view进行倒计时
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        mIsOnGetCode = false;
                        mHandler.removeMessages(0);
                        mView.onGetSmsCodeTimeOut(); // 通知view倒计时结束
                    }
                }
            }
        };
    }

    /**
     * 获取文字验证码逻辑
     */
    public void getMsgVerifyCode(String userId, final int flag) {
        // Empty and invalid numbers are reported through onGetMsgCodeError, and no request or
        // countdown starts.
        if (TextUtils.isEmpty(userId)) { // 1、判空
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_phone_empty));
        } else if (!HelpUtils.checkPhoneNumber(userId)) { // 3、检查手机号合法性
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_invalid_phone));
        } else {
            // 4、进行网络请求
            /**
             * 距上次发送不足60秒且当前未在计时（如重新进入页面）时，
             * 只恢复倒计时，不重新请求验证码
             */
            if ((int)((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME) / 1000) < 60
                    && !mIsOnGetCode) {
                mIsOnGetCode = true;
                // 重新开启倒计时
                mHandler.sendEmptyMessage(0);
                mView.onGetMsgCodeStart();
            } else {
                // If a countdown is already running, the call is ignored and the view gets no
                // callback.
                if (!mIsOnGetCode) {
                    HttpUtils.getUserCode(userId, flag, new TokenCallback() {
                @Override
                        public void onBefore(Request request, int id) {
                            mIsOnGetCode = true;
                            // 文字验证码获取逻辑
                            GlobalVar.VERIFY_CODE_START_TIME = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(0);
                            mView.onGetMsgCodeStart();
                        }

                @Override
                        public void onAfter(int id) {
                            mView.onGetMsgCodeFinish();
                        }

                @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.net_error));
                        }

                @Override
                        public void onSuccess(String response) {
                            // On state 1 nothing further is reported, since the countdown already
                            // started; only failures reach the view.
                            ResultWithoutData resultModel = new QTJsonModel().json2NoData(response);
                    if (resultModel.getState() != 1) {
                        mView.onGetMsgCodeError(resultModel.getDescription());
                    }
                }
            });
                }
        }
    }
}

    /**
     * 获取语音验证码逻辑
     */
    public void getVoiceVerifyCode(String userId, final int codeType) {
        // Voice requests never touch mIsOnGetCode or the countdown, so they can be made while an
        // SMS countdown is running.
        if (TextUtils.isEmpty(userId)) { // 1、判空
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_phone_empty));
        } else if (!HelpUtils.checkPhoneNumber(userId)) { // 3、检查手机号合法性
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_invalid_phone));
        } else {
            // 4、进行网络请求
            HttpUtils.getUserCodeByVoice(userId, codeType, new TokenCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    mView.onGetVoiceCodeStart();
                }

                @Override
                public void onAfter(int id) {
                    mView.onGetVoiceCodeFinish();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.onGetVoiceCodeError(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onSuccess(String response) {
                    ResultWithoutData resultModel = new QTJsonModel().json2NoData(response);
                    if (resultModel.getState() != 1) {
                        mView.onGetVoiceCodeError(resultModel.getDescription());
                    } else {
                        mView.onGetVoiceCodeSuccess();
                    }
                }
            });
        }
    }

    /**
     * Lets the view tell whether an SMS countdown is active, for example before enabling a resend
     * button.
     */
    public boolean isIsOnGetCode() {
        return mIsOnGetCode;
    }
}
