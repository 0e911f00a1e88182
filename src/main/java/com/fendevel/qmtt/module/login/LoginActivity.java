/*
 * Signs a user in by phone and password, or hands off to social sign-in, and reports each outcome
 * in a banner that slides in and, for errors, back out. onClick validates through checkInput and
 * then calls login, whose response handler shows a loading dialog guarded by a 20-second timeout
 * handler. The banner helpers set mAnimationType before starting the in-animation. onAnimationEnd
 * reads that field to decide whether to slide the banner out after a pause or to close the screen
 * after a success. Social sign-in results come back through onActivityResult and go to the
 * matching SSO handler.
 */
package com.fendevel.qmtt.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.help.SyncDataUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTEmojiEdit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, Animation.AnimationListener{
	
	/**
	 * Validation codes go only to setCheckInputStateLayout and login outcomes only to
	 * setLoginStateLayout, so their equal values never clash.
	 */
	private static final int CHECK_USERNAME_EMPTY = 1;
	private static final int CHECK_PASSWORD_EMPTY = 2;
	private static final int CHECK_USERNAME_INVALID = 3;
	private static final int CHECK_PASSWORD_INVALID = 4;
	private static final int CHECK_PASSWORD_LENGTH_INVALID = 5;
	private static final int LOGIN_STATE_SUCCESS = 1;
	private static final int LOGIN_STATE_FAILURE = 2;
	private ImageView mMiddleImage,mClearUsernameIcon, mClearPasswordIcon, mLoginByQQ, mLoginByWB, mLoginByWX;
	private QMTTEmojiEdit mUsername, mPassword;
	private TextView mLoginButton, mRegisterButton, mFindPassword;
	private Animation mInAnim, mOutAnim;
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	/**
	 * Written by the banner helpers and read in onAnimationEnd. It must be set before the
	 * in-animation starts, or the end callback acts on the previous message.
	 */
	private int mAnimationType = 0;
	private final int ANIMATION_TYPE_CHECK = 1;
	private final int ANIMATION_TYPE_LOGIN_FAILURE = 2;
	private final int ANIMATION_TYPE_LOGIN_SUCCESS = 3;
	private Dialog mLoadingDialog;
	/**
	 * True only while a loading dialog opened in onStart is showing; the timeout handler checks it
	 * so that a late message does nothing.
	 */
	private boolean isDelay = false;
	private Handler mLoadingHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Social sign-in started through AuthorLogin returns here. The result is passed on only if
		// a controller exists and has a handler for this request code.
		if (AuthorLogin.mController != null) {
			UMSsoHandler ssoHandler = AuthorLogin.mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	private void init() {
		mMiddleImage = (ImageView) findViewById(R.id.login_middle_image);
		ViewGroup.LayoutParams params = mMiddleImage.getLayoutParams();
		// Height is the first value from HelpTools.getPhoneWidthAndHeight scaled by 125/360; for
		// example, 720 gives 250.
		params.height = (int) (HelpTools.getPhoneWidthAndHeight(this)[0] * (125.0/360));
		mMiddleImage.setLayoutParams(params);
		// Giving the image focus stops either input field from taking focus when the screen opens.
		mMiddleImage.setFocusable(true);
		mMiddleImage.setFocusableInTouchMode(true);
		mMiddleImage.requestFocus();
		mUsername = (QMTTEmojiEdit) findViewById(R.id.login_username);
		mPassword = (QMTTEmojiEdit) findViewById(R.id.login_password);
		mClearUsernameIcon = (ImageView) findViewById(R.id.login_username_clear);
		mClearPasswordIcon = (ImageView) findViewById(R.id.login_password_clear);
		mRegisterButton = (TextView) findViewById(R.id.login_registe);
		mLoginButton = (TextView) findViewById(R.id.login_login);
		mLoginByQQ = (ImageView) findViewById(R.id.login_by_qq);
		mLoginByWB = (ImageView) findViewById(R.id.login_by_weibo);
		mLoginByWX = (ImageView) findViewById(R.id.login_by_weixin);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		// The out-animation gets no listener, so onAnimationEnd runs only when mInAnim ends.
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mAnimLayout = (LinearLayout) findViewById(R.id.login_state_layout);
		mAnimText = (TextView) findViewById(R.id.login_state);
		
		mFindPassword = (TextView) findViewById(R.id.login_find_password);
		
		mUsername.addTextChangedListener(this);
		mPassword.addTextChangedListener(this);
		mRegisterButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mFindPassword.setOnClickListener(this);
		mLoginByQQ.setOnClickListener(this);
		mLoginByWB.setOnClickListener(this);
		mLoginByWX.setOnClickListener(this);
		
		//登录超时后关闭加载框并提示
		mLoadingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Acts only while the login is still pending. onFinish clears the dialog and
				// isDelay, so a timeout after the response has no effect.
				if (isDelay && mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					isDelay = false;
					mLoadingDialog = null;
					// On timeout the dialog is dropped and a failure banner asks the user to check
					// the network.
					setLoginStateLayout(LOGIN_STATE_FAILURE, "请检查网络连接");
				}
			}
		};
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher, so every change re-evaluates both clear icons; each icon
		// is clickable only while its field has text.
		if (mUsername.getText().toString().length() > 0) {
			mClearUsernameIcon.setVisibility(View.VISIBLE);
			mClearUsernameIcon.setOnClickListener(this);
		}else{
			mClearUsernameIcon.setVisibility(View.INVISIBLE);
			mClearUsernameIcon.setOnClickListener(null);
		}
		if (mPassword.getText().toString().length() > 0) {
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
		switch (v.getId()) {
		case R.id.login_username_clear:
			mUsername.setText("");
			break;
		case R.id.login_password_clear:
			mPassword.setText("");
			break;
		case R.id.login_login://点击登陆
			if(checkInput()){
				final String phone = mUsername.getText().toString().trim();
				final String password = mPassword.getText().toString().trim();
				login(phone, password);
			}
			break;
		case R.id.login_registe://点击注册
			// Register and find-password open the same screen, told apart by the user_registe
			// extra, and this screen then closes.
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			registerIntent.putExtra("user_registe", Constant.REGISTER_USER);
			startActivity(registerIntent);
			finish();
			break;
		case R.id.login_find_password:
			Intent findIntent = new Intent(this, RegisterActivity.class);
			findIntent.putExtra("user_registe", Constant.FIND_PASSWORD);
			startActivity(findIntent);
			finish();
			break;
		case R.id.login_by_weixin:
			// The three social buttons hand the whole flow to AuthorLogin; their results arrive
			// later in onActivityResult.
			AuthorLogin.weiXinLogin(this);
			break;
		case R.id.login_by_weibo:
			AuthorLogin.weiBoLogin(this);
			break;
		case R.id.login_by_qq:
			AuthorLogin.QQLogin(this);
			break;
		}
	}
	private void setCheckInputStateLayout(int flag){
		// Set before the in-animation starts so that onAnimationEnd treats this as a check failure
		// and slides the banner back out.
		mAnimationType = ANIMATION_TYPE_CHECK;
		String displayText = null;
		switch (flag) {
		case CHECK_USERNAME_EMPTY:
			displayText = getResources().getString(R.string.register_phone_empty);
			break;
		case CHECK_USERNAME_INVALID:
			displayText = getResources().getString(R.string.register_invalid_phone);
			break;
		case CHECK_PASSWORD_EMPTY:
			displayText = getResources().getString(R.string.register_password_empty);
			break;
		case CHECK_PASSWORD_LENGTH_INVALID:
			displayText = getResources().getString(R.string.register_invalid_password_length);
			break;
		case CHECK_PASSWORD_INVALID:
			displayText = getResources().getString(R.string.register_invalid_password);
			break;
		// An unknown flag leaves the text null but still shows the failure icon and colour.
		default:
			break;
		}
		Drawable drawable = getResources().getDrawable(R.drawable.icon_head_failure);
		int color = getResources().getColor(R.color.head_failure_bg);
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		
		mAnimLayout.startAnimation(mInAnim);
	}
	private void setLoginStateLayout(int loginState, String msg){
		String displayText = null;
		int color = 0;
		Drawable drawable = null;
		switch (loginState) {
		case LOGIN_STATE_FAILURE:
			mAnimationType = ANIMATION_TYPE_LOGIN_FAILURE;
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			color = getResources().getColor(R.color.head_failure_bg);
			// The reason follows a space, for example the network note from onFailure or the
			// server's description.
			displayText = getResources().getString(R.string.login_failure) + " " + msg;
			break;
		case LOGIN_STATE_SUCCESS:
			mAnimationType = ANIMATION_TYPE_LOGIN_SUCCESS;
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
			displayText = getResources().getString(R.string.login_success);
			break;
		default:
			break;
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
		// Check and login failures keep the banner visible for 500 ms before it slides out.
		switch (mAnimationType) {
		case ANIMATION_TYPE_CHECK:
		case ANIMATION_TYPE_LOGIN_FAILURE:
			mOutAnim.setStartOffset(500);
			break;
		case ANIMATION_TYPE_LOGIN_SUCCESS:
			// On success the calling thread waits 500 ms and then finishes the screen; the
			// out-animation is still started after that.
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
		boolean isValid = false;
		// Only the first failing check is reported, in this order: empty phone, empty password,
		// phone format, password length 6 to 16 after trim, then password format.
		if (mUsername.getText() == null || mUsername.getText().toString().trim().equals("")) {
			setCheckInputStateLayout(CHECK_USERNAME_EMPTY);
		}else if(mPassword.getText() == null || mPassword.getText().toString().trim().equals("")){
			setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
		}else if(!HelpTools.checkPhoneNumber(mUsername.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_USERNAME_INVALID);
		}else if (mPassword.getText().toString().trim().length() < 6 || mPassword.getText().toString().trim().length() > 16){
			setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
		}else if(!HelpTools.checkUserPassword(mPassword.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
		}else {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * 用户登陆请求接口
	 * @param phone
	 * @param password
	 */
	private void login(final String phone, final String password) {
		// The password goes to HttpUtils.login as typed and trimmed; only its MD5 digest is kept
		// on the returned user.
		HttpUtils.login(phone, password, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				setLoginStateLayout(LOGIN_STATE_FAILURE, "请检查网络连接");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Removing every pending callback and message cancels the 20-second timeout once
				// the request ends.
				mLoadingHandler.removeCallbacksAndMessages(null);
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
					isDelay = false;
					mLoadingDialog = null;
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				// A dialog is created only if none exists. The delayed runnable posts message 0 to
				// the timeout handler after 20000 ms.
				if (mLoadingDialog == null) {
					mLoadingDialog = HelpTools.createLoadingDialog(LoginActivity.this, "正在登录...");
					mLoadingDialog.show();
					isDelay = true;
					mLoadingHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLoadingHandler.sendEmptyMessage(0);
						}
					}, 20000);
				}
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResultData<QMTTUser> loginRes = GSonHelper.json2User(content);
				// Any state other than 1 is a failure whose server description is shown.
				if (loginRes.getState() == 1) {
					QMTTUser user = loginRes.getData();
					QMTTApplication app = (QMTTApplication) getApplication();
					user.setPassword(MD5.md5(password));
					app.setUser(user);
					// A user id of 0 still shows the success banner, but the login state and id
					// are not cached.
					if (user.getUserId() != 0) {
						//登录请求成功，保存用户登录状态
						HelpTools.saveCachedUserLoginState(LoginActivity.this, true);
						HelpTools.saveCachedUserId(LoginActivity.this, user.getUserId());
					}
					// The success banner's end callback closes this screen, while the analytics
					// event and data sync below start at once in this callback.
					setLoginStateLayout(LOGIN_STATE_SUCCESS, "");
					//友盟统计用户登陆次数
					MobclickAgent.onEvent(LoginActivity.this, "login");
					//标记用户登录后需要同步云端数据
					HelpTools.saveCachedUserSyncState(LoginActivity.this, true);
					//用户登录成功同步云端数据
					SyncDataUtils.syncUserData(LoginActivity.this, user);
				}else {
					setLoginStateLayout(LOGIN_STATE_FAILURE, loginRes.getDescription());
				}
			}
		});
	}
}
