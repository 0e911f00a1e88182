/*
 * Lets a user set the password that goes with the phone number on a `User` passed in the intent,
 * by reusing the registration layout with the verification-code rows hidden. The bind button runs
 * `checkInput`, which reports the first problem found through `setCheckInputStateLayout`; only
 * input that passes reaches `bindingPassword`. The server reply is parsed into a
 * `ResultData<User>`. Success stores the user through `LoginSuccessPresenter`, registers the
 * channel and opens `AccountRegisterResultActivity`. Both the input banner and the result banner
 * play the same shared `mInAnim` on `mAnimLayout`.
 */
package com.fendevel.qmtt.core.activity.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.account.AccountRegisterResultActivity;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置绑定密码
 */
@ContentView(R.layout.activity_register)
public class BindingPwdActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Flag values passed to `setCheckInputStateLayout`; they only serve as switch keys to pick the
     * banner text.
     */
    private static final int CHECK_PASSWORD_EMPTY = 3;
    private static final int CHECK_PASSWORD_INEQUALITY = 6;
    private static final int CHECK_PASSWORD_LENGTH_INVALID = 7;
    @ViewInject(R.id.register_head)
    private HeadView mHead;
    @ViewInject(R.id.register_tips)
    private TextView mSubTitle;
    @ViewInject(R.id.register_password_input)
    private EditText mUserPasswordInput;
    @ViewInject(R.id.register_get_user_code)
    private TextView mGetUserCode;
    @ViewInject(R.id.register_code_input)
    private EditText mUserCodeInput;
    @ViewInject(R.id.register_password_confirm_input)
    private EditText mUserPasswordConfirmInput;
    @ViewInject(R.id.register_button)
    private TextView mRegister;

    /**
     * Loaded once in `init` and reused for every banner, whether it reports an input error or a
     * bind result; its listener methods in this class do nothing.
     */
    private Animation mInAnim;
    @ViewInject(R.id.register_state_layout)
    private LinearLayout mAnimLayout;
    @ViewInject(R.id.register_state)
    private TextView mAnimText;

    /**
     * Both come from the launching intent: the account being completed and the third-party site
     * code that is sent with it.
     */
    private User mUser;
    private int mWebsite;

    private final int REGISTER_SUCCESS = 1;
    private final int REGISTER_FAILURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mUser = getIntent().getParcelableExtra("intent_user");
        // When the extra is missing this is -1, and it is still sent to the server and stored on
        // the user as "-1" / -1.
        mWebsite = getIntent().getIntExtra("intent_website", -1);
        init();
    }

    private void init() {
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        ((View) mGetUserCode.getParent()).setVisibility(View.GONE);
        ((View) mUserCodeInput.getParent()).setVisibility(View.GONE);
        mHead.setTitleText("填写密码");
        mHead.setLeftIconListener(this);
        mRegister.setOnClickListener(this);
        mGetUserCode.setOnClickListener(this);

        mSubTitle.setText("请设置当您用手机号登录时，需要使用的登录密码！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清除密码
            case R.id.register_password_clear:
                mUserPasswordInput.setText("");
                break;

            // 清除密码确认
            case R.id.register_password_confirm_clear:
                mUserPasswordConfirmInput.setText("");
                break;

            // 绑定
            case R.id.register_button:
                // The trimmed password is read again here rather than returned by `checkInput`, so
                // both must trim the same way for the checked value to be the one that is bound.
                if (checkInput()) {
                    String password = mUserPasswordInput.getText().toString().trim();
                    bindingPassword(password);
                }
                break;

            //返回
            case R.id.head_back:
                finish();
                break;
        }
    }

    // 验证用户输入信息
    private boolean checkInput() {
        boolean bool = false;
        String pwd = mUserPasswordInput.getText().toString().trim();
        String confirmPwd = mUserPasswordConfirmInput.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is shown: " abc " trims to "abc",
        // which is not empty but has 3 characters, so the length message appears even if the
        // confirmation differs.
        if (TextUtils.isEmpty(pwd)) {
            setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
        } else if (!pwd.equals(confirmPwd)) {
            setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
        } else {
            bool = true;
        }
        return bool;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 设置检查输入信息的状态提示框
     *
     * @param flag 检查输入信息的标志
     */
    private void setCheckInputStateLayout(int flag) {
        // Clearing any running animation first lets a repeated tap restart the slide-in from its
        // beginning.
        mAnimLayout.clearAnimation();
        String animInfo = null;

        switch (flag) {
            case CHECK_PASSWORD_EMPTY:
                animInfo = getResources().getString(R.string.register_password_empty);
                break;
            case CHECK_PASSWORD_INEQUALITY:
                animInfo = getResources().getString(R.string.register_password_ineqality);
                break;
            case CHECK_PASSWORD_LENGTH_INVALID:
                animInfo = getResources().getString(R.string.register_invalid_password_length);
                break;
        }

        // Every input error uses the same failure icon and background; only the text differs by
        // flag.
        Drawable icon = getResources().getDrawable(R.drawable.ic_head_failure);
        int layoutBg = getResources().getColor(R.color.head_failure_bg);

        mAnimText.setText(animInfo);
        mAnimLayout.setBackgroundColor(layoutBg);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }

    /**
     * 绑定密码
     *
     * @param password 用户密码
     */
    private void bindingPassword(String password) {
        // The password goes out as its MD5 hash, never as plain text, and the site code is turned
        // into a string by concatenation. Every field passes through `getStringWithoutNull` before
        // it is sent.
        HttpUtils.bindingPassword(StringUtils.getStringWithoutNull(mUser.getPhone()),
                StringUtils.getStringWithoutNull(MD5.md5(password)),
                StringUtils.getStringWithoutNull(mUser.getOpenId()),
                StringUtils.getStringWithoutNull(mUser.getuId()),
                StringUtils.getStringWithoutNull(mWebsite + ""),
                StringUtils.getStringWithoutNull(mUser.getNickname()),
                StringUtils.getStringWithoutNull(mUser.getAvatar()), null,
                new TokenCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JsonModel jsonModel = new JsonModel();
                        ResultData<User> registerRes = jsonModel.json2Object(response, User.class);

                        User user = registerRes.getData();

                        // A bind counts as successful only when the state is 1 and a nonzero user
                        // id comes back; any other reply shows the server's description as a
                        // failure.
                        if (registerRes.getState() == 1 && user.getUserId() != 0) {
                            setRegisterStateLayout(REGISTER_SUCCESS, "");

                            //保存用户信息
                            user.setImprove(true);//设置用户信息完整度
                            user.setWebSite(mWebsite);    //设置第三方网站
                            new LoginSuccessPresenter().loginSuccess(user);

                            // Registers the channel for the new user id; the two null arguments
                            // pass no extra data or callback, so its result is not handled here.
                            HttpUtils.insertChannel(user.getUserId(), user.getPhone(), GlobalVar.APP_CHANNEL_ID, null, null);

                            Intent registerResultIntent = new Intent(BindingPwdActivity.this, AccountRegisterResultActivity.class);
                            startActivity(registerResultIntent);
                            // This screen finishes once the result screen is started, so going
                            // back does not return to the password form.
                            BindingPwdActivity.this.finish();
                        } else {
                            setRegisterStateLayout(REGISTER_FAILURE, registerRes.getDescription());
                        }
                    }
                });

    }

    /**
     * 设置注册状态提示框
     *
     * @param flag     注册状态标志
     * @param errorMsg 注册失败错误提示信息
     */
    private void setRegisterStateLayout(int flag, String errorMsg) {
        Drawable icon = null;
        String animInfo = null;
        int layoutBg = 0;
        switch (flag) {
            case REGISTER_SUCCESS:
                icon = getResources().getDrawable(R.drawable.ic_head_success);
                animInfo = getResources().getString(R.string.register_success);
                layoutBg = getResources().getColor(R.color.pink);
                break;

            case REGISTER_FAILURE:
                icon = getResources().getDrawable(R.drawable.ic_head_failure);
                // The server's message is appended after a space, so an empty description leaves
                // only the generic failure text.
                animInfo = getResources().getString(R.string.registe_failure) + " " + errorMsg;
                layoutBg = getResources().getColor(R.color.head_failure_bg);
                break;
        }

        mAnimText.setText(animInfo);
        mAnimLayout.setBackgroundColor(layoutBg);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }
}
