/*
 * Callbacks for registering, recovering a password or binding a phone by verification code: phone,
 * code and password input errors, code request start, failure and timeout, voice code prompts, and
 * each flow's result.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.user.User;

public interface IVerifyCodeView {

    void onPhoneEmpty();

    void onPhoneInvalid();

    void onGetCodeStart();

    void onCodeEmpty();

    void onPasswordEmpty();

    void onPasswordLengthInvalid();

    void onPasswordNotEq();

    void onRegisterSuccess(User user);

    void commitFail(String msg);

    void onCodeChanged(int length);

    void onFindPasswordSuccess();

    void onBindFail(String msg);

    void onBindForPassword(String phoneNumber);

    void onBindingSuccess(User user);

    void onGetCodeFail(String msg);

    void showVoiceCode(); // 显示语音验证码提示

    void onGetVoiceCode(); // 获取语音验证码

    void onGetSmsCodeTimeOut();

}
