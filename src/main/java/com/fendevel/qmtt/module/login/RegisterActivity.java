/*
 * Drives one screen used both to create an account and to reset a password; the "user_registe"
 * intent extra read in init decides which. The user types a phone number and taps the get-code
 * button. That requests an SMS code, starts a 60-second countdown (a Timer posting ticks to
 * mHandler) and registers SmsReceiver to fill the code field automatically. Submitting runs
 * checkInput, then sends the phone, an MD5 of the password, the verify type and the code to the
 * server. Every outcome appears in a banner that slides in through mInAnim, and mAnimationType
 * tells onAnimationEnd whether to slide it away or open the next screen.
 */
package com.fendevel.qmtt.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.login.QTFindPwdSuccessActivity;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Case : 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, Animation.AnimationListener {
	
	private TextView 					mRegister ,mGetUserCode;
	private HeadView 					mHeadTitle;
	private QMTTEmojiEdit				mUserPhoneInput,
										mUserCodeInput,
										mUserPasswordInput,
										mUserPasswordConfirmInput;
	private ImageView 					mClearPhoneNumIcon,
										mClearUserCodeIcon,
										mClearPasswordIcon,
										mClearPasswordConfirmIcon;
	private TextView					mSubTitle;
	private Handler						mHandler;
	private Timer						mTimer;
	private TimerTask					mTask;
	/**
	 * Seconds left in the resend countdown; reset to 60 on each get-code tap and decremented once
	 * per handler tick.
	 */
	private int 						mTime = 60;
	/**
	 * True from the start of a code request until the countdown ends; while set, onTextChanged
	 * leaves the get-code button as the countdown set it.
	 */
	private boolean						isGettingCode = false;
	
	/* 注册 || 找回密码 */
	private int mRegisterType = -1;
	/* 验证类型 */
	private int verifyType = Constant.USERCODE_TYPE_REGISTER;
	
	/* 动画 */
	private Animation 			mInAnim,mOutAnim;
	private LinearLayout 		mAnimLayout;
	private TextView 			mAnimText;
	
	/* 信息校验错误标识 */
	private static final int 	CHECK_PHONE_EMPTY 				= 0x00001,
								CHECK_CODE_EMPTY				= 0x00002,
								CHECK_PASSWORD_EMPTY 			= 0x00003,
								CHECK_PHONE_INVALID 			= 0x00004,
								CHECK_PASSWORD_INVALID 			= 0x00005,
								CHECK_PASSWORD_INEQUALITY		= 0x00006,
								CHECK_PASSWORD_LENGTH_INVALID	= 0x00007;
	
	/**
	 * Outcome flags for setRegisterStateLayout. Their values overlap the CHECK_ flags, but each
	 * set is only switched on in its own method.
	 */
	private final int			REGISTER_SUCCESS				= 0x00001,
								REGISTER_FAILURE				= 0x00002,
								FIND_PASSWORD_SUCCESS			= 0x00003,
								FIND_PASSWORD_FAILURE			= 0x00004,
								USER_CODE_PHONE_EXISTS			= 0x00005;
	
	/* 本次动画类型 */
	private int mAnimationType = 0x00000;
	/**
	 * Values for mAnimationType. The check and failure types make onAnimationEnd slide the banner
	 * out; the two success types make it open the next screen.
	 */
	private final int			ANIMATION_TYPE_CHECK			= 0x00001,
								ANIMATION_TYPE_REGISTER_SUCCESS = 0x00002,
								ANIMATION_TYPE_REGISTER_FAILURE	= 0x00003,
								ANIMATION_TYPE_FIND_PASSWORD_SUCCESS = 0x00004;
	
	private QMTTApplication mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		
		init();
	}
	
	private void init(){
		// Defaults to account creation when the extra is missing. Any value other than the two
		// handled below keeps the register verify type and the default labels.
		mRegisterType = getIntent().getIntExtra("user_registe", Constant.REGISTER_USER);
		
		mRegister 					= (TextView) findViewById(R.id.registe_button);
		mHeadTitle 					= (HeadView) findViewById(R.id.registe_head);
		mInAnim							= AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOutAnim						= AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		// Only the in-animation has a listener, so onAnimationEnd fires when a banner has finished
		// sliding in, never after it slides out.
		mInAnim.setAnimationListener(this);
		mAnimLayout 				= (LinearLayout) findViewById(R.id.registe_state_layout);
		mAnimText 					= (TextView) findViewById(R.id.registe_state);
		mUserPhoneInput 			= (QMTTEmojiEdit) findViewById(R.id.registe_phone_input);
		mUserCodeInput 				= (QMTTEmojiEdit) findViewById(R.id.registe_code_input);
		mUserPasswordInput 			= (QMTTEmojiEdit) findViewById(R.id.registe_password_input);
		mUserPasswordConfirmInput 	= (QMTTEmojiEdit) findViewById(R.id.registe_password_confirm_input);
		mClearPhoneNumIcon 			= (ImageView) findViewById(R.id.registe_phone_clear);
		mClearUserCodeIcon 			= (ImageView) findViewById(R.id.registe_code_clear);
		mClearPasswordIcon 			= (ImageView) findViewById(R.id.registe_password_clear);
		mClearPasswordConfirmIcon 	= (ImageView) findViewById(R.id.registe_password_confirm_clear);
		mGetUserCode				= (TextView) findViewById(R.id.registe_get_usercode);
		mSubTitle					= (TextView) findViewById(R.id.registe_tips);
		mHeadTitle.setLeftIconListener(this);
		mUserPhoneInput.addTextChangedListener(this);
		mUserCodeInput.addTextChangedListener(this);
		mUserPasswordInput.addTextChangedListener(this);
		mUserPasswordConfirmInput.addTextChangedListener(this);
		mRegister.setOnClickListener(this);
		mApp						= (QMTTApplication) getApplication();
		
		switch(mRegisterType){
			case Constant.REGISTER_USER:
				verifyType 			= Constant.USERCODE_TYPE_REGISTER;
				break;
			case Constant.FIND_PASSWORD:
				verifyType			= Constant.USERCODE_TYPE_FIND_PASSWORD;
				mHeadTitle.setTitleText(getResources().getString(R.string.login_find_back));
				mRegister.setText(getResources().getString(R.string.login_find_back));
				mSubTitle.setText(getResources().getString(R.string.register_find_back_tips));
				mUserPasswordInput.setHint(getResources().getString(R.string.register_find_password_hint));
				mUserPasswordConfirmInput.setHint(getResources().getString(R.string.register_find_password_hint_confirm));
				break;
		}
		
		// Created on the UI thread in onCreate, so the timer thread's ticks are handled where
		// views can be touched. dispatchMessage is overridden, so every message counts as a tick
		// whatever its what. Each tick shows the count, then decrements it: the first shows 60 and
		// leaves 59, and the sixtieth shows 1 and reaches 0. At 0 the label is restored, the
		// button is re-enabled only if the phone still passes HelpTools.checkPhoneNumber, and the
		// timer is cancelled.
		mHandler					= new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				mGetUserCode.setText(String.format(getResources().getString(R.string.register_get_usercode_resend), mTime));
				mTime--;
				if(mTime == 0){
					isGettingCode = false;
					mGetUserCode.setText(getResources().getString(R.string.register_get_usercode));
					if(HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString())){
						mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
						mGetUserCode.setEnabled(true);
						mGetUserCode.setOnClickListener(RegisterActivity.this);
					}else{
						mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
						mGetUserCode.setEnabled(false);
						mGetUserCode.setOnClickListener(null);
					}
					if(mTimer != null){
						mTimer.cancel();
					}
					if(mTask != null){
						mTask.cancel();
					}
					mTimer				= null;
					mTask				= null;
				}
			}
		};
		// Set once here; onTextChanged and the countdown end then add or remove this listener as
		// the phone field changes.
		mGetUserCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.registe_get_usercode:
			// A blank phone number only shows a banner; no receiver, timer or request is started.
			if(mUserPhoneInput.getText() == null || mUserPhoneInput.getText().toString().trim().equals("")){
				setCheckInputStateLayout(CHECK_PHONE_EMPTY);
			}else{
				if(!HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString())){
					setCheckInputStateLayout(CHECK_PHONE_INVALID);
					return ;
				}
				/*
				 * 监听短信验证码
				 */
				if(mSmsFilter == null){
					mSmsFilter 				= new IntentFilter();
					mSmsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
					mSmsFilter.setPriority(999);
				}
				// mSmsIsRegister records that onDestroy must unregister this receiver.
				registerReceiver(mSmsReceiver, mSmsFilter);
				mSmsIsRegister 				= true;
				
				final String phoneNumber 	= mUserPhoneInput.getText().toString().trim();
				// A fresh Timer and counter for each request. The task only posts to mHandler
				// because a Timer runs its tasks on its own background thread.
				mTimer 						= new Timer();
				mTime 						= 60;
				mTask 						= new TimerTask() {
					
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				};
				// Zero delay, so the label switches to the countdown at once and then updates
				// every 1000 ms.
				mTimer.schedule(mTask, 0, 1000);
				// The button is disabled before the request goes out, so a second tap cannot start
				// another countdown.
				mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
				mGetUserCode.setEnabled(false);
				mGetUserCode.setOnClickListener(null);
				getUserCode(phoneNumber, verifyType);
			}
			break;
		case R.id.registe_phone_clear:
			mUserPhoneInput.setText("");
			break;
		case R.id.registe_code_clear:
			mUserCodeInput.setText("");
			break;
		case R.id.registe_password_clear:
			mUserPasswordInput.setText("");
			break;
		case R.id.registe_password_confirm_clear:
			mUserPasswordConfirmInput.setText("");
			break;
		case R.id.registe_button:
			// When checkInput returns false it has already shown a banner, so nothing else happens
			// here.
			if(checkInput()){
				final String phone 		= mUserPhoneInput.getText().toString().trim();
				final String password	= mUserPasswordInput.getText().toString().trim();
				final String userCode 	= mUserCodeInput.getText().toString().trim();
				// The server receives an MD5 digest of the trimmed password, not the typed text.
				registerOrFindPassword(phone, MD5.md5(password), verifyType, userCode);
			}
			break;
		// Back arrow in HeadView; opens LoginActivity explicitly and finishes this screen.
		case R.id.head_back:
			/*
			 * 返回登录页面
			 */
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		}
	}
	
	/**
	 * 检测输入内容
	 */
	private boolean checkInput(){
		
		// Only the first failing rule is reported, in this order: phone empty, code empty,
		// password empty, phone format, password length, password characters, confirmation match.
		// The confirmation field is only compared, so an empty confirmation fails as a mismatch.
		boolean checkResult = false;
		
		if(mUserPhoneInput.getText() == null || mUserPhoneInput.getText().toString().trim().equals("")){
			setCheckInputStateLayout(CHECK_PHONE_EMPTY);
		}else if(mUserCodeInput.getText() == null || mUserCodeInput.getText().toString().trim().equals("")){
			setCheckInputStateLayout(CHECK_CODE_EMPTY);
		}else if(mUserPasswordInput.getText() == null || mUserPasswordInput.getText().toString().trim().equals("")){
			setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
		}else if(!HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PHONE_INVALID);
		}else if(mUserPasswordInput.getText().toString().trim().length() < 6 || mUserPasswordInput.getText().toString().trim().length() > 16){
			setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
		}else if(!HelpTools.checkUserPassword(mUserPasswordInput.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
		}else if(!mUserPasswordInput.getText().toString().trim().equals(mUserPasswordConfirmInput.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
		}else{
			checkResult = true;
		}
		
		return checkResult;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Check errors and all failure results slide back out 500 ms after sliding in, leaving the
		// user on this screen to retry.
		if(mAnimationType == ANIMATION_TYPE_CHECK || mAnimationType == ANIMATION_TYPE_REGISTER_FAILURE){
			mOutAnim.setStartOffset(500);
			mAnimLayout.startAnimation(mOutAnim);
		}else{
			/*
			 * 注册或找回密码成功后
			 */
			try {
				// On success the banner stays for a further 500 ms pause before the next screen
				// opens.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(mAnimationType == ANIMATION_TYPE_REGISTER_SUCCESS){
				Intent registerResultIntent = new Intent(this, RegisterResultActivity.class);
				startActivity(registerResultIntent);
			}else{
				Intent findPasswordIntent = new Intent(this, QTFindPwdSuccessActivity.class);
				startActivity(findPasswordIntent);
			}
			// Finishing removes this screen, so back does not return to a completed form.
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves all four fields, so a keystroke in any of them recomputes all four
		// clear icons. The phone branch is skipped whenever isGettingCode is set, which also hides
		// the phone clear icon during a code request.
		if(mUserPhoneInput.getText().toString().trim().length() > 0 && !isGettingCode){
			// Only length is checked here: 10 characters disable the button and 11 or more enable
			// it. HelpTools.checkPhoneNumber runs when the button is tapped.
			if(mUserPhoneInput.getText().toString().trim().length() < 11){
				mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
				mGetUserCode.setEnabled(false);
				mGetUserCode.setOnClickListener(null);
			}else{
				mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
				mGetUserCode.setEnabled(true);
				mGetUserCode.setOnClickListener(this);
			}
			mClearPhoneNumIcon.setVisibility(View.VISIBLE);
			mClearPhoneNumIcon.setOnClickListener(this);
		}else{
			mClearPhoneNumIcon.setVisibility(View.INVISIBLE);
			mClearPhoneNumIcon.setOnClickListener(null);
		}
		if(mUserCodeInput.getText().toString().trim().length() > 0){
			mClearUserCodeIcon.setVisibility(View.VISIBLE);
			mClearUserCodeIcon.setOnClickListener(this);
		}else{
			mClearUserCodeIcon.setVisibility(View.INVISIBLE);
			mClearUserCodeIcon.setOnClickListener(null);
		}
		if(mUserPasswordInput.getText().toString().trim().length() > 0){
			mClearPasswordIcon.setVisibility(View.VISIBLE);
			mClearPasswordIcon.setOnClickListener(this);
		}else{
			mClearPasswordIcon.setVisibility(View.INVISIBLE);
			mClearPasswordIcon.setOnClickListener(null);
		}
		if(mUserPasswordConfirmInput.getText().toString().trim().length() > 0){
			mClearPasswordConfirmIcon.setVisibility(View.VISIBLE);
			mClearPasswordConfirmIcon.setOnClickListener(this);
		}else{
			mClearPasswordConfirmIcon.setVisibility(View.INVISIBLE);
			mClearPasswordConfirmIcon.setOnClickListener(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
	
	/**
	 * 显示输入校验错误提示
	 */
	private void setCheckInputStateLayout(int flag){
		// Set before the animation starts, so onAnimationEnd treats this banner as a check error
		// and slides it out.
		mAnimationType = ANIMATION_TYPE_CHECK;
		String displayText 	= null;
		switch(flag){
		case CHECK_PHONE_EMPTY:
			displayText 	= getResources().getString(R.string.register_phone_empty);
			break;
		case CHECK_CODE_EMPTY:
			displayText 	= getResources().getString(R.string.register_code_empty);
			break;
		case CHECK_PASSWORD_EMPTY:
			displayText 	= getResources().getString(R.string.register_password_empty);
			break;
		case CHECK_PASSWORD_INVALID:
			displayText 	= getResources().getString(R.string.register_invalid_password);
			break;
		case CHECK_PASSWORD_INEQUALITY:
			displayText 	= getResources().getString(R.string.register_password_ineqality);
			break;
		case CHECK_PHONE_INVALID:
			displayText 	= getResources().getString(R.string.register_invalid_phone);
			break;
		case CHECK_PASSWORD_LENGTH_INVALID:
			displayText 	= getResources().getString(R.string.register_invalid_password_length);
			break;
		}
		Drawable drawable 			= getResources().getDrawable(R.drawable.icon_head_failure);
		int bgColor 			= getResources().getColor(R.color.head_failure_bg);
		
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(bgColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		
		// Restarting mInAnim replaces any banner already showing; the type set above decides what
		// happens when it ends.
		mAnimLayout.startAnimation(mInAnim);
	}
	
	/**
	 * 获取手机验证码
	 * 
	 * @param verifyType 1:注册;2:找回密码
	 */
	private void getUserCode(String phoneNumber,int verifyType){
		// isGettingCode is set only when the client reports the request started. onFailure does
		// nothing, so a failed request leaves the countdown running.
		HttpUtils.getUserCode(phoneNumber, verifyType, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
				isGettingCode = true;
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				final ResultData<HashMap<String, String>> userCodeRes = GSonHelper.json2Map(response);
				// A state other than 1 shows the server's description in a failure banner that
				// slides away; the countdown is not reset.
				if(userCodeRes.getState() != 1){
					/*
					 * 获取验证码失败 
					 */
					setRegisterStateLayout(USER_CODE_PHONE_EXISTS, userCodeRes.getDescription());
				}
			}
			
		});
	}
	
	/**
	 * 注册或找回密码
	 * 
	 * @param phone 手机号码
	 * @param password	密码
	 * @param verifyType	验证类型 1:注册;2:找回密码
	 * @param verifyCode	短信验证码 
	 */
	private void registerOrFindPassword(final String phone,final String password,int verifyType,String verifyCode){
		// Only onSuccess reacts; a failed request shows nothing and leaves the form as it was.
		HttpUtils.registerOrFindPassword(phone, password, verifyType, verifyCode, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				final ResultData<QMTTUser> registerRes = GSonHelper.json2User(response);
				// State 1 means success. The branch then taken depends on mRegisterType, not on
				// verifyType.
				if(registerRes.getState() == 1){
					/*
					 * 注册或找回密码成功 
					 */
					if(mRegisterType == Constant.REGISTER_USER){
						// 注册
						setRegisterStateLayout(REGISTER_SUCCESS,"");
						// The returned user gets the phone and an MD5 of the password argument.
						// That argument already holds the digest sent to the server.
						final QMTTUser user 	= registerRes.getData();
						user.setPhone(phone);
						user.setPassword(MD5.md5(password));
						final QMTTApplication app = (QMTTApplication) getApplication();
						// A user id of 0 is treated as no id, so login state is cached only for a
						// non-zero id; the user is stored on the application either way.
						if(user.getUserId() != 0){
							HelpTools.saveCachedUserLoginState(RegisterActivity.this, true);
							HelpTools.saveCachedUserId(RegisterActivity.this, user.getUserId());
						}
						app.setUser(user);
					}else{
						// 找回密码
						setRegisterStateLayout(FIND_PASSWORD_SUCCESS,"");
					}
				}else{
					/*
					 * 注册或找回密码失败 
					 */
					if(mRegisterType == Constant.REGISTER_USER) setRegisterStateLayout(REGISTER_FAILURE,registerRes.getDescription());
					else setRegisterStateLayout(FIND_PASSWORD_FAILURE,registerRes.getDescription());
				}
			}
			
		});
	}
	
	
	/**
	 * 注册或找回密码结果
	 */
	private void setRegisterStateLayout(final int flag,String message){
		// Each flag sets the banner icon, text, colour and mAnimationType. An unknown flag leaves
		// the text null and the colour fully transparent.
		Drawable drawable 			= null;
		String displayText 	= null;
		int bgColor 			= 0x00000000;
		switch(flag){
		case REGISTER_SUCCESS:
			mAnimationType = ANIMATION_TYPE_REGISTER_SUCCESS;
			drawable 		= getResources().getDrawable(R.drawable.icon_head_success);
			displayText 	= getResources().getString(R.string.registe_success);
			bgColor 		= getResources().getColor(R.color.bottom_tab_text_press);
			break;
		case REGISTER_FAILURE:
			mAnimationType = ANIMATION_TYPE_REGISTER_FAILURE;
			drawable 		= getResources().getDrawable(R.drawable.icon_head_failure);
			// The server's description is appended to the fixed failure label after a space.
			displayText 	= getResources().getString(R.string.registe_failure) + " " + message;
			bgColor 		= getResources().getColor(R.color.head_failure_bg);
			break;
		case FIND_PASSWORD_SUCCESS:
			mAnimationType = ANIMATION_TYPE_FIND_PASSWORD_SUCCESS;
			drawable 		= getResources().getDrawable(R.drawable.icon_head_success);
			displayText 	= getResources().getString(R.string.findpassword_success);
			bgColor 		= getResources().getColor(R.color.bottom_tab_text_press);
			break;
		case FIND_PASSWORD_FAILURE:
			// Reset failures reuse the register failure type, so the banner slides out instead of
			// navigating.
			mAnimationType = ANIMATION_TYPE_REGISTER_FAILURE;
			drawable 		= getResources().getDrawable(R.drawable.icon_head_failure);
			displayText 	= getResources().getString(R.string.findpassword_failure) + " " + message;
			bgColor 		= getResources().getColor(R.color.head_failure_bg);
			break;
		case USER_CODE_PHONE_EXISTS:
			mAnimationType = ANIMATION_TYPE_REGISTER_FAILURE;
			drawable 		= getResources().getDrawable(R.drawable.icon_head_failure);
			displayText 	= message;
			bgColor 		= getResources().getColor(R.color.head_failure_bg);
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(bgColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);
	}
	
	/**
	 * Lets onDestroy skip unregistering when no get-code tap ever registered the receiver.
	 */
	private boolean mSmsIsRegister = false;
	private IntentFilter mSmsFilter;
	private final SmsReceiver mSmsReceiver 			= new SmsReceiver();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSmsIsRegister){
			try{
				// Any exception from unregistering is caught and printed, so teardown continues.
				unregisterReceiver(mSmsReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * An inner class, so it can write straight into mUserCodeInput of the enclosing screen.
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each element of the pdus extra is one raw PDU byte array. A long SMS arrives as
			// several, and each is decoded and checked on its own.
			final Object[] pdus 	= (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				final SmsMessage smsMessage= SmsMessage
						.createFromPdu((byte[]) pdu);
				// Only messages from this one fixed sender address fill the code field; any other
				// SMS is ignored.
				if(smsMessage.getOriginatingAddress().equals("10690000000001")){
					final String msg = smsMessage.getDisplayMessageBody();
					mUserCodeInput.setText(getRegisterCode(msg));
				}
				smsMessage.getMessageBody();
				smsMessage.getOriginatingAddress();
			}
		}
		
		/**
		 * Returns the text starting at the first digit, at most 6 characters long. "code 482913
		 * valid" gives "482913", "code 4821" gives "4821", and a message with no digit gives an
		 * empty string.
		 */
		private String getRegisterCode(final String message){
			String code 			= "";
			final char[] chars 	= message.toCharArray();
			for(int i = 0; i < message.length(); i++){
				final char s 	= chars[i];
				if(Character.isDigit(s)){
					code 		= message.substring(i, Math.min(i + 6, message.length()));
					break;
				}
			}
			return code;
		}
	}

}
