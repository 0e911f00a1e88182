/*
 * Drives one screen through three flows, picked by the "user_registe" intent extra: registering,
 * recovering a password, or binding a phone to a user passed in with a website id. xUtils injects
 * the layout, the views and the click handlers. Each click goes to a QTVerifyCodePresenter. The
 * presenter answers through the QTVerifyCodeView callbacks below, which show failures in the
 * header animation, run the resend countdown or move to the next screen. mVerifyType is fixed in
 * onCreate and sent with every code request, and one TextWatcher keeps the clear icons and the
 * get-code colour in step with all four inputs.
 */
package com.fendevel.qmtt.main.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.presenter.QTVerifyCodePresenter;
import com.fendevel.qmtt.main.view.QTVerifyCodeView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_register)
public class QTRegisterActivity extends QTBaseActivity implements QTVerifyCodeView, TextWatcher {


    /**
     * The header shows the title and plays the failure or success state animation used by every
     * callback below.
     */
    @ViewInject(R.id.register_head)
    private QTHeadView mHead;

    //副标题
    @ViewInject(R.id.register_tips)
    private TextView mSubTitleTv;

    //手机号码输入
    @ViewInject(R.id.register_phone_input)
    private EditText mPhoneEt;

    //手机号码清除
    @ViewInject(R.id.register_phone_clear)
    private ImageView mPhoneClearIv;

    //获取验证码
    @ViewInject(R.id.register_get_user_code)
    private TextView mGetCodeTv;

    //获取语音验证码
    @ViewInject(R.id.register_voice_tv)
    private TextView mVoiceCodeTv;

    //验证码输入
    @ViewInject(R.id.register_code_input)
    private EditText mCodeEt;

    //清除验证码
    @ViewInject(R.id.register_code_clear)
    private ImageView mCodeClearIv;

    //密码
    @ViewInject(R.id.register_password_input)
    private EditText mPasswordEt;

    //密码清除
    @ViewInject(R.id.register_password_clear)
    private ImageView mPasswordClearIv;

    //再次输入密码
    @ViewInject(R.id.register_password_confirm_input)
    private EditText mPasswordConfirmEt;

    //再次输入密码清除
    @ViewInject(R.id.register_password_confirm_clear)
    private ImageView mPasswordConfirmClearIv;

    //确认
    @ViewInject(R.id.register_button)
    private TextView mCommitTv;

    //代理管理者
    private QTVerifyCodePresenter mPresenter;

    //区分约定：1 注册，2 找回密码，3 绑定手机
    private int mVerifyType=QTConstant.USERCODE_TYPE_REGISTER;

    //用户信息
    private QTUser mUser;

    //网站
    private int mWebSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before anything touches a view field. It sets the layout from
        // @ContentView, fills the @ViewInject fields and binds the @Event methods, so the switch
        // below would otherwise work on empty fields.
        x.view().inject(this);

        mPresenter=new QTVerifyCodePresenter(this);

        // A missing extra defaults to REGISTER_USER. Any value outside the three cases falls to
        // default, so mVerifyType keeps its field value and the layout keeps its registration
        // texts.
        int type = this.getIntent().getIntExtra("user_registe", QTConstant.REGISTER_USER);
        switch (type) {
            case QTConstant.REGISTER_USER:
                mVerifyType=QTConstant.USERCODE_TYPE_REGISTER;
                break;

            case QTConstant.FIND_PASSWORD:
                mVerifyType=QTConstant.USERCODE_TYPE_FIND_PASSWORD;
                mHead.setTitleText(this.getResources().getString(R.string.login_find_back));
                mCommitTv.setText(this.getResources().getString(R.string.login_find_back));
                mSubTitleTv.setText(this.getResources().getString(R.string.register_find_back_tips));
                mPasswordEt.setHint(this.getResources().getString(R.string.register_find_password_hint));
                mPasswordConfirmEt.setHint(this.getResources().getString(R.string.register_find_password_hint_confirm));
                break;

            case QTConstant.BINDING_AUTH:
                // Binding mode expects the "intent_user" extra. It is read two lines down for the
                // nickname and updated again in onBindForPassword.
                mUser = this.getIntent().getParcelableExtra("intent_user");
                // Without the extra the website is -1. It is passed unchanged to bindingUser and
                // forwarded to QTBindingPwdActivity.
                mWebSite = getIntent().getIntExtra("intent_website",-1);
                mVerifyType=QTConstant.USERCODE_TYPE_BINDING;
                mHead.setTitleText("绑定手机");
                mCommitTv.setText("下一步");
                mSubTitleTv.setText("亲爱的"+ mUser.getNickname()+
                        "，欢迎来到启蒙听听，请输入您的手机号，完成登录");
                // Adds 10dp of top and bottom padding, converted to pixels for the screen density,
                // around the longer greeting.
                mSubTitleTv.setPadding(0, DensityUtil.dip2px(10),0, DensityUtil.dip2px(10));
                ((View) mPasswordEt.getParent()).setVisibility(View.GONE);
                ((View) mPasswordConfirmEt.getParent()).setVisibility(View.GONE);
                break;
            default:break;

        }


        // All four inputs share this activity as their watcher. onTextChanged re-reads every field
        // on each change, so it does not matter which field fired.
        mCodeEt.addTextChangedListener(this);
        mPasswordEt.addTextChangedListener(this);
        mPhoneEt.addTextChangedListener(this);
        mPasswordConfirmEt.addTextChangedListener(this);

    }

    /**
     * 获取验证码
     */
    @Event(R.id.register_get_user_code)
    private void onGetCodeClick(View view) {
        // The phone is trimmed here, and the verify type tells the request which of the three
        // flows it serves.
        mPresenter.getVerifyCode(mPhoneEt.getText().toString().trim(), mVerifyType);

    }

    /**
     * 手机号码清除
     */
    @Event(R.id.register_phone_clear)
    private void onPhoneCleatClick(View v) {
        mPhoneEt.setText("");
    }

    /**
     * 验证码清除
     */
    @Event(R.id.register_code_clear)
    private void onCodeClearClick(View v) {
        mCodeEt.setText("");
    }

    /**
     * 密码清除
     */
    @Event(R.id.register_password_clear)
    private void onPasswordClearClick(View v) {
        mPasswordEt.setText("");
    }

    /**
     * 确认密码清除
     */
    @Event(R.id.register_password_confirm_clear)
    private void onPasswordConfirmClearClick(View v) {

        mPasswordConfirmEt.setText("");
    }


    /**
     * 获取语音验证码
     */
    @Event(R.id.register_voice_tv)
    private void onVoiceCode(View v) {
        // A voice-code request also sends the trimmed phone and the verify type.
        mPresenter.getVoiceCode(mPhoneEt.getText().toString().trim(), mVerifyType);
        mVoiceCodeTv.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
        // After one tap the voice link is greyed and stops responding to clicks. Nothing in this
        // class makes it clickable again; onGetVoiceCode only changes its text.
        mVoiceCodeTv.setClickable(false);
    }

    /**
     * 点击确认
     */
    @Event(R.id.register_button)
    private void onCommitClick(View v) {
        // Binding sends only the phone, the code, the website and the user, since the password
        // rows are hidden in that mode. The other two flows send both password entries so they can
        // be compared. Unlike the code requests, the phone is not trimmed here.
        if (mVerifyType==QTConstant.USERCODE_TYPE_BINDING)
        mPresenter.bindingUser(mPhoneEt.getText().toString(), mCodeEt.getText().toString(), mWebSite, mUser);
        else
        mPresenter.registerOrFindPassword(mPhoneEt.getText().toString(),
                mPasswordEt.getText().toString(), mPasswordConfirmEt.getText().toString(), mVerifyType,mCodeEt.getText().toString());
    }

    @Override
    public void onPhoneEmpty() {
        // Each validation failure plays the header's failure icon and background with a string
        // resource. The two callbacks that take a string show the message they are given instead.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_phone_empty));
    }

    @Override
    public void onPhoneInvalid() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_invalid_phone));
    }

    @Override
    public void onGetCodeFail(String string) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, string);
    }

    @Override
    public void onGetCodeStart() {
        // The button stays unclickable until onGetSmsCodeTimeOut. Its label starts at 60 seconds,
        // and onCodeChanged overwrites that count on each tick.
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText(String.format(getResources().getString(R.string.register_get_usercode_resend), String.valueOf(60)));
    }

    @Override
    public void onCodeChanged(int i) {
        // The button is greyed on every tick. onTextChanged leaves this colour alone while
        // isGetCode() is true, so typing during the countdown does not repaint it.
        mGetCodeTv.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
        mGetCodeTv.setText(String.format(getResources().getString(R.string.register_get_usercode_resend),String.valueOf(i)));
    }

    @Override
    public void showVoiceCode() {
        mVoiceCodeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void commitFail(String string) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, string);
    }

    @Override
    public void onRegisterSuccess(QTUser user) {
        // The user is logged in first. The callback is set before the animation starts, so the
        // result screen opens and this screen finishes only when the success animation ends.
        HelpTools.userLogin(this,user);
        mHead.setOnAnimationCallback(new QTHeadView.OnAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                Intent registerResultIntent=new Intent(QTRegisterActivity.this, QTRegisterResultActivity.class);
                startActivity(registerResultIntent);
                finish();
            }
        });
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, getResources().getString(R.string.register_success));
    }

    @Override
    public void onFindPasswordSuccess() {
        // Password recovery follows the same order: set the callback, then play the animation, and
        // navigation waits for the animation to end.
        mHead.setOnAnimationCallback(new QTHeadView.OnAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                Intent findPasswordIntent=new Intent(QTRegisterActivity.this,QTFindPwdSuccessActivity.class);
                startActivity(findPasswordIntent);
                finish();
            }
        });
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, getResources().getString(R.string.findpassword_success));
    }

    @Override
    public void onPasswordEmpty() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_password_empty));
    }

    @Override
    public void onPasswordNotEq() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_password_ineqality));
    }

    @Override
    public void onCodeEmpty() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_code_empty));
    }

    @Override
    public void onPasswordInvalid() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_invalid_password));
    }

    @Override
    public void onPasswordLengthInvalid() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_invalid_password_length));
    }


    @Override
    public void onGetVoiceCode() {
        // After a voice request, the link text changes to the no-code-sent message.
        mVoiceCodeTv.setText(getResources().getString(R.string.no_verify_code_send));
    }

    @Override
    public void onBindingSuccess(QTUser user) {
        // A binding that needs no password goes straight to the main screen after logging the user
        // in.
        Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
        HelpTools.userLogin(this,user);
        Intent intent=new Intent(this, QTMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBindForPassword(String mPhone) {
       Intent intent =new Intent(QTRegisterActivity.this,QTBindingPwdActivity.class);
        // The verified phone is stored on the passed-in user. That user and the website then go on
        // to the screen that sets a password.
        mUser.setPhone(mPhone);
        intent.putExtra("intent_user",mUser);
        intent.putExtra("intent_website",mWebSite);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBindFail(String s) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,s);
    }

    @Override
    public void onGetSmsCodeTimeOut() {
        // The countdown has ended, so the button becomes clickable again and gets back its
        // original label and pink colour.
        mGetCodeTv.setClickable(true);
        mGetCodeTv.setText(getResources().getString(R.string.register_get_usercode));
        mGetCodeTv.setTextColor(getResources().getColor(R.color.pink));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped when the activity is destroyed.
        mPresenter.stop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // While a code request is counting down, the phone field's button colour and clear icon
        // are skipped. The other fields are still handled below.
        if (!mPresenter.isGetCode()) {
            if (mPhoneEt.getText().toString().trim().length() > 0) {
                // Fewer than 11 trimmed characters greys the button, and 11 or more highlights it.
                // For example, "1380013800" (10 characters) stays grey. Only the colour changes;
                // clickability does not.
                if (mPhoneEt.getText().toString().trim().length() < 11)
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
                else
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));

                mPhoneClearIv.setVisibility(View.VISIBLE);
            } else
                mPhoneClearIv.setVisibility(View.INVISIBLE);
        }

        // A clear icon shows only for non-blank text, so "  " shows none. INVISIBLE keeps the
        // icon's space in the layout.
        if (mCodeEt.getText().toString().trim().length() > 0)
            mCodeClearIv.setVisibility(View.VISIBLE);
        else
            mCodeClearIv.setVisibility(View.INVISIBLE);

        if (mPasswordEt.getText().toString().trim().length() > 0)
            mPasswordClearIv.setVisibility(View.VISIBLE);
        else
            mPasswordClearIv.setVisibility(View.INVISIBLE);

        if (mPasswordConfirmEt.getText().toString().trim().length() > 0)
            mPasswordConfirmClearIv.setVisibility(View.VISIBLE);
        else
            mPasswordConfirmClearIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
