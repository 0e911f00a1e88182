/*
 * Lets a user who arrived with a user record from a third-party sign-in set a login password for
 * phone sign-in. The register layout is reused with the rows for the verification-code field and
 * its request button hidden, so only the password and confirmation fields remain. Tapping the
 * register button runs checkInput. Only when every check passes is the trimmed password MD5-hashed
 * and sent with the record's phone, ids, site, nickname and avatar. Validation failures and the
 * server result are both shown by setting text, icon and background on one tip bar and replaying
 * mInAnim.
 */
package com.fendevel.qmtt.main.activity.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class QTBindingPwdActivity extends QTBaseActivity
        implements View.OnClickListener, Animation.AnimationListener
{

    private EditText mUserCodeInput;
    private EditText mUserPasswordInput;
    private EditText mUserPasswordConfirmInput;
    private TextView mRegister;
    private TextView mGetUserCode;
    private QTHeadView mHeadTitle;

    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private Animation mInAnim;
    private TextView mSubTitle;

    /**
     * Result selectors for setRegisterStateLayout; only the fact that they differ matters, not
     * their values.
     */
    private final int REGISTER_SUCCESS = 1;
    private final int REGISTER_FAILURE = 2;
    /**
     * Selectors for setCheckInputStateLayout; each picks one failure message, and any other value
     * leaves the message text null.
     */
    private final static int CHECK_PASSWORD_INVALID = 5;
    private final static int CHECK_PASSWORD_EMPTY = 3;
    private final static int CHECK_PASSWORD_INEQUALITY = 6;
    private final static int CHECK_PASSWORD_LENGTH_INVALID = 7;

    /**
     * Set only from the launching intent, and bindingPassword reads it without a null check, so
     * the intent is expected to carry "intent_user".
     */
    private QTUser mUser;
    /**
     * Site code from "intent_website", or -1 when that extra is missing; it is sent as its decimal
     * string and stored on the returned user.
     */
    private int mWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mUser = getIntent().getParcelableExtra("intent_user");
        mWebsite = getIntent().getIntExtra("intent_website", -1);
        init();
    }

    private void init()
    {
        mRegister = (TextView) findViewById(R.id.register_button);
        mHeadTitle = (QTHeadView) findViewById(R.id.register_head);

        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        mAnimLayout = (LinearLayout) findViewById(R.id.register_state_layout);
        mAnimText = (TextView) findViewById(R.id.register_state);

        mUserCodeInput = (EditText) findViewById(R.id.register_code_input);
        mUserPasswordInput = (EditText) findViewById(R.id.register_password_input);
        mUserPasswordConfirmInput = (EditText) findViewById(R.id.register_password_confirm_input);
        mGetUserCode = (TextView) findViewById(R.id.register_get_user_code);
        mSubTitle = (TextView) findViewById(R.id.register_tips);

        ((View)mGetUserCode.getParent()).setVisibility(View.GONE);
        ((View)mUserCodeInput.getParent()).setVisibility(View.GONE);

        mHeadTitle.setTitleText("填写密码");
        mHeadTitle.setLeftIconListener(this);
        mRegister.setOnClickListener(this);
        mGetUserCode.setOnClickListener(this);
        mSubTitle.setText("请设置当您用手机号登录时，需要使用的登录密码！");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.head_back:
                finish();
                break;

            case R.id.register_password_clear:
                mUserPasswordInput.setText("");
                break;

            case R.id.register_password_confirm_clear:
                mUserPasswordConfirmInput.setText("");
                break;

            case R.id.register_button:
            {
                // checkInput shows its own error tip, so a false result needs nothing more here.
                if (checkInput())
                {
                    // The same trimmed text that checkInput validated is what gets hashed and
                    // sent.
                    String password = mUserPasswordInput.getText().toString().trim();
                    bindingPassword(password);
                }
                break;
            }
        }
    }

    /**
     * 检查用户的输入
     * @return <li>{@code true}：输入合法</li><li>{@code false}：输入非法</li>
     */
    private boolean checkInput()
    {
        // Checks run in a fixed order and stop at the first failure, so only one tip is shown:
        // empty, then length 6 to 16 inclusive, then HelpTools.checkUserPassword, then equality
        // with the trimmed confirmation. Example: " abc12 " trims to five characters and gets the
        // length tip even if the confirmation also differs.
        boolean flag = false;

        if (mUserPasswordInput.getText() == null || mUserPasswordInput.getText().toString().trim().equals(""))
        {
            setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
        }
        else if (mUserPasswordInput.getText().toString().trim().length() < 6
                || mUserPasswordInput.getText().toString().trim().length() > 16)
        {
            setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
        }
        else if (!HelpTools.checkUserPassword(mUserPasswordInput.getText().toString().trim()))
        {
            setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
        }
        else if (!mUserPasswordInput.getText().toString().trim().equals(mUserPasswordConfirmInput.getText().toString
                ().trim()))
        {
            setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    /**
     * 设置布局的状态：检查输入是否合法
     *
     * @param flag 选择设置哪种提示<br>
     */
    private void setCheckInputStateLayout(int flag)
    {
        // Drop any animation still attached so the tip bar starts mInAnim afresh when the user
        // taps again quickly.
        mAnimLayout.clearAnimation();

        String displayText = null;
        Drawable drawable = null;
        int bgColor = 0;

        switch (flag)
        {
            case CHECK_PASSWORD_EMPTY:
                displayText = getResources().getString(R.string.register_password_empty);
                break;
            case CHECK_PASSWORD_INEQUALITY:
                displayText = getResources().getString(R.string.register_password_ineqality);
                break;
            case CHECK_PASSWORD_INVALID:
                displayText = getResources().getString(R.string.register_invalid_password);
                break;
            case CHECK_PASSWORD_LENGTH_INVALID:
                displayText = getResources().getString(R.string.register_invalid_password_length);
                break;
            default:
                break;
        }

        // Every check result is a failure, so the icon and background are the same whatever the
        // flag.
        drawable = getResources().getDrawable(R.drawable.ic_head_failure);
        bgColor = getResources().getColor(R.color.head_failure_bg);

        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(bgColor);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }

    /**
     * 为第三方登录的用户绑定登录密码
     * @param password 用户设置的登录密码
     */
    private void bindingPassword(String password)
    {
        // The password is MD5-hashed before sending; mWebsite becomes a string by concatenation,
        // so a missing extra sends "-1".
        QTHttpUtils.bindingPassword(mUser.getPhone(), MD5.md5(password), mUser.getOpenId(), mUser.getuId(), mWebsite
                + "", mUser.getNickname(), mUser.getAvatar(), new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // A transport failure passes an empty detail, so the tip shows the failure string
                // followed by a single space.
                setRegisterStateLayout(REGISTER_FAILURE, "");
            }

            @Override
            public void onResponse(String response, int id)
            {
                QTResultData<QTUser> registerRes = GSonHelper.json2User(response);
                QTUser user = registerRes.getData();

                // Success needs both state 1 and a non-zero user long id; state 1 with id 0 is
                // treated as a failure and shows the server description.
                if (registerRes.getState() == 1 && user.getUserLongId() != 0)
                {
                    setRegisterStateLayout(REGISTER_SUCCESS, "");
                    // Set the improve flag and the site before HelpTools.userLogin stores the
                    // user, so the stored copy carries both.
                    user.setImprove(true);

                    // 储存完整用户信息
                    user.setWebSite(mWebsite);
                    HelpTools.userLogin(QTBindingPwdActivity.this, user);
                    Intent registerResultIntent = new Intent(QTBindingPwdActivity.this, QTRegisterResultActivity.class);
                    startActivity(registerResultIntent);
                    // Finish so that going back from the result screen does not return to this
                    // form.
                    finish();
                }
                else
                {
                    setRegisterStateLayout(REGISTER_FAILURE, registerRes.getDescription());
                }
            }
        });
    }

    /**
     * 设置布局的状态：注册的结果
     *
     * @param flag 选择注册结果<br><li>{@code success}</li><li>{@code failure}</li>
     * @param msg  仅针对注册失败，对于失败的详细描述
     */
    private void setRegisterStateLayout(int flag, String msg)
    {
        // An unknown flag leaves the text null, the drawable null and the colour 0.
        String displayText = null;
        Drawable drawable = null;
        int bgColor = 0;

        switch (flag)
        {
            case REGISTER_SUCCESS:
                drawable = getResources().getDrawable(R.drawable.ic_head_success);
                displayText = getResources().getString(R.string.register_success);
                bgColor = getResources().getColor(R.color.bottom_tab_text_press);
                break;
            case REGISTER_FAILURE:
                drawable = getResources().getDrawable(R.drawable.ic_head_failure);
                // A space always separates the failure string from msg, even when msg is empty.
                displayText = getResources().getString(R.string.registe_failure) + " " + msg;
                bgColor = getResources().getColor(R.color.head_failure_bg);
                break;
            default:
                break;
        }

        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(bgColor);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }
}
