/*
 * Lets a user who signed in through a third-party account set a password for logging in by phone.
 * onCreate reads the user and the website code passed in the Intent. init hides the verification
 * code rows of the shared register layout, and the register button runs checkInput before
 * bindingPassword. The server reply decides between a failure banner and finishing the login: on
 * success the returned user is saved through LoginSuccessPresenter and
 * AccountRegisterResultActivity opens. Both banner methods reuse one animation and one banner
 * layout, so each new message replaces the one before it.
 */
package com.fendevel.qmtt.core.activity.account;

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
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.StringUtils;
import com.fendevel.qmtt.widget.head.HeadView;
import com.lzy.okgo.model.Response;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 第三方登录-绑定手机
 * <p>
 * 用户填写密码
 */
@ContentView(R.layout.activity_register)
public class AccountBindPwdActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Flags for setRegisterStateLayout: REGISTER_SUCCESS picks the pink success banner, and
     * REGISTER_FAILURE picks the failure banner with any server message appended.
     */
    private final int REGISTER_SUCCESS = 1;
    private final int REGISTER_FAILURE = 2;

    @ViewInject(R.id.register_head)
    private HeadView mHead;

    @ViewInject(R.id.register_state_layout)
    private LinearLayout mAnimLayout;
    @ViewInject(R.id.register_state)
    private TextView mAnimText;

    @ViewInject(R.id.register_tips)
    private TextView mSubTitle;
    @ViewInject(R.id.register_button)
    private TextView mRegister;

    @ViewInject(R.id.register_get_user_code)
    private TextView mGetUserCode;
    @ViewInject(R.id.register_code_input)
    private EditText mUserCodeInput;

    @ViewInject(R.id.register_password_input)
    private EditText mUserPasswordInput;
    @ViewInject(R.id.register_password_confirm_input)
    private EditText mUserPasswordConfirmInput;

    /**
     * Slide-in animation loaded in init and started by both banner methods, so it must be loaded
     * before any click can reach them.
     */
    private Animation mInAnim;
    /**
     * Keys for setCheckInputStateLayout; their values matter only as distinct switch cases.
     */
    private static final int CHECK_PASSWORD_EMPTY = 3;
    private static final int CHECK_PASSWORD_INEQUALITY = 6;
    private static final int CHECK_PASSWORD_LENGTH_INVALID = 7;

    /**
     * Third-party user from the "intent_user" extra; its phone, openId, uId, nickname and avatar
     * fill the binding request.
     */
    private User mUser;
    /**
     * Website code from "intent_website". It stays -1 when the extra is absent, is then sent to
     * the server as "-1", and is stored on the user after success.
     */
    private int mWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before setHeadAnimCallBack and init, because both use the @ViewInject
        // fields.
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mUser = getIntent().getParcelableExtra("intent_user");
        mWebsite = getIntent().getIntExtra("intent_website", -1);
        init();
    }

    /**
     * Reuses the register layout by hiding the parent rows of the code button and the code input,
     * so only the two password fields remain. It then retitles the header and the hint.
     */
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
            case R.id.register_password_clear: //清除输入的密码
                this.mUserPasswordInput.setText("");
                break;
            case R.id.register_password_confirm_clear: //清除输入的确认密码
                this.mUserPasswordConfirmInput.setText("");
                break;
            case R.id.register_button:
                // Only a password that passes checkInput reaches the server, and the same trimmed
                // text that was validated is the one sent.
                if (this.checkInput()) {
                    String mPassword = this.mUserPasswordInput.getText().toString().trim();
                    bindingPassword(mPassword);
                }
                break;
            case R.id.head_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: empty, then a length outside 6 to
     * 16, then a mismatch with the confirmation. Both fields are trimmed first, so "abc123 "
     * matches "abc123". "abc12" has length 5 and shows the length message.
     */
    private boolean checkInput() {
        boolean result = false;
        String passwd = this.mUserPasswordInput.getText().toString().trim();
        String checkPasswd = this.mUserPasswordConfirmInput.getText().toString().trim();

        if (TextUtils.isEmpty(passwd)) {
            this.setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
        } else if (passwd.length() < 6 || passwd.length() > 16) {
            this.setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
        } else if (!passwd.equals(checkPasswd)) {
            this.setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
        } else {
            result = true;
        }
        return result;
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
     * 检查输入界面提示信息
     *
     * @param flag
     */
    private void setCheckInputStateLayout(int flag) {
        // Clearing any running animation lets the banner restart from the beginning when the user
        // taps again while it is still showing.
        this.mAnimLayout.clearAnimation();

        int mBackground = 0; // 背景颜色
        String text = null;
        Drawable mDrawable = null; // 图标

        switch (flag) {
            case CHECK_PASSWORD_EMPTY:
                text = this.getResources().getString(R.string.register_password_empty);
                break;
            case CHECK_PASSWORD_INEQUALITY:
                text = this.getResources().getString(R.string.register_password_ineqality);
                break;
            case CHECK_PASSWORD_LENGTH_INVALID:
                text = this.getResources().getString(R.string.register_invalid_password_length);
                break;
        }

        // Every check message uses the failure icon and background; a flag outside the three cases
        // leaves the text null.
        mDrawable = this.getResources().getDrawable(R.drawable.ic_head_failure);
        mBackground = this.getResources().getColor(R.color.head_failure_bg);

        this.mAnimText.setText(text);
        this.mAnimLayout.setBackgroundColor(mBackground);
        this.mAnimText.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

        this.mAnimLayout.startAnimation(this.mInAnim);
    }

    /**
     * 访问网络完成注册
     *
     * @param password
     */
    private void bindingPassword(final String password) {
        // The password is sent as its MD5 hash and not as typed text. Every field goes through
        // StringUtils.getStringWithoutNull, and the website code is turned into a string first.
        WebService.bindingPassword(StringUtils.getStringWithoutNull(mUser.getPhone()),
                StringUtils.getStringWithoutNull(MD5.md5(password)),
                StringUtils.getStringWithoutNull(mUser.getOpenId()),
                StringUtils.getStringWithoutNull(mUser.getuId()),
                StringUtils.getStringWithoutNull(String.valueOf(mWebsite)),
                StringUtils.getStringWithoutNull(mUser.getNickname()),
                StringUtils.getStringWithoutNull(mUser.getAvatar()),
                null,
                new TokenCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // A request error shows the failure banner with no server text.
                        setRegisterStateLayout(REGISTER_FAILURE, "");
                    }

                    @Override
                    public void onSuccess(String result) {
                        JsonModel model = new JsonModel();
                        ResultData<User> find = model.json2Object(result, User.class);
                        User temp = find.getData();
                        // Success needs both state 1 and a nonzero userId; any other reply shows
                        // the failure banner with the server's description.
                        if (find.getState() == 1 && temp.getUserId() != 0) {
                            setRegisterStateLayout(REGISTER_SUCCESS, "");
                            // The user is marked improved and given the website code before
                            // LoginSuccessPresenter stores it, so the saved login carries both.
                            temp.setImprove(true);
                            temp.setWebSite(mWebsite);
                            new LoginSuccessPresenter().loginSuccess(temp);
                            // Records the app channel for the new user id; the call passes no
                            // callback, so its result is not acted on here.
                            WebService.insertChannel(temp.getUserId(), temp.getPhone(), GlobalVar.APP_CHANNEL_ID, null, null);
                            Intent intent = new Intent(AccountBindPwdActivity.this, AccountRegisterResultActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            setRegisterStateLayout(REGISTER_FAILURE, find.getDescription());
                        }
                    }
                });
    }

    /**
     * 显示注册结果提示信息
     *
     * @param flag
     * @param msg
     */
    private void setRegisterStateLayout(int flag, String msg) {
        // Shows the result banner and, unlike setCheckInputStateLayout, starts mInAnim without
        // first clearing a running animation. On failure the text is the failure string, a space
        // and msg, so an empty msg leaves a trailing space.
        int mBackground = 0; // 背景颜色
        String text = null;
        Drawable mDrawable = null; // 图标

        switch (flag) {
            case REGISTER_SUCCESS:
                mDrawable = this.getResources().getDrawable(R.drawable.ic_head_success);
                text = this.getResources().getString(R.string.register_success);
                mBackground = this.getResources().getColor(R.color.pink);
                break;

            case REGISTER_FAILURE:
                mDrawable = this.getResources().getDrawable(R.drawable.ic_head_failure);
                text = this.getResources().getString(R.string.registe_failure) + " " + msg;
                mBackground = this.getResources().getColor(R.color.head_failure_bg);
                break;
        }
        this.mAnimText.setText(text);
        this.mAnimLayout.setBackgroundColor(mBackground);
        this.mAnimText.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

        this.mAnimLayout.startAnimation(this.mInAnim);
    }

}
