/*
 * Signs a user in with a phone number and password, and hands registration, password recovery and
 * the QQ, weiBo and weiXin buttons to QTLoginPresenter. xUtils binds views and click handlers
 * through the annotations and x.view().inject, so the fields are usable only after that call in
 * onCreate. A valid form is posted through QTHttpUtils.login together with the Wi-Fi MAC address.
 * The parsed user is stored through HelpTools.userLogin, and the result is announced on the
 * QTHeadView. mAnimationType records which tip is playing, so onAnimationEnd finishes with
 * RESULT_OK only after the success tip.
 */
package com.fendevel.qmtt.main.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTLoginPresenter;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */

@ContentView(R.layout.activity_login)
public class QTLoginActivity extends QTBaseActivity implements TextWatcher, QTHeadView.OnAnimationCallback
{

    @ViewInject(R.id.login_username_clear)
    private ImageView mClearUsernameIcon;
    @ViewInject(R.id.login_password_clear)
    private ImageView mClearPasswordIcon;
    @ViewInject(R.id.login_username)
    private EditText mUsername;
    @ViewInject(R.id.login_password)
    private EditText mPassword;
    @ViewInject(R.id.login_middle_image)
    private ImageView mMiddleImage;
    @ViewInject(R.id.login_head)
    private QTHeadView mHead;

    /**
     * Created in onCreate; receives this activity for every delegated flow.
     */
    private QTLoginPresenter mPresenter;
    /**
     * Type of the head animation started last; 0 matches no type, so an animation end before any
     * tip does nothing.
     */
    private int mAnimationType = 0;

    /**
     * Only ANIMATION_TYPE_LOGIN_SUCCESS triggers an action in onAnimationEnd; the other types
     * exist to overwrite it.
     */
    private final int ANIMATION_TYPE_CHECK = 1;
    private final int ANIMATION_TYPE_LOGIN_FAILURE = 2;
    private final int ANIMATION_TYPE_LOGIN_SUCCESS = 3;

    /**
     * The check group and the login-state group both use the values 1 and 2, but each is read by a
     * different method, so they never collide.
     */
    private static final int CHECK_USERNAME_EMPTY = 1;
    private static final int CHECK_PASSWORD_EMPTY = 2;
    private static final int CHECK_USERNAME_INVALID = 3;
    private static final int CHECK_PASSWORD_INVALID = 4;
    private static final int CHECK_PASSWORD_LENGTH_INVALID = 5;
    private static final int LOGIN_STATE_SUCCESS = 1;
    private static final int LOGIN_STATE_FAILURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before init, which reads the injected views.
        x.view().inject(this);

        mPresenter = new QTLoginPresenter();

        init();
    }
    private void init(){
        ViewGroup.LayoutParams params = mMiddleImage.getLayoutParams();
        // The height is the first value from getPhoneWidthAndHeight times 0.3472222..., truncated
        // to an int; for 1080 this gives 375.
        params.height = (int) (HelpTools.getPhoneWidthAndHeight(this)[0] * 0.3472222222222222d);
        mMiddleImage.setLayoutParams(params);
        // Giving the image focus keeps both text fields unfocused when the screen opens.
        mMiddleImage.setFocusable(true);
        mMiddleImage.setFocusableInTouchMode(true);
        mMiddleImage.requestFocus();

        // One watcher serves both fields, so onTextChanged cannot tell which field changed and
        // refreshes both icons.
        mUsername.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);

        mHead.setOnAnimationCallback(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (mUsername.getText().toString().length() > 0)
        {
            mClearUsernameIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not
            // shift as text appears and disappears.
            mClearUsernameIcon.setVisibility(View.INVISIBLE);
        }

        if (mPassword.getText().toString().length() > 0)
        {
            mClearPasswordIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            mClearPasswordIcon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Event(R.id.login_username_clear)
    private void onNameClearClick(View view)
    {
        mUsername.setText("");
    }

    @Event(R.id.login_password_clear)
    private void onPwdClearClick(View view)
    {
        mPassword.setText("");
    }

    @Event(R.id.login_register)
    private void onRegisterClick(View view)
    {
        mPresenter.register(this);
    }

    @Event(R.id.login_login)
    private void onLoginClick(View view)
    {
        // checkInput shows its own tip on failure; the trimmed values it validated are the ones
        // sent.
        if (checkInput())
        {
            String phone = mUsername.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            loginQmtt(phone, password);
        }
    }

    @Event(R.id.login_findpwd)
    private void onFindPwdClick(View view)
    {
        mPresenter.findPassword(this);
    }

    @Event(R.id.login_qq)
    private void onQQClick(View view)
    {
        mPresenter.QQLogin(this);
    }

    @Event(R.id.login_weibo)
    private void onWeiBoClick(View view)
    {
        mPresenter.weiBoLogin(this);
    }

    @Event(R.id.login_weixin)
    private void onWeiXinClick(View view)
    {
        mPresenter.weiXinLogin(this);
    }

    @Override
    public void onAnimationEnd()
    {
        // Only the success tip closes the screen; failure and check tips leave it open for another
        // try.
        switch (mAnimationType){
            case ANIMATION_TYPE_LOGIN_SUCCESS:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 设置布局的状态：检查输入是否合法
     *
     * @param flag 选择设置哪种提示<br><li>{@code CHECK_USERNAME_EMPTY}</li><li>{@code CHECK_PASSWORD_EMPTY}</li><li>{@code
     *             CHECK_USERNAME_INVALID}</li><li>{@code CHECK_PASSWORD_INVALID}</li><li>{@code
     *             CHECK_PASSWORD_LENGTH_INVALID}</li>
     */
    private void setCheckInputStateLayout(int flag)
    {
        // Set before the tip starts, so a later onAnimationEnd cannot act on an earlier success
        // type.
        mAnimationType = ANIMATION_TYPE_CHECK;

        String displayText = null;

        switch (flag)
        {
            case CHECK_USERNAME_EMPTY:
                displayText = getResources().getString(R.string.register_phone_empty);
                break;
            case CHECK_PASSWORD_EMPTY:
                displayText = getResources().getString(R.string.register_password_empty);
                break;
            case CHECK_USERNAME_INVALID:
                displayText = getResources().getString(R.string.register_invalid_phone);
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

        // Every validation tip uses the failure icon and colour; an unknown flag passes null text.
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, displayText);
    }

    /**
     * 设置布局的状态：登录
     *
     * @param loginState 选择登录结果<br><li>{@code success}</li><li>{@code failure}</li>
     * @param msg        仅针对登录失败，对于失败的详细描述
     */
    private void setLoginStateLayout(int loginState, String msg)
    {
        String displayText = null;
        int drawableId = 0, colorId = 0;

        switch (loginState)
        {
            case LOGIN_STATE_SUCCESS:
                // This type is what makes onAnimationEnd set RESULT_OK and finish once this tip
                // ends.
                mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;

                drawableId = R.drawable.ic_head_success;
                colorId = R.color.bottom_tab_text_press;
                displayText = getResources().getString(R.string.login_success);
                break;
            case LOGIN_STATE_FAILURE:
                mAnimationType = ANIMATION_TYPE_LOGIN_FAILURE;

                drawableId = R.drawable.ic_head_failure;
                colorId = R.color.head_failure_bg;
                // A space always follows the failure string, even when msg is empty.
                displayText = getResources().getString(R.string.login_failure) + " " + msg;
                break;
            default:
                break;
        }

        // With an unknown state, both ids stay 0 and the text stays null.
        mHead.showHeadStateAnim(drawableId, colorId, displayText);
    }

    /**
     * 检查用户的输入
     * @return <li>{@code true}：输入合法</li><li>{@code false}：输入非法</li>
     */
    private boolean checkInput()
    {
        // Checks stop at the first failure in this order: empty phone, empty password, phone
        // format, password length 6 to 16 inclusive, then password characters. Example: an empty
        // phone with a bad password shows only the empty-phone tip.
        boolean flag = false;

        if (mUsername.getText() == null || mUsername.getText().toString().trim().equals(""))
        {
            setCheckInputStateLayout(CHECK_USERNAME_EMPTY);
        }
        else if (mPassword.getText() == null || mPassword.getText().toString().trim().equals(""))
        {
            setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
        }
        else if (!HelpTools.checkPhoneNumber(mUsername.getText().toString().trim()))
        {
            setCheckInputStateLayout(CHECK_USERNAME_INVALID);
        }
        else if (mPassword.getText().toString().trim().length() < 6
                || mPassword.getText().toString().trim().length() > 16)
        {
            setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
        }
        else if (!HelpTools.checkUserPassword(mPassword.getText().toString().trim()))
        {
            setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    /**
     * 使用手机号和密码登录
     * @param phone 用户登录手机号
     * @param password 用户登录密码
     */
    private void loginQmtt(String phone, String password){
        // 获取手机的Mac地址
        WifiManager wifi = (WifiManager) x.app().getApplicationContext().getSystemService(WIFI_SERVICE);
        // The Wi-Fi service comes from the application context, and the MAC address from the
        // current connection info goes into the login request.
        WifiInfo info = wifi.getConnectionInfo();
        // Each login creates a new callback, so mLoadingDialog starts null for every request.
        QTHttpUtils.login(phone, password, info.getMacAddress(), new StringCallback()
        {

            // Belongs to this one request; it is created in onBefore and dismissed in onAfter.
            private Dialog mLoadingDialog;
            @Override
            public void onBefore(Request request, int id)
            {
                if (mLoadingDialog == null)
                {
                    mLoadingDialog = HelpTools.createLoadingDialog(QTLoginActivity.this, "正在登录...");
                    mLoadingDialog.show();
                }
            }

            @Override
            public void onAfter(int id)
            {
                // The dialog is left alone once the activity is closing.
                if (!QTLoginActivity.this.isFinishing())
                {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.dismiss();
                    }
                }
            }


            @Override
            public void onError(Call call, Exception e, int id)
            {
                if (!QTLoginActivity.this.isFinishing())
                {
                    // Network or transport errors show a fixed message instead of a server
                    // description.
                    setLoginStateLayout(LOGIN_STATE_FAILURE, "请检查网络连接");
                }
            }

            @Override
            public void onResponse(String response, int id)
            {
                if (!QTLoginActivity.this.isFinishing())
                {
                    QTResultData<QTUser> resultData = GSonHelper.json2User(response);
                    // Any state other than 1 counts as a failure and shows the server's
                    // description.
                    if (resultData.getState() != 1){
                        setLoginStateLayout(LOGIN_STATE_FAILURE, resultData.getDescription());
                    }else{
                        // The user is stored before the success tip starts, so it is saved even if
                        // the screen closes before the animation ends.
                        HelpTools.userLogin(QTLoginActivity.this, resultData.getData());
                        setLoginStateLayout(LOGIN_STATE_SUCCESS, "");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding every result lets UMShareAPI handle results from the activities it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
