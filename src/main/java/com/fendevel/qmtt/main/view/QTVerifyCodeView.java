/*
 * Declares callbacks for validating phone, code and password input, for binding, registering and
 * password recovery results, and for getting SMS or voice codes.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.user.QTUser;

/**
 * 手机登录/注册 验证码的View回调
 *
 */
public interface QTVerifyCodeView {
    void onPhoneEmpty();

    void onPhoneInvalid();

    void onCodeEmpty();

    /**
     * Among the validation callbacks, only this one carries a value: the code's current length.
     */
    void onCodeChanged(int length);

    void onPasswordEmpty();

    void onPasswordInvalid();

    void onPasswordLengthInvalid();

    void onPasswordNotEq();

    void onBindingSuccess(QTUser user);

    void onRegisterSuccess(QTUser user);

    void onFindPasswordSuccess();

    void onBindFail(String msg);

    /**
     * The phone number is handed back as a string.
     */
    void onBindForPassword(String phone);

    void showVoiceCode();

    void onGetCodeStart();

    void onGetCodeFail(String info);

    void onGetVoiceCode();

    void onGetSmsCodeTimeOut();

    /**
     * Commit failure carries an info string, like onGetCodeFail.
     */
    void commitFail(String info);
}
