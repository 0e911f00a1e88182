/*
 * Collects and checks a login password for a user who arrived with an account object and a site
 * code, then sends it to the server to bind it to that account. onCreate reads both values from
 * the intent, init reuses the registration layout with the code rows hidden, and the finish button
 * runs checkInput before bindingPassword. Check failures and the server outcome share one sliding
 * banner. A successful reply saves the returned user as logged in and moves on to the result
 * screen.
 */
package com.fendevel.qmtt.module.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

public class BindingPwdActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener{

	/**
	 * Outcome codes for setRegisterStateLayout; the CHECK_ codes go only to
	 * setCheckInputStateLayout, so the two sets never meet in one switch.
	 */
	private final int REGISTE_SUCCESS = 1;
	private static final int CHECK_PASSWORD_EMPTY = 3;
	private static final int CHECK_PASSWORD_INVALID = 5;
	private static final int CHECK_PASSWORD_INEQUALITY = 6;
	private static final int CHECK_PASSWORD_LENGTH_INVALID = 7;
	private final int REGISTE_FAILURE = 2;
	private QMTTUser mUser;
	/**
	 * Stays -1 when the intent extra is missing, and is sent as text, so that case reaches the
	 * server as "-1".
	 */
	private int mWebsite = -1;
	private HeadView mHeadTitle;
	private QMTTEmojiEdit mUserCodeInput, mUserPasswordInput, mUserPasswordConfirmInput;
	private TextView mGetUserCode, mRegiste, mSubTitle;
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	private Animation mInAnim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		// mUser must be present: bindingPassword reads its phone, open id, nickname and avatar
		// with no null check.
		mUser = (QMTTUser) getIntent().getParcelableExtra("intent_user");
		mWebsite = getIntent().getIntExtra("intent_website", -1);
		init();
	}
	private void init() {
		mRegiste = (TextView) findViewById(R.id.registe_button);
		mHeadTitle = (HeadView) findViewById(R.id.registe_head);
		// One animation serves every banner message here, and its listener callbacks do nothing,
		// so the banner stays in place after sliding in.
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		mAnimLayout = (LinearLayout) findViewById(R.id.registe_state_layout);
		mAnimText = (TextView) findViewById(R.id.registe_state);
		mUserCodeInput = (QMTTEmojiEdit) findViewById(R.id.registe_code_input);
		mUserPasswordInput = (QMTTEmojiEdit) findViewById(R.id.registe_password_input);
		mUserPasswordConfirmInput = (QMTTEmojiEdit) findViewById(R.id.registe_password_confirm_input);
		mGetUserCode = (TextView) findViewById(R.id.registe_get_usercode);
		mSubTitle = (TextView) findViewById(R.id.registe_tips);
		
		//隐藏验证码输入
		((View)mGetUserCode.getParent()).setVisibility(View.GONE);
		((View) mUserCodeInput.getParent()).setVisibility(View.GONE);
		
		mHeadTitle.setTitleText("填写密码");
		mHeadTitle.setLeftIconListener(this);
		mRegiste.setOnClickListener(this);
		mGetUserCode.setOnClickListener(this);
		
		mSubTitle.setText("请设置当您用手机号登录时，需要使用的登录密码！");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registe_password_clear:
			mUserPasswordInput.setText("");
			break;
		case R.id.registe_password_confirm_clear:
			mUserPasswordConfirmInput.setText("");
			break;
		case R.id.registe_button://点击完成
			if(checkInput()){
				String password = mUserPasswordInput.getText().toString().trim();
				bindingPassword(password);
			}
			break;
		// The header back icon opens the login screen before finishing, so leaving here always
		// lands on login.
		case R.id.head_back:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		}
	}
	private boolean checkInput(){
		boolean isValid = false;
		// Only the first failure is shown, checked in this order: empty, length outside 6 to 16,
		// HelpTools.checkUserPassword, then a match with the confirmation. All are measured after
		// trim, so "  abc12  " counts as 5 characters and gets the length message.
		if (mUserPasswordInput.getText() == null || mUserPasswordInput.getText().toString().trim().equals("")) {
			setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
		}else if (mUserPasswordInput.getText().toString().trim().length() < 6 || mUserPasswordInput.getText().toString().trim().length() > 16){
			setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
		}else if(!HelpTools.checkUserPassword(mUserPasswordInput.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
		}else if(!mUserPasswordInput.getText().toString().trim().equals(mUserPasswordConfirmInput.getText().toString().trim())){
			setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
		}else {
			isValid = true;
		}
		return isValid;
	}
	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	@Override
	public void onAnimationEnd(Animation arg0) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	private void setCheckInputStateLayout(int flag){
		String displayText = null;
		// Clearing first makes the slide-in restart from the beginning if the user taps again
		// while a banner is still moving.
		mAnimLayout.clearAnimation();
		switch (flag) {
		case CHECK_PASSWORD_EMPTY:
			displayText = getResources().getString(R.string.register_password_empty);
			break;
		case CHECK_PASSWORD_LENGTH_INVALID:
			displayText = getResources().getString(R.string.register_invalid_password_length);
			break;
		case CHECK_PASSWORD_INVALID:
			displayText = getResources().getString(R.string.register_invalid_password);
			break;
		case CHECK_PASSWORD_INEQUALITY:
			displayText = getResources().getString(R.string.register_password_ineqality);
			break;
		// An unknown flag leaves displayText null, so the banner shows no text but still uses the
		// failure colour and icon.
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
	private void bindingPassword(String password){
		// Only the MD5 digest of the password is sent; the site code is turned into a string, and
		// the other fields come from the account passed in.
		HttpUtils.bindingPassword(mUser.getPhone(), MD5.md5(password), mUser.getOpenId(),"" + mWebsite, mUser.getNickname(), mUser.getAvatar(), new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				setRegisterStateLayout(REGISTE_FAILURE, "网络异常");
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResultData<QMTTUser> registerRes = GSonHelper.json2User(content);
				QMTTUser user = registerRes.getData();
				// getUserId is read only when the state is 1, and a zero id counts as failure even
				// then.
				if (registerRes.getState() == 1 && user.getUserId() != 0) {
					setRegisterStateLayout(REGISTE_SUCCESS, "");
					// The user is marked as having completed its profile and given the site code
					// before it is saved as the logged-in user.
					user.setImprove(true);
					user.setWebSite(mWebsite);
					//登录请求成功，保存用户登录状态
					HelpTools.userLogin(BindingPwdActivity.this, user);
					Intent registerResultIntent = new Intent(BindingPwdActivity.this, RegisterResultActivity.class);
					startActivity(registerResultIntent);
					finish();
				} else {
					setRegisterStateLayout(REGISTE_FAILURE, registerRes.getDescription());
				}
			}
		});
	}
	private void setRegisterStateLayout(int state, String msg){
		Drawable drawable = null;
		int color = 0;
		String displayText = null;
		// There is no default branch: any other state keeps a null icon and text and a colour of
		// 0.
		switch (state) {
		case REGISTE_SUCCESS:
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			displayText = getResources().getString(R.string.registe_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
			break;
		case REGISTE_FAILURE:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.registe_failure) + " " + msg;
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		
		mAnimLayout.startAnimation(mInAnim);
	}
}
