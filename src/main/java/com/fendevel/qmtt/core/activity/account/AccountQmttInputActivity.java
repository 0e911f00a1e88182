/*
 * Asks the logged-in user to re-enter the account login password before opening the phone input
 * screen. onCreate turns the shared code-entry layout into a masked password field. The next-step
 * handler rejects blank input, then passes the user id and an MD5 hash of the typed text to
 * AccountModifyPresenter.checkPassword, with this activity as the ICheckPasswordView. Those
 * callbacks show and dismiss a progress dialog, report errors in the header, and on success open
 * AccountPhoneInputActivity.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.account.AccountModifyPresenter;
import com.fendevel.qmtt.core.view.account.ICheckPasswordView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_account_code)
public class AccountQmttInputActivity extends BaseActivity implements ICheckPasswordView {

    @ViewInject(R.id.account_code_head)
    private HeadView mHead;

    @ViewInject(R.id.account_code_tip_tv)
    private TextView mTipTv;

    @ViewInject(R.id.account_code_accept_tv)
    private TextView mAcceptTv;

    @ViewInject(R.id.account_code_input_et)
    private EditText mInputEt;

    private AccountModifyPresenter mPresenter;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event handler, so it must run before any
        // view field below is used.
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mPresenter = new AccountModifyPresenter();
        mHead.setTitleText("验证登录密码");
        mTipTv.setText("请输入启蒙听听账号登录密码");
        // This shared layout also serves code entry, so the accept line is hidden for the password
        // step and this step's own next-step button (gone for code entry) is shown.
        mAcceptTv.setVisibility(View.GONE);
        findViewById(R.id.account_code_next_step).setVisibility(View.VISIBLE);
        mInputEt.setHint("请输入登录密码");
        mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //强制获取焦点
        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);
        mInputEt.requestFocus();
    }

    @Event(R.id.account_code_next_step)
    private void onNextClick(View view){
        // The blank check uses trimmed text, so input of only spaces is rejected. The hash below
        // is taken from the untrimmed text, so leading or trailing spaces become part of the
        // checked password.
        if (TextUtils.isEmpty(mInputEt.getText().toString().trim())) {
            mHead.showFail("您还没有输入密码噢！");
            return;
        }
        mPresenter.checkPassword(UserViewModel.getLoginUser().getUserId(), MD5.md5(mInputEt.getText().toString()), this);
    }

    @Override
    public void onCheckStart() {
        // A new dialog is built for each check and kept in mDialog so that onCheckFinish can
        // dismiss it.
        mDialog = new ProgressDialog(this, "正在校验用户密码，请稍候...");
        mDialog.show();
    }

    @Override
    public void onCheckFinish() {
        // This guard lets a finish callback arrive without an error, whether no start came before
        // it or the dialog is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCheckError(String error) {
        mHead.showFail(error);
    }

    @Override
    public void onCheckSuccess() {
        // This screen is not finished, so going back from the phone screen returns here.
        startActivity(new Intent(AccountQmttInputActivity.this, AccountPhoneInputActivity.class));
    }

}
