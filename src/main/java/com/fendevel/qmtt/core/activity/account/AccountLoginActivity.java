/*
 * Handles account login by username and password or through QQ, Weibo or WeChat. Clicks are bound
 * through xUtils @Event methods and forwarded to AccountViewModel, whose login and auth LiveData
 * are observed in addObserve. Those observers drive a shared loading dialog and the header's
 * success or failure animation. mAnimationType records which animation is playing, so that
 * onAnimationEnd closes the page or opens mJumpUrl only after a successful login. onActivityResult
 * passes third-party results to UMShareAPI, which the platform logins need in order to complete.
 */
package com.fendevel.qmtt.core.activity.account;

import android.app.Activity;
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
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.AccountViewModel;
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
 * 登录页
 */
@ContentView(R.layout.activity_login)
public class AccountLoginActivity extends BaseActivity implements TextWatcher, HeadView.OnAnimationCallback {

    @ViewInject(R.id.login_head)
    private HeadView mHead;

    @ViewInject(R.id.login_middle_image)
    private ImageView mMiddleImage; // 标题图片

    @ViewInject(R.id.login_username)
    private EditText mUsername; // 用户名输入框

    @ViewInject(R.id.login_password)
    private EditText mPassword; // 密码输入框

    @ViewInject(R.id.login_username_clear)
    private ImageView mClearUsernameIcon; // 清除用户名图标

    @ViewInject(R.id.login_password_clear)
    private ImageView mClearPasswordIcon; // 清除密码图标

    /**
     * Optional URI from "intent_url"; when set, a successful login opens it instead of returning
     * RESULT_OK.
     */
    private String mJumpUrl; //判断是否需要跳转
    /**
     * Set just before the header animation starts. The value 0, the check type and the failure
     * type leave onAnimationEnd with nothing to do.
     */
    private int mAnimationType = 0; //动画类型

    private final int ANIMATION_TYPE_CHECK = 1;
    private final int ANIMATION_TYPE_LOGIN_FAILURE = 2;
    private final int ANIMATION_TYPE_LOGIN_SUCCESS = 3;

    /**
     * One dialog shared by the login and auth observers, created lazily on the first START.
     */
    private Dialog mLoadingDialog;
    private AccountViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mJumpUrl = getIntent().getStringExtra("intent_url");
        mViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // Observers are registered before any click can trigger a request.
        addObserve();
        init();
    }

    private void init() {
        ViewGroup.LayoutParams params = mMiddleImage.getLayoutParams();
        // For example, on a 1080 px wide screen the image is 375 px tall.
        params.height = (int) (DensityUtil.getScreenWidth() * 0.3472222222222222); // 高度为宽度的 250/720
        mMiddleImage.setLayoutParams(params);
        // Giving the image focus keeps the first input field from taking focus when the page
        // opens.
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

    /**
     * Both fields share this watcher, so each change re-checks both, and each clear icon is shown
     * only while its field has text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.mUsername.getText().toString().length() > 0) {
            this.mClearUsernameIcon.setVisibility(View.VISIBLE);
        } else {
            this.mClearUsernameIcon.setVisibility(View.INVISIBLE);
        }
        if (this.mPassword.getText().toString().length() > 0) {
            this.mClearPasswordIcon.setVisibility(View.VISIBLE);
        } else {
            this.mClearPasswordIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Event(R.id.login_username_clear)
    private void onNameClearClick(View v) {
        this.mUsername.setText("");
    }

    @Event(R.id.login_password_clear)
    private void onPwdClearClick(View v) {
        this.mPassword.setText("");
    }

    /**
     * Register and password recovery open the same activity; "user_registe" set to 1 or 2 tells it
     * which mode to use.
     */
    @Event(R.id.login_register)
    private void onRegisterClick(View v) {
        Intent intent = new Intent(this, AccountRegisterActivity.class);
        intent.putExtra("user_registe", 1);
        startActivity(intent);
    }

    @Event(R.id.login_button)
    private void onLoginClick(View v) {
        String username = this.mUsername.getText().toString().trim();
        String password = this.mPassword.getText().toString().trim();

        // Input is only trimmed here; the request and its outcome come back through the login
        // LiveData.
        mViewModel.loginByAccount(username, password);
    }

    @Event(R.id.login_find_pwd)
    private void onFindPwdClick(View v) {
        Intent intent = new Intent(this, AccountRegisterActivity.class);
        intent.putExtra("user_registe", 2);
        startActivity(intent);
    }

    @Event(R.id.login_qq)
    private void onQQClick(View v) {
        mViewModel.loginByWebSite(this, SHARE_MEDIA.QQ);
    }

    @Event(R.id.login_weibo)
    private void onWeiBoClick(View v) {
        mViewModel.loginByWebSite(this, SHARE_MEDIA.SINA);
    }

    @Event(R.id.login_wechat)
    private void onWeiXinClick(View v) {
        mViewModel.loginByWebSite(this, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Only a successful login acts here, so the success message finishes playing before the page
     * closes.
     */
    @Override
    public void onAnimationEnd() {
        switch (mAnimationType) {
            case ANIMATION_TYPE_CHECK:

                break;
            case ANIMATION_TYPE_LOGIN_SUCCESS:

                if (TextUtils.isEmpty(mJumpUrl)) {
                    // With no jump URL the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // UriPresenter handles the jump URL before this page finishes.
                    UriPresenter mUriPresenter = new UriPresenter(this, Uri.parse(mJumpUrl));
                    mUriPresenter.parseUri();
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Third-party login results arrive here and must be passed to UMShareAPI; any
            // exception is printed and otherwise ignored.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addObserve() {
        mViewModel.getLoginFlag().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()) {
                    case START:
                        // The dialog is created once and reused, and shown only if it is not
                        // already visible, so repeated START values do not stack dialogs.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = HelpUtils.createLoadingDialog(AccountLoginActivity.this,
                                    "正在登录...");
                        }
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        break;
                    case FINISH:
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        // The type is set before the animation starts, so onAnimationEnd sees the
                        // right value.
                        mAnimationType = ANIMATION_TYPE_LOGIN_FAILURE;
                        mHead.showFail(userResultData.getDescription());
                        break;
                    case SUCCESS:
                        mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;
                        // The user is stored through LoginSuccessPresenter before the success
                        // animation, which ends with this page closing.
                        new LoginSuccessPresenter().loginSuccess(userResultData.getData());
                        mHead.showSuccess(getResources().getString(R.string.login_success));
                        break;
                }
            }
        });

        mViewModel.getAuthFlag().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()) {
                    case START:
                        // Unlike the login observer, this branch shows the dialog only on the call
                        // that creates it; an existing dialog is not shown again.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = HelpUtils.createLoadingDialog(AccountLoginActivity.this,
                                    "正在启动，请稍候...");
                            mLoadingDialog.show();
                        }
                        break;
                    case FINISH:
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;
                    // Error and success share one path. With no user or a userId of 0, the data is
                    // handed to toBindingActivity; otherwise it is handled as a normal successful
                    // login.
                    case ERROR:
                    case SUCCESS:
                        if (userResultData.getData() == null || userResultData.getData().getUserId() == 0) {
                            mViewModel.toBindingActivity(AccountLoginActivity.this, userResultData.getData());
                        } else {
                            mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;
                            new LoginSuccessPresenter().loginSuccess(userResultData.getData());
                            mHead.showSuccess(getResources().getString(R.string.login_success));
                        }
                        break;
                }
            }
        });
    }
}
