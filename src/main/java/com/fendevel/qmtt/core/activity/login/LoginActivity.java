/*
 * Login screen that accepts a phone number and password, or a WeChat, Weibo or QQ sign-in through
 * UMeng, and hands both paths to `LoginViewModel`. Two `LiveData` flags from the view model drive
 * the UI: each reports START, SUCCESS, ERROR and FINISH to show or dismiss a loading dialog and a
 * success or failure banner on `mHead`. A successful login sets `mAnimationType`. When the head
 * banner's animation ends, `onAnimationEnd` reads it and either finishes with `RESULT_OK` or
 * routes to `mJumpUrl`. Third-party results come back through `onActivityResult` and are forwarded
 * to `UMShareAPI`.
 */
package com.fendevel.qmtt.core.activity.login;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.LoginViewModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.core.presenter.UriPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements TextWatcher, HeadView.OnAnimationCallback {

    @ViewInject(R.id.login_head)
    private HeadView mHead;
    @ViewInject(R.id.login_middle_image)
    private ImageView mMiddleImage;
    @ViewInject(R.id.login_username)
    private EditText mUsername;
    @ViewInject(R.id.login_password)
    private EditText mPassword;
    @ViewInject(R.id.login_username_clear)
    private ImageView mClearUsernameIcon;
    @ViewInject(R.id.login_password_clear)
    private ImageView mClearPasswordIcon;

    /**
     * The dialog is shared by the account-login and third-party observers, so whichever flag
     * starts first sets its message.
     */
    private LoginViewModel mViewModel;
    private Dialog mLoadingDialog;

    /**
     * Records which banner was shown last so that `onAnimationEnd` knows whether to leave the
     * screen; 0 means no banner has been shown yet.
     */
    private int mAnimationType = 0;
    private final int ANIMATION_TYPE_CHECK = 1;
    private final int ANIMATION_TYPE_LOGIN_FAILURE = 2;
    private final int ANIMATION_TYPE_LOGIN_SUCCESS = 3;

    /**
     * Optional target read from the intent; when it is present, a successful login routes to it
     * instead of returning a result.
     */
    private String mJumpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mJumpUrl = getIntent().getStringExtra("intent_url");
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Observers are attached before `init` and before any click can start a login, so no START
        // or result update is missed.
        addObserve();
        init();
    }


    private void init() {
        ViewGroup.LayoutParams lp = mMiddleImage.getLayoutParams();
        // The image height follows the screen width: on a 1080-pixel-wide screen it is (int)(1080
        // × 0.3472…) = 375 pixels.
        lp.height = (int) (DensityUtil.getScreenWidth() * 0.3472222222222222);
        mMiddleImage.setLayoutParams(lp);
        // Giving the image focus at startup keeps both text fields unfocused when the page opens.
        mMiddleImage.setFocusable(true);
        mMiddleImage.setFocusableInTouchMode(true);
        mMiddleImage.requestFocus();

        mUsername.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mHead.setOnAnimationCallback(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher serves both fields, so every edit recomputes both clear icons; INVISIBLE
        // keeps their space, so the fields do not shift.
        if (mUsername.getText().toString().length() > 0) {
            mClearUsernameIcon.setVisibility(View.VISIBLE);
        } else {
            mClearUsernameIcon.setVisibility(View.INVISIBLE);
        }

        if (mPassword.getText().toString().length() > 0) {
            mClearPasswordIcon.setVisibility(View.VISIBLE);
        } else {
            mClearPasswordIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 清除用户名
    @Event(R.id.login_username_clear)
    private void onNameClearClick(View view) {
        mUsername.setText("");
    }

    // 清除密码
    @Event(R.id.login_password_clear)
    private void onPwdClearClick(View view) {
        mPassword.setText("");
    }

    // 注册账户
    @Event(R.id.login_register)
    private void onRegisterClick(View view) {
        Intent registerIntent = new Intent(this, AccountRegisterActivity.class);
        // Register and forgotten password open the same activity, told apart by the "user_registe"
        // extra: 1 to register, 2 to recover.
        registerIntent.putExtra("user_registe", 1);
        startActivity(registerIntent);
    }

    //登录
    @Event(R.id.login_login)
    private void onLoginClick(View view) {
        if (checkInput()) {
            String phone = mUsername.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            // The phone number and password that were checked are trimmed the same way here before
            // they go to the view model.
            mViewModel.loginByAccount(phone, password);
        }
    }

    // 忘记密码
    @Event(R.id.login_forget)
    private void onFindPwdClick(View view) {
        Intent findIntent = new Intent(this, AccountRegisterActivity.class);
        findIntent.putExtra("user_registe", 2);
        startActivity(findIntent);
    }

    // 微信登录
    @Event(R.id.login_wx_btn)
    private void onWeiXinClick(View view) {
        // The activity is passed so that the third-party sign-in can start from it; its result
        // arrives in `onActivityResult`.
        mViewModel.loginByWebSite(this, SHARE_MEDIA.WEIXIN);
    }

    // 微博登录
    @Event(R.id.login_weibo_btn)
    private void onWeiBoClick(View view) {
        mViewModel.loginByWebSite(this, SHARE_MEDIA.SINA);
    }

    // QQ登录
    @Event(R.id.login_qq_btn)
    private void onQQClick(View view) {
        mViewModel.loginByWebSite(this, SHARE_MEDIA.QQ);
    }

    @Override
    public void onAnimationEnd() {
        // Only a successful login acts when the banner ends; after a failure the type is 2 and the
        // user stays on the form.
        switch (mAnimationType) {
            case ANIMATION_TYPE_LOGIN_SUCCESS:
                if (TextUtils.isEmpty(mJumpUrl)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // With a jump URL, `UriPresenter` handles navigation and no result is set for
                    // the caller.
                    UriPresenter uriPresenter = new UriPresenter(this, Uri.parse(mJumpUrl));
                    uriPresenter.parseUri();
                    finish();
                }
                break;
        }
    }

    /**
     * 校验用户输入信息合法性
     */
    private boolean checkInput() {
        boolean bool = false;
        // Checks stop at the first failure in this order: empty phone, empty password, phone
        // format, then password length of 6 to 16. A valid phone with "12345" therefore gets the
        // length message.
        if (mUsername.getText() == null || mUsername.getText().toString().trim().equals("")) {
            mHead.showFail(getResources().getString(R.string.register_phone_empty));
        } else if (mPassword.getText() == null || mPassword.getText().toString().trim().equals("")) {
            mHead.showFail(getResources().getString(R.string.register_password_empty));
        } else if (!HelpUtils.checkPhoneNumber(mUsername.getText().toString().trim())) {
            mHead.showFail(getResources().getString(R.string.register_invalid_phone));
        } else if (mPassword.getText().toString().trim().length() < 6 || mPassword.getText().toString().trim().length() > 16) {
            mHead.showFail(getResources().getString(R.string.register_invalid_password_length));
        } else {
            bool = true;
        }
        return bool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is needed for the UMeng third-party login to finish and publish to
        // the auth flag.
        UMShareAPI.get(x.app()).onActivityResult(requestCode, resultCode, data);
    }

    private void addObserve() {
        mViewModel.getLoginFlag().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()) {
                    case START:
                        // A dialog is created and shown only when none exists yet; FINISH
                        // dismisses it only while it is showing.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = HelpUtils.createLoadingDialog(LoginActivity.this, "正在登录...");
                            mLoadingDialog.show();
                        }
                        break;
                    case SUCCESS:
                        mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;
                        new LoginSuccessPresenter().loginSuccess(userResultData.getData());
                        mHead.showSuccess(getResources().getString(R.string.login_success));
                        break;
                    case ERROR:
                        // 2 is the login-failure type, so `onAnimationEnd` leaves the screen open
                        // after this banner.
                        mAnimationType = 2;
                        mHead.showFail(userResultData.getDescription());
                        break;
                    case FINISH:
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mViewModel.getAuthFlag().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()) {
                    case START:
                        if (mLoadingDialog == null) {
                            mLoadingDialog = HelpUtils.createLoadingDialog(LoginActivity.this, "正在启动，请稍候...");
                            mLoadingDialog.show();
                        }
                        break;
                    case FINISH:
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    case SUCCESS:
                    case ERROR:
                        // SUCCESS and ERROR are handled alike: no user data means a network error
                        // is shown, and a nonzero user id logs in directly.
                        if (userResultData.getData() == null) {
                            mHead.showFail(getResources().getString(R.string.net_error));
                        } else if (userResultData.getData().getUserId() != 0) {
                            mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;
                            new LoginSuccessPresenter().loginSuccess(userResultData.getData());
                            mHead.showSuccess(getResources().getString(R.string.login_success));
                        } else {
                            // A returned user with id 0 is passed to the view model's
                            // `toBindingActivity` instead of being logged in.
                            mViewModel.toBindingActivity(LoginActivity.this, userResultData.getData());
                        }
                        break;
                }
            }
        });
    }
}
