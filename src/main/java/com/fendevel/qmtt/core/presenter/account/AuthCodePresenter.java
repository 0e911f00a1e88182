/*
 * Requests SMS and voice authorization codes for a phone and runs the resend countdown for an
 * IAuthCodeView. It shares GlobalVar.VERIFY_CODE_START_TIME and VERIFY_CODE_PHONE with the other
 * code flows. A code sent for the same phone less than 60 seconds ago, even from another screen,
 * therefore resumes that countdown instead of sending a new request. mIsOnGetCode is set whenever
 * a countdown starts and is cleared by the handler once 60 seconds have passed.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.IAuthCodeView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.HelpUtils;

import org.xutils.x;

/**
 * 用户授权码Presenter
 */

public class AuthCodePresenter {

    /**
     * Receives every callback; the handler checks it for null before each tick.
     */
    private IAuthCodeView mView;

    /**
     * True while a countdown runs; it blocks both a new SMS request and the resume path.
     */
    private boolean mIsOnGetCode;

    //获取成功后能重复获取验证码的间隔
    private final int MAX_TIME = 60;

    /**
     * Main-thread ticker. Elapsed seconds come from the shared start time on every tick, so the
     * display stays right even when ticks run late.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mView == null) {
                return;
            }

            int time = (int) ((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME) / 1000);

            int remainTime = MAX_TIME - time;
            // After 10 seconds, every tick calls afterLittleTime again.
            if (time >= 10) {
                mView.afterLittleTime();
            }
            // For example, 42 s after the send the view gets 18 and another tick is queued a
            // second later. At 60 s the lock clears and the view is told the wait is over.
            if (time < MAX_TIME) {
                mView.onMsgTimeRemain(remainTime);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mIsOnGetCode = false;
                mHandler.removeMessages(0);
                mView.onGetSmsCodeTimeOut();
            }
        }
    };

    public AuthCodePresenter(IAuthCodeView view) {
        mView = view;
    }

    /**
     * 获取短信授权码
     * @param phone     手机号
     * @param flag      标记符
     */
    public void getMsgVerifyCode(String phone, int flag) {
        // Input errors are reported as strings through onGetMsgCodeError rather than through
        // separate callbacks.
        if (TextUtils.isEmpty(phone)) {
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_phone_empty));
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_invalid_phone));
        } else {
            // Counts whole seconds since the last successful send by any presenter. For example, a
            // send for the same phone 20 s ago resumes the display at 40 with no network call.
            int time = (int) ((System.currentTimeMillis() - GlobalVar.VERIFY_CODE_START_TIME) / 1000);
            // 同一手机号上次获取的验证码仍在有效间隔内时，只恢复倒计时
            if (time < MAX_TIME && !mIsOnGetCode && phone.equals(GlobalVar.VERIFY_CODE_PHONE)) {
                mIsOnGetCode = true;
                mHandler.sendEmptyMessage(0);
                mView.onGetMsgCodeStart();
            } else if (!mIsOnGetCode) {
                // Reached only when no countdown runs and the last send was for another phone or
                // is at least 60 s old. If a countdown is already running, the whole call does
                // nothing.
                WebService.getUserCode(phone, flag, null, new TokenCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {

                    }

                    @Override
                    public void onFinish() {
                        mView.onGetMsgCodeFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.onGetMsgCodeError(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String s) {
                        ResultWithoutData resultWithoutData = new JsonModel().json2NoData(s);
                        if (resultWithoutData.getState() != 1) {
                            mView.onGetMsgCodeError(resultWithoutData.getDescription());
                        } else {
                            // The lock is set only after the server accepts, so a failed or
                            // rejected request can be retried at once.
                            mIsOnGetCode = true;
                            GlobalVar.VERIFY_CODE_START_TIME = System.currentTimeMillis();
                            GlobalVar.VERIFY_CODE_PHONE = phone;
                            mHandler.sendEmptyMessage(0);
                            mView.onGetMsgCodeStart();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取语音授权码
     * @param phone     手机号
     * @param flag      标记符
     */
    public void getVoiceVerifyCode(String phone, int flag) {
        if (TextUtils.isEmpty(phone)) {
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_phone_empty));
        } else if (!HelpUtils.checkPhoneNumber(phone)) {
            mView.onGetMsgCodeError(x.app().getResources().getString(R.string.register_invalid_phone));
        } else {
            // Voice codes ignore mIsOnGetCode and leave the shared start time alone, so they
            // neither start nor reset the countdown.
            WebService.getUserCodeByVoice(phone, flag, null, new TokenCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    mView.onGetVoiceCodeStart();
                }

                @Override
                public void onFinish() {
                    mView.onGetVoiceCodeFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    mView.onGetVoiceCodeError(x.app().getResources().getString(R.string.net_error));
                }

                @Override
                public void onSuccess(String s) {
                    ResultWithoutData resultWithoutData = new JsonModel().json2NoData(s);
                    if (resultWithoutData.getState() != 1) {
                        mView.onGetVoiceCodeError(resultWithoutData.getDescription());
                    } else {
                        mView.onGetVoiceCodeSuccess();
                    }
                }
            });
        }
    }

    /**
     * True from a successful send or a resume until the 60-second tick clears it.
     */
    public boolean isIsOnGetCode() {
        return mIsOnGetCode;
    }
}
