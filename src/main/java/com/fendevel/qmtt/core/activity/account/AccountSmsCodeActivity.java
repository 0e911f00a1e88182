/*
 * Verifies a phone number with a one-time code: when the screen opens it requests an SMS code for
 * the phone passed in the launching intent, then lets the user type the code and submit it.
 * AuthCodePresenter handles sending, the resend countdown and the voice-code fallback, and reports
 * back through the IAuthCodeView callbacks. AccountModifyPresenter checks the code and reports
 * through the IValidPhoneView callbacks. The last_step flag decides whether submitting only
 * verifies the phone or changes the account phone, and which screen opens on success.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.account.AccountModifyPresenter;
import com.fendevel.qmtt.core.presenter.account.AuthCodePresenter;
import com.fendevel.qmtt.core.view.IAuthCodeView;
import com.fendevel.qmtt.core.view.account.IValidPhoneView;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_account_code)
public class AccountSmsCodeActivity extends BaseActivity implements TextWatcher, IAuthCodeView, IValidPhoneView {

    @ViewInject(R.id.account_code_head)
    private HeadView mHead;

    @ViewInject(R.id.account_code_input_et)
    private EditText mCodeEt;

    @ViewInject(R.id.account_code_clear_iv)
    private ImageView mClearIv;

    @ViewInject(R.id.account_code_accept_tv)
    private TextView mAcceptTv;

    @ViewInject(R.id.account_code_voice_tv)
    private TextView mVoiceCodeTv;

    @ViewInject(R.id.account_code_tip_tv)
    private TextView mTipTv;

    @ViewInject(R.id.account_code_submit_tv)
    private TextView mSubmitTv;

    private AuthCodePresenter mPresenter;

    private String mPhone;
    // 是否最后一步
    private boolean mIsLastStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // last_step defaults to false, so a launch without the flag takes the verify path rather
        // than the modify path.
        mPhone = getIntent().getStringExtra("phone");
        mIsLastStep = getIntent().getBooleanExtra("last_step", false);

        mPresenter = new AuthCodePresenter(this);
        mCodeEt.addTextChangedListener(this);
        mCodeEt.setFocusable(true);
        mCodeEt.setFocusableInTouchMode(true);
        mCodeEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCodeEt, 0);

        mSubmitTv.setText(mIsLastStep ? getResources().getString(R.string.complete) : getResources().getString(R.string.next_step));
        // Simulates a tap on the send link, so onGetCodeClick requests an SMS code as soon as the
        // screen opens. It needs mPresenter, which is created above.
        mAcceptTv.performClick();
    }

    /**
     * Holds the dialog from the latest onValidStart so onValidFinish can dismiss it. It stays null
     * until the first submission.
     */
    private ProgressDialog mDialog;

    @Event(R.id.account_code_accept_tv)
    private void onGetCodeClick(View v) {
        // Returns early while the presenter reports a request in progress, so repeated taps do not
        // send another request.
        if (mPresenter.isIsOnGetCode()) {
            return;
        }
        mPresenter.getMsgVerifyCode(mPhone, 4);
    }

    @Event(R.id.account_code_voice_tv)
    private void onGetVoiceCodeClick(View v) {
        mPresenter.getVoiceVerifyCode(mPhone, 4);
    }

    @Event(R.id.account_code_submit_tv)
    private void onNextClick(View v) {
        // Only this emptiness check trims whitespace; the presenters receive the text exactly as
        // typed. Passing this as the callback target routes the result to the onValid methods
        // below.
        if (TextUtils.isEmpty(mCodeEt.getText().toString().trim())) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.no_verify_code_input));
        } else {
            if (mIsLastStep) {
                // 修改手机
                new AccountModifyPresenter().modifyPhone(UserViewModel.getLoginUser().getUserId(), mPhone, mCodeEt.getText().toString(), this);
            } else {
                // 验证手机
                new AccountModifyPresenter().verifyPhone(UserViewModel.getLoginUser().getUserId(), mPhone, mCodeEt.getText().toString(), this);
            }
        }
    }

    @Event(R.id.account_code_clear_iv)
    private void onClearClick(View v) {
        mCodeEt.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is shown only when there is text. Clearing the field fires this callback
        // with length zero, which hides the icon again.
        mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onGetMsgCodeError(String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
    }

    @Override
    public void onGetVoiceCodeStart() {

    }

    @Override
    public void onGetVoiceCodeFinish() {

    }

    @Override
    public void onGetVoiceCodeError(String msg) {

    }

    @Override
    public void onGetVoiceCodeSuccess() {
        // 不可再次获取
        mVoiceCodeTv.setClickable(false);
        mVoiceCodeTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        mVoiceCodeTv.setText(getResources().getString(R.string.no_verify_code_send));
    }

    @Override
    public void onGetMsgCodeStart() {
        // An 11-character number is masked to its first three and last four characters, for
        // example 12345678901 becomes 123****8901. Numbers of any other length are shown unmasked.
        if (mPhone.length() == 11) {
            String phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
            mTipTv.setText("已向手机号" + phone + "发送短信验证码");
        } else {
            mTipTv.setText("已向手机号" + mPhone + "发送短信验证码");
        }
    }

    @Override
    public void onGetMsgCodeFinish() {

    }


    @Override
    public void afterLittleTime() {
        mVoiceCodeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMsgTimeRemain(int remainTime) {
        // Puts the remaining seconds into the resend template and greys the link while the
        // countdown runs. onGetSmsCodeTimeOut turns the label pink again.
        String content = getResources().getString(R.string.register_get_usercode_resend, String.valueOf(remainTime));
        mAcceptTv.setText(content);
        mAcceptTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
    }

    @Override
    public void onGetSmsCodeTimeOut() {
        mAcceptTv.setText("重新发送");
        mAcceptTv.setTextColor(getResources().getColor(R.color.pink));
    }

    @Override
    public void onValidStart() {
        mDialog = new ProgressDialog(this, "正在验证，请稍候...");
        mDialog.show();
    }

    @Override
    public void onValidFinish() {
        // These checks handle a finish callback that arrives before any dialog exists or after the
        // dialog is already gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onValidError(String desc) {
        mHead.showFail(desc);
    }

    @Override
    public void onValidSuccess() {
        // On the last step, the new phone is written into the cached login user first.
        // startActivities places MainActivity beneath AccountManageActivity, so leaving account
        // management lands on the main screen. On the other path the flow moves on to entering a
        // phone.
        if (mIsLastStep) {
            User user = UserViewModel.getLoginUser();
            user.setPhone(mPhone);
            UserViewModel.setUser(user);
            Intent[] intents = new Intent[]{new Intent(this, MainActivity.class), new Intent(this, AccountManageActivity.class)};
            startActivities(intents);
        } else {
            startActivity(new Intent(this, AccountPhoneInputActivity.class));
        }
    }
}
