/*
 * Callbacks for a verification-code flow: start and finish around SMS and voice code requests,
 * success or error with a message, the remaining countdown time, and timeout.
 */
package com.fendevel.qmtt.core.view;

public interface IAuthCodeView {

    // 获取验证码开始
    void onGetMsgCodeStart();

    // 获取验证码结束
    void onGetMsgCodeFinish();

    // 发送语音验证码成功
    void onGetVoiceCodeSuccess();

    // 发送语音验证码失败
    void onGetVoiceCodeError(String msg);

    // 验证码剩余时间
    void onMsgTimeRemain(int time);

    // 开始获取语音验证码
    void onGetVoiceCodeStart();

    // 获取语音验证码结束
    void onGetVoiceCodeFinish();

    void afterLittleTime();

    // 计时器超时
    void onGetSmsCodeTimeOut();

    void onGetMsgCodeError(String msg);
}
