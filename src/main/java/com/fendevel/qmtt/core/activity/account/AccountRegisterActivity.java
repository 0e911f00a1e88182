/*
 * One screen runs three phone-verification flows. The int extra "user_registe" picks the flow and
 * becomes mVerifyType, which is sent with every presenter request. onCreate changes the titles and
 * hints, and for binding it hides both password rows. Click handlers pass the raw field text to
 * VerifyCodePresenter, which answers through the IVerifyCodeView callbacks. Most callbacks show a
 * failure banner in the header; the success callbacks move to the next screen. The activity is
 * also the TextWatcher for all four inputs, where it toggles the clear icons and the get-code
 * colour. onDestroy stops the presenter.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.core.presenter.VerifyCodePresenter;
import com.fendevel.qmtt.core.view.IVerifyCodeView;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：用户注册、忘记密码、绑定手机号
 */
@ContentView(R.layout.activity_register)
public class AccountRegisterActivity extends BaseActivity implements IVerifyCodeView, TextWatcher {

    @ViewInject(R.id.register_head)
    private HeadView mHead;
    @ViewInject(R.id.register_tips)
    private TextView mSubTitleTv;
    @ViewInject(R.id.register_phone_input)
    private EditText mPhoneEt;
    @ViewInject(R.id.register_phone_clear)
    private ImageView mPhoneClearIv;
    @ViewInject(R.id.register_code_input)
    private EditText mCodeEt;
    @ViewInject(R.id.register_code_clear)
    private ImageView mCodeClearIv;
    @ViewInject(R.id.register_get_user_code)
    private TextView mGetCodeTv;
    @ViewInject(R.id.register_voice_tv)
    private TextView mVoiceCodeTv;
    @ViewInject(R.id.register_password_input)
    private EditText mPasswordEt;
    @ViewInject(R.id.register_password_clear)
    private ImageView mPasswordClearIv;
    @ViewInject(R.id.register_password_confirm_input)
    private EditText mPasswordConfirmEt;
    @ViewInject(R.id.register_password_confirm_clear)
    private ImageView mPasswordConfirmClearIv;
    @ViewInject(R.id.register_button)
    private TextView mCommitTv;

    /**
     * Set only in the bind flow (type 3), and read again by onCommitClick and onBindForPassword in
     * that flow.
     */
    private User mUser;
    /**
     * Taken from the bound user in onCreate; it is passed to bindingUser and forwarded to
     * AccountBindPwdActivity.
     */
    private int mWebSite;
    private int mVerifyType = 1;    //验证类型 1-注册 2-找回密码 3-绑定手机号
    /**
     * Created with this activity as its view, so all results come back through the callback
     * methods below.
     */
    private VerifyCodePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mPresenter = new VerifyCodePresenter(this);
        // A missing extra defaults to 1. Any value outside 1 to 3, for example 5, matches no case,
        // so mVerifyType keeps its initial 1 and the layout keeps its default registration text.
        int type = getIntent().getIntExtra("user_registe", 1);
        switch (type) {
            case 1:
                mVerifyType = 1;
                break;
            case 2:
                mVerifyType = 2;
                mHead.setTitleText(getResources().getString(R.string.login_find_back));
                mCommitTv.setText(getResources().getString(R.string.login_find_back));
                mSubTitleTv.setText(getResources().getString(R.string.register_find_back_tips));
                mPasswordEt.setHint(getResources().getString(R.string.register_find_password_hint));
                mPasswordConfirmEt.setHint(getResources().getString(R.string.register_find_password_hint_confirm));
                break;
            case 3:
                // The bind flow expects an "intent_user" parcelable, and it reads the user's web
                // site from it at once.
                mUser = getIntent().getParcelableExtra("intent_user");
                mWebSite = mUser.getWebSite();
                mVerifyType = 3;
                mHead.setTitleText("绑定手机");
                mCommitTv.setText("下一步");
                mSubTitleTv.setText("亲爱的" + mUser.getNickname() + "，欢迎来到启蒙听听，请输入您的手机号，完成登录");
                // Adds 10dp of padding above and below the greeting. The next two lines hide the
                // whole password rows (the parents of the fields), because binding needs only a
                // phone number and a code.
                mSubTitleTv.setPadding(0, DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10));
                ((View) mPasswordEt.getParent()).setVisibility(View.GONE);
                ((View) mPasswordConfirmEt.getParent()).setVisibility(View.GONE);
                break;
        }
        // All four fields share one watcher, so an edit in any field re-evaluates every clear
        // icon.
        mCodeEt.addTextChangedListener(this);
        mPasswordEt.addTextChangedListener(this);
        mPhoneEt.addTextChangedListener(this);
        mPasswordConfirmEt.addTextChangedListener(this);
    }

    @Event(R.id.register_get_user_code)
    private void onGetCodeClick(View view) {
        // Sends the trimmed phone number with the current flow type. Empty or invalid numbers and
        // the countdown state come back through onPhoneEmpty, onPhoneInvalid, onGetCodeStart and
        // the related callbacks.
        mPresenter.getVerifyCode(mPhoneEt.getText().toString().trim(), mVerifyType);
    }

    @Event(R.id.register_phone_clear)
    private void onPhoneCleatClick(View view) {
        mPhoneEt.setText("");
    }

    @Event(R.id.register_code_clear)
    private void onCodeClearClick(View view) {
        mCodeEt.setText("");
    }

    @Event(R.id.register_password_clear)
    private void onPasswordClearClick(View view) {
        mPasswordEt.setText("");
    }

    @Event(R.id.register_password_confirm_clear)
    private void onPasswordConfirmClearClick(View view) {
        mPasswordConfirmEt.setText("");
    }

    /**
     * 语音验证码接听
     */
    @Event(R.id.register_voice_tv)
    private void onVoiceCode(View view) {
        mPresenter.getVoiceCode(mPhoneEt.getText().toString().trim(), mVerifyType);
        // The voice option is greyed out and made unclickable as soon as it is requested, whatever
        // the result. No code on this screen makes it clickable again.
        mVoiceCodeTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        mVoiceCodeTv.setClickable(false);
    }

    @Event(R.id.register_button)
    private void onCommitClick(View view) {
        // Binding sends only the phone and the code, plus the web site and the user. The other two
        // flows send both passwords so the presenter can compare them. Here the phone text is not
        // trimmed, unlike the code request.
        if (mVerifyType == 3) {
            mPresenter.bindingUser(mPhoneEt.getText().toString(), mCodeEt.getText().toString(), mWebSite, mUser);
        } else {
            mPresenter.registerOrFindPassword(mPhoneEt.getText().toString(), mPasswordEt.getText().toString(), mPasswordConfirmEt.getText().toString(),
                    mVerifyType, mCodeEt.getText().toString());
        }
    }

    @Override
    public void onPhoneEmpty() {
        // Every validation failure uses the same header animation: failure icon, failure
        // background and a message string.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_phone_empty));
    }

    @Override
    public void onPhoneInvalid() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_invalid_phone));
    }

    @Override
    public void onGetCodeFail(String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
    }

    @Override
    public void onGetCodeStart() {
        // Locks the button at once and shows the resend template filled with 60. onCodeChanged
        // then rewrites the number on each tick, and onGetSmsCodeTimeOut restores the button.
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText(String.format(getResources().getString(R.string.register_get_usercode_resend), String.valueOf(60)));
    }

    @Override
    public void onCodeChanged(int time) {
        // Grey marks the button as waiting for as long as the countdown runs.
        mGetCodeTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        mGetCodeTv.setText(String.format(getResources().getString(R.string.register_get_usercode_resend), String.valueOf(time)));
    }

    @Override
    public void showVoiceCode() {
        mVoiceCodeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void commitFail(String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
    }

    @Override
    public void onRegisterSuccess(User user) {
        // Saves the new login through LoginSuccessPresenter and registers the app channel for the
        // user. Only then does it prepare to leave the screen.
        new LoginSuccessPresenter().loginSuccess(user);
        WebService.insertChannel(user.getUserId(), user.getPhone(), GlobalVar.APP_CHANNEL_ID, null, null);
        // The callback is installed before the success animation starts, so the result screen
        // opens and this one finishes only after the animation ends.
        mHead.setOnAnimationCallback(new HeadView.OnAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                Intent intent = new Intent(AccountRegisterActivity.this, AccountRegisterResultActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, getResources().getString(R.string.register_success));

    }

    @Override
    public void onFindPasswordSuccess() {
        // As with registration, navigation to the success screen is deferred to the end of the
        // header animation.
        mHead.setOnAnimationCallback(new HeadView.OnAnimationCallback() {
            @Override
            public void onAnimationEnd() {
                Intent intent = new Intent(AccountRegisterActivity.this, AccountFindSuccessActivity.class);
                startActivity(intent);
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
    public void onPasswordLengthInvalid() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.register_invalid_password_length));
    }

    @Override
    public void onGetVoiceCode() {
        mVoiceCodeTv.setText(getResources().getString(R.string.no_verify_code_send));
    }

    @Override
    public void onBindingSuccess(User user) {
        // Unlike the other success paths, binding navigates at once with a toast instead of
        // waiting for a header animation.
        ToastUtils.showToast("登录成功");
        new LoginSuccessPresenter().loginSuccess(user);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBindForPassword(String phone) {
        Intent intent = new Intent(this, AccountBindPwdActivity.class);
        // The verified phone is copied onto the bound user before it goes to the password-binding
        // screen, together with the web site.
        mUser.setPhone(phone);
        intent.putExtra("intent_user", mUser);
        intent.putExtra("intent_website", mWebSite);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBindFail(String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
    }

    @Override
    public void onGetSmsCodeTimeOut() {
        // Ends the countdown: the button becomes clickable again, shows its original label and
        // turns pink again.
        mGetCodeTv.setClickable(true);
        mGetCodeTv.setText(getResources().getString(R.string.register_get_usercode));
        mGetCodeTv.setTextColor(getResources().getColor(R.color.pink));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped when the activity that serves as its view is destroyed.
        mPresenter.stop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While isGetCode() is true, phone-field changes leave the countdown button and the phone
        // clear icon untouched. Otherwise, for example, 10 characters give a grey button, 11 or
        // more give pink, and an empty field hides the clear icon without changing the colour.
        if (!mPresenter.isGetCode()) {
            if (mPhoneEt.getText().toString().trim().length() > 0) {
                if (mPhoneEt.getText().toString().trim().length() < 11) {
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
                } else {
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.pink));
                }
                mPhoneClearIv.setVisibility(View.VISIBLE);
            } else {
                mPhoneClearIv.setVisibility(View.INVISIBLE);
            }
        }

        // The text is trimmed, so a field holding only spaces hides its clear icon.
        if (mCodeEt.getText().toString().trim().length() > 0) {
            mCodeClearIv.setVisibility(View.VISIBLE);
        } else {
            mCodeClearIv.setVisibility(View.INVISIBLE);
        }
        if (mPasswordEt.getText().toString().trim().length() > 0) {
            mPasswordClearIv.setVisibility(View.VISIBLE);
        } else {
            mPasswordClearIv.setVisibility(View.INVISIBLE);
        }
        if (mPasswordConfirmEt.getText().toString().trim().length() > 0) {
            mPasswordConfirmClearIv.setVisibility(View.VISIBLE);
        } else {
            mPasswordConfirmClearIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
