/*
 * A phone-and-password login screen: it checks the input locally, sends the trimmed values through
 * HttpUtils.login and reports each outcome in a banner that slides in and back out. One
 * TextWatcher serves both fields and shows each field's clear icon only while it has text. The
 * response callbacks open a loading dialog on start and arm a 20-second timeout; onFinish cancels
 * the timeout and closes the dialog, while the timeout closes the dialog itself and shows a
 * network failure banner if finish has not come first. On success the user is stored on the
 * application with an MD5 of the password, and the end of the success banner closes the screen.
 */
package com.fendevel.qmtt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.entity.User;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;

public class LoginActivity extends BaseActivity implements TextWatcher,View.OnClickListener,Animation.AnimationListener{
    private HeadView mHead;
    private TextView mRegisterButton;
    private TextView mLoginButton;
    private ImageView mMiddleImage;
    private EditText mUsername;
    private EditText mPassword;
    private ImageView mClearUsernameIcon;
    private ImageView mClearPasswordIcon;
    
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private TextView mFindPassword;
    private Animation mInAnim;
    private Animation mOutAnim;
    private WindowManager mWindowManager;
    
    /**
     * Holds one of the ANIMATION_TYPE values (0 until the first banner). It is set just before
     * mInAnim starts and read in onAnimationEnd to choose between sliding out and finishing.
     */
    private int mAnimationType=0;
    private final int ANIMATION_TYPE_CHECK=1;
    private final int ANIMATION_TYPE_LOGIN_FAILURE=2;
    private final int ANIMATION_TYPE_LOGIN_SUCCESS=3;
    
    /**
     * Codes passed to setCheckInputStateLayout to pick the banner text for the first failed check.
     */
    private static final int CHECK_USERNAME_EMPTY=1;
    private static final int CHECK_PASSWORD_EMPTY=2;
    private static final int CHECK_USERNAME_INVALID=3;
    private static final int CHECK_PASSWORD_INVALID=4;
    private static final int CHECK_PASSWORD_LENGTH_INVALID=5;
    
    /**
     * Outcomes passed to setLoginStateLayout. Only SUCCESS leads to the activity finishing.
     */
    private static final int LOGIN_STATE_SUCCESS=1;
    private static final int LOGIN_STATE_FAILURE=2;
    
    private Dialog mLoadingDialog;
    private Handler mLoadingHandler;
    /**
     * True from the moment onStart shows the dialog until onFinish or the timeout clears it. The
     * timeout acts only while this is true and a dialog exists.
     */
    private boolean isDelay=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_login);

        // 判断应用程序是否意外停止，是否需要重启
        if (super.checkIsForceClose()) {
            finish();
        } else {
            init();
        }
    }
    
    private void init(){
        mWindowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        
        mMiddleImage=(ImageView)findViewById(R.id.login_middle_image);
        ViewGroup.LayoutParams params=mMiddleImage.getLayoutParams();
        // The image height follows the screen width at this ratio, so a display 720 px wide gives
        // a height of 250 px.
        params.height=(int)(mWindowManager.getDefaultDisplay().getWidth()*0.3472222222222222);
        mMiddleImage.setLayoutParams(params);
        
        // Gives focus to the image, so neither text field holds focus when the screen opens.
        mMiddleImage.setFocusable(true);
        mMiddleImage.setFocusableInTouchMode(true);
        mMiddleImage.requestFocus();
        
        mUsername=(EditText)findViewById(R.id.login_username);
        mPassword=(EditText)findViewById(R.id.login_password);
        mClearUsernameIcon=(ImageView)findViewById(R.id.login_username_clear);
        mClearPasswordIcon=(ImageView)findViewById(R.id.login_password_clear);
        
        mRegisterButton=(TextView)findViewById(R.id.login_registe);
        mLoginButton=(TextView)findViewById(R.id.login_login);
        
        mInAnim = AnimationUtils.loadAnimation(this,R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        mOutAnim=AnimationUtils.loadAnimation(this,R.anim.test_tips_out);
        
        mAnimLayout=(LinearLayout)findViewById(R.id.login_state_layout);
        mAnimText=(TextView)findViewById(R.id.login_state);
        mFindPassword=(TextView)findViewById(R.id.login_find_password);
        
        mUsername.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mRegisterButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        
        // 登录超时处理
        mLoadingHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(isDelay&&mLoadingDialog!=null){
                    mLoadingDialog.dismiss();
                    isDelay=false;
                    mLoadingDialog=null;
                    setLoginStateLayout(LOGIN_STATE_FAILURE,"\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                }
            }
            
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gardevia.onResume(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecks both fields on every edit, because one watcher serves both. The clear listener
        // is set only while the icon is visible.
        if(mUsername.getText().toString().length()>0){
            mClearUsernameIcon.setVisibility(View.VISIBLE);
            mClearUsernameIcon.setOnClickListener(this);
        }else{
            mClearUsernameIcon.setVisibility(View.INVISIBLE);
            mClearUsernameIcon.setOnClickListener(null);
        }
        
        if(mPassword.getText().toString().length()>0){
            mClearPasswordIcon.setVisibility(View.VISIBLE);
            mClearPasswordIcon.setOnClickListener(this);
        }else{
            mClearPasswordIcon.setVisibility(View.INVISIBLE);
            mClearPasswordIcon.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    @Override
    public void onClick(View v) {

        switch(v.getId()){
        case R.id.login_username_clear :
            mUsername.setText("");
            break;
        case R.id.login_password_clear:
            mPassword.setText("");
            break;
        case R.id.login_login :
            // The same trimmed values that checkInput validated are the ones sent.
            if(checkInput()){
                String phone=mUsername.getText().toString().trim();
                String password=mPassword.getText().toString().trim();
                login(phone,password);
            }
            break;
        case R.id.login_registe:
            // Register and find-password both open RegisteActivity, differing only in the
            // user_registe extra, and both close the login screen.
            Intent registeIntent=new Intent(this,RegisteActivity.class);
            registeIntent.putExtra("user_registe", Constant.REGISTER_USER);
            startActivity(registeIntent);
            
            finish();
            break;
        case R.id.login_find_password:
            Intent findIntent=new Intent(this,RegisteActivity.class);
            findIntent.putExtra("user_registe", Constant.FIND_PASSWORD);
            startActivity(findIntent);
            finish();
            break;
        }
    }
    
    private void setCheckInputStateLayout(int flag){
        // Every check failure uses the same failure icon and background; only the text differs. A
        // flag that matches no case leaves the text null.
        mAnimationType=ANIMATION_TYPE_CHECK;
        
        String displayText=null;
        Drawable drawable=null;
        int color=0;
        switch(flag){
            case CHECK_USERNAME_EMPTY:
                displayText=getResources().getString(R.string.registe_phone_empty);
                break;
            case CHECK_PASSWORD_EMPTY :
                displayText=getResources().getString(R.string.registe_password_empty);
                break;
            case CHECK_USERNAME_INVALID:
                displayText=getResources().getString(R.string.registe_invalid_phone);
                break;
            case CHECK_PASSWORD_INVALID:
                displayText=getResources().getString(R.string.registe_invalid_password);
                break;
            case CHECK_PASSWORD_LENGTH_INVALID:
                displayText=getResources().getString(R.string.registe_invalid_password_length);
                break;
        }
        drawable=getResources().getDrawable(R.drawable.create_playlist_failure);
        color=getResources().getColor(R.color.create_playlist_failure_bg);
        
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }
    
    private void setLoginStateLayout(int loginState,String msg){
        Drawable drawable=null;
        String displayText=null;
        int color=0;
        switch(loginState){
            case LOGIN_STATE_SUCCESS:
                mAnimationType=ANIMATION_TYPE_LOGIN_SUCCESS;
                drawable=getResources().getDrawable(R.drawable.create_playlist_success);
                color=getResources().getColor(R.color.bottom_tab_text_press);
                displayText=getResources().getString(R.string.login_success);
                break;
            case LOGIN_STATE_FAILURE :
                mAnimationType=ANIMATION_TYPE_LOGIN_FAILURE;
                drawable=getResources().getDrawable(R.drawable.create_playlist_failure);
                color=getResources().getColor(R.color.create_playlist_failure_bg);
                // Appends msg after a space, for example the server's description or the fixed
                // network message.
                displayText=getResources().getString(R.string.login_failure)+" "+msg;
        }
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch(mAnimationType){
            case ANIMATION_TYPE_CHECK :
            case ANIMATION_TYPE_LOGIN_FAILURE:
                mOutAnim.setStartOffset(500);
            break;
            case ANIMATION_TYPE_LOGIN_SUCCESS :
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            break;
        }
        mAnimLayout.startAnimation(mOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    private boolean checkInput(){
        // Runs the checks in order and reports only the first failure. The trimmed password must
        // be 6 to 16 characters, so a 5-character password fails on length before
        // Tools.checkUserPassword is ever called.
        boolean isSuccess=false;
        
        if(mUsername.getText() == null || mUsername.getText().toString().trim().equals("")){
            setCheckInputStateLayout(CHECK_USERNAME_EMPTY);
        }else if(mPassword.getText() == null || mPassword.getText().toString().trim().equals("")){
            setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
        }else if(Tools.checkPhoneNumer(mUsername.getText().toString().trim())==false){
        	setCheckInputStateLayout(CHECK_USERNAME_INVALID);
        }else if(mPassword.getText().toString().trim().length() < 6 || mPassword.getText().toString().trim().length() > 16){
            setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
        }else if(Tools.checkUserPassword(mPassword.getText().toString().trim())==false){
            setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
        }else{
            isSuccess=true;
        }
        
        return isSuccess;
    }
    
    /**
     * The password parameter is final because onSuccess hashes it inside the callback.
     */
    private void login(String phone,final String password){
        HttpUtils.login(phone, password, new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                setLoginStateLayout(LOGIN_STATE_FAILURE,"\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                // Passing null removes both the pending timeout Runnable and any queued message,
                // so the timeout cannot fire after the response.
                mLoadingHandler.removeCallbacksAndMessages(null);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    isDelay=false;
                    mLoadingDialog = null;
                }
            }
            
            @Override
            public void onStart() {
                super.onStart();
                
                // Opens only one dialog, and arms the 20 × 1000 = 20000 ms timeout only together
                // with that dialog.
                if (mLoadingDialog == null) {
                    mLoadingDialog = Tools.createLoadingDialog(LoginActivity.this, "\u6b63\u5728\u767b\u5f55...");
                    mLoadingDialog.show();
                    
                    isDelay=true;
                    mLoadingHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            mLoadingHandler.sendEmptyMessage(0);
                        }
                    }, 20*1000);
                    
                }
            }
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<User> loginRes=GSonHelper.json2User(content);
                // A state of 1 counts as success. Any other state shows the server's description
                // in the failure banner.
                if(loginRes.getState()==1){
                    User user=loginRes.getData();
                    QMTTApplication app=(QMTTApplication)LoginActivity.this.getApplication();
                    // The plain password is replaced by its MD5 before the user is stored on the
                    // application.
                    user.setPassword(MD5.md5(password));
                    app.setUser(user);
                    
                    // A userId of 0 skips caching the login flag and id, but the success banner is
                    // still shown.
                    if (user.getUserId() != 0) {  //登录成功，保存已经登录的userId
                        Tools.saveCachedUserLoginState(LoginActivity.this, true);  
                        Tools.saveCachedUserId(LoginActivity.this, user.getUserId());
                    }
                    
                    setLoginStateLayout(LOGIN_STATE_SUCCESS,"");
                }else{
                    setLoginStateLayout(LOGIN_STATE_FAILURE, loginRes.getDescription());
                }
            }});
    }

    @Override
    protected void onPause() {
        super.onPause();
        Gardevia.onPause(this);
    }
}
