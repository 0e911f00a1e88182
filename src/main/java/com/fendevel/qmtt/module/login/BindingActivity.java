/*
 * Binds a phone number to the user passed in under the "intent_user" extra: the user types a phone
 * number, asks for an SMS code, and submits both. A code request starts a 60-second countdown, in
 * which a Timer thread posts to a main-thread Handler, and registers an SmsReceiver that can fill
 * in the code by itself. The isGettingCode flag links the countdown to onTextChanged, which must
 * not re-enable the code button while the countdown runs. Submitting validates the input, then
 * calls HttpUtils.checkBinding. Depending on the reply, the user is logged in and sent to
 * MainActivity, sent on to BindingPwdActivity, or shown the server's error text. Input errors
 * appear as a tip that slides in and then slides out.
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
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.login.QTFindPwdSuccessActivity;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机
 *
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher, Animation.AnimationListener {

	/**
	 * All four inputs share this activity as their TextWatcher, so an edit in any one of them
	 * re-evaluates every clear icon and the code button in onTextChanged.
	 */
	private QMTTEmojiEdit mUserPhoneInput;
	private QMTTEmojiEdit mUserCodeInput;
	private QMTTEmojiEdit mUserPasswordInput;
	private QMTTEmojiEdit mUserPasswordConfirmInput;
	/**
	 * Each clear icon is visible and clickable only while its input holds non-blank text.
	 */
	private ImageView mClearPhoneNumIcon, mClearUserCodeIcon;
	private ImageView mClearPasswordIcon, mClearPasswordConfirmIcon;
	private TextView mGetUserCode;
	private HeadView mHeadTitle;
	private TextView mRegiste, mSubTitle;
	private LinearLayout mAnimLayout;
	private TextView mAnimText;

	/**
	 * Only mInAnim gets this activity as its listener, so onAnimationEnd runs when the tip
	 * finishes sliding in.
	 */
	private Animation mInAnim, mOutAnim;

	private TimerTask mTask;
	private Timer mTimer;
	/**
	 * Seconds left in the resend countdown; it is reset to 60 on every code request.
	 */
	private int mTime = 60;
	private Handler mHandler;
	/**
	 * True from a valid code request until the countdown reaches 0; while it is true,
	 * onTextChanged leaves the code button disabled.
	 */
	private boolean isGettingCode = false;

	/**
	 * Flags passed to setCheckInputStateLayout to choose the tip text.
	 */
	private static final int CHECK_PHONE_EMPTY = 1;
	private static final int CHECK_CODE_EMPTY = 2;
	private static final int CHECK_PHONE_INVALID = 4;

	/**
	 * Read by onAnimationEnd: CHECK or FAILURE slide the tip back out, and any other value leaves
	 * this screen.
	 */
	private int mAnimationType = 0;
	private final int ANIMATION_TYPE_CHECK = 1;
	private final int ANIMATION_TYPE_REGISTER_SUCCESS = 2;
	private final int ANIMATION_TYPE_REGISTER_FAILURE = 3;

	/**
	 * Built on the first valid code request and reused by later requests.
	 */
	private IntentFilter mSmsFilter;
	private final SmsReceiver mSmsReceiver = new SmsReceiver();
	/**
	 * Set once registerReceiver has run, so onDestroy only unregisters a receiver that was
	 * registered.
	 */
	private boolean mSmsIsRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		init();
	}

	private void init() {
		mRegiste = (TextView) findViewById(R.id.registe_button);
		mHeadTitle = (HeadView) findViewById(R.id.registe_head);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mInAnim.setAnimationListener(this);
		mAnimLayout = (LinearLayout) findViewById(R.id.registe_state_layout);
		mAnimText = (TextView) findViewById(R.id.registe_state);

		mUserPhoneInput = (QMTTEmojiEdit) findViewById(R.id.registe_phone_input);
		mUserCodeInput = (QMTTEmojiEdit) findViewById(R.id.registe_code_input);
		mUserPasswordInput = (QMTTEmojiEdit) findViewById(R.id.registe_password_input);
		mUserPasswordConfirmInput = (QMTTEmojiEdit) findViewById(R.id.registe_password_confirm_input);
		mClearPhoneNumIcon = (ImageView) findViewById(R.id.registe_phone_clear);
		mClearUserCodeIcon = (ImageView) findViewById(R.id.registe_code_clear);
		mClearPasswordIcon = (ImageView) findViewById(R.id.registe_password_clear);
		mClearPasswordConfirmIcon = (ImageView) findViewById(R.id.registe_password_confirm_clear);
		mGetUserCode = (TextView) findViewById(R.id.registe_get_usercode);
		mSubTitle = (TextView) findViewById(R.id.registe_tips);
		mHeadTitle.setTitleText("绑定手机");
		mHeadTitle.setLeftIconListener(this);

		mUserPhoneInput.addTextChangedListener(this);
		mUserCodeInput.addTextChangedListener(this);
		mUserPasswordInput.addTextChangedListener(this);
		mUserPasswordConfirmInput.addTextChangedListener(this);
		mRegiste.setOnClickListener(this);
		mRegiste.setText("下一步");

		// The intent must carry a Parcelable QMTTUser under "intent_user", because its nickname is
		// read straight away for the greeting.
		QMTTUser user = getIntent().getParcelableExtra("intent_user");
		mSubTitle.setText("亲爱的" + user.getNickname() + "，欢迎来到启蒙听听，请输入您的手机号，完成登录");
		mSubTitle.setPadding(0, HelpTools.dip2px(this, 10.0F), 0, HelpTools.dip2px(this, 10.0F));

		((View) mUserPasswordInput.getParent()).setVisibility(View.GONE);
		((View) mUserPasswordConfirmInput.getParent()).setVisibility(View.GONE);

		// This Handler is created on the main thread during onCreate, so the messages the
		// TimerTask sends from its own thread update the views here. Each message shows mTime and
		// then decrements it. With mTime at 60, the first tick shows 60 and leaves 59. The
		// sixtieth tick shows 1 and reaches 0, which restores the button.
		mHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				mGetUserCode.setText(String.format(getResources().getString(R.string.register_get_usercode_resend), mTime));
				mTime--;
				if (mTime == 0) {
					isGettingCode = false;
					mGetUserCode.setText(getResources().getString(R.string.register_get_usercode));

					// When the countdown ends, the button is re-enabled only if the current phone
					// text passes checkPhoneNumber.
					if (HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString())) {
						mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
						mGetUserCode.setEnabled(true);
						mGetUserCode.setOnClickListener(BindingActivity.this);
					} else {
						mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
						mGetUserCode.setEnabled(false);
						mGetUserCode.setOnClickListener(null);
					}

					// The timer and task are cancelled and nulled, so the next request builds
					// fresh ones.
					if (mTimer != null) mTimer.cancel();
					if (mTask != null) mTask.cancel();
					mTimer = null;
					mTask = null;
				}
			}
		};

		mGetUserCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back opens LoginActivity explicitly and finishes this screen.
			case R.id.head_back: // 头部返回
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				finish();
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
			case R.id.registe_get_usercode:

				// The phone is checked for blank first and for format second, so each tap shows
				// only one tip.
				if (mUserPhoneInput.getText() == null || mUserPhoneInput.getText().toString().trim().equals("")) {
					setCheckInputStateLayout(CHECK_PHONE_EMPTY);
				} else if (!HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString())) {
					setCheckInputStateLayout(CHECK_PHONE_INVALID);
				} else {
					if (mSmsFilter == null) {
						mSmsFilter = new IntentFilter();
						mSmsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
						mSmsFilter.setPriority(999);
					}
					// Passing BROADCAST_SMS means only senders holding that permission reach the
					// receiver; priority 999 ranks it within the ordered SMS broadcast.
					registerReceiver(mSmsReceiver, mSmsFilter, "android.permission.BROADCAST_SMS", null);
					mSmsIsRegister = true;
					final String phoneNumber = mUserPhoneInput.getText().toString().trim();
					mTimer = new Timer();
					mTime = 60;
					isGettingCode = true;
					mTask = new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					};
					// A delay of 0 with a 1000 ms period makes the first tick immediate, so the
					// label reads 60 at once.
					mTimer.schedule(mTask, 0, 1000);
					// The button is disabled before the request is sent, so a second tap cannot
					// start a second countdown.
					mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
					mGetUserCode.setEnabled(false);
					mGetUserCode.setOnClickListener(null);
					// Only onSuccess is overridden, so a failed request leaves the countdown
					// running to its end.
					HttpUtils.getUserCode(phoneNumber, Constant.USERCODE_TYPE_BINDING, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// isGettingCode is already set when the countdown starts. While it is
							// true, onTextChanged leaves the button state alone so typing cannot
							// re-enable it mid-countdown.
							isGettingCode = true;
						}
					});
				}
				break;
			case R.id.registe_button: // 绑定

				if (checkInput()) {
					//手机号
					String phone = mUserPhoneInput.getText().toString().trim();
					//验证码
					String userCode = mUserCodeInput.getText().toString().trim();
					// Only trimmed values reach bindingUser.
					bindingUser(phone, userCode);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reports only the first failing check, in the order: blank phone, blank code, invalid phone.
	 * For example, if both phone and code are blank, only the phone-empty tip is shown. Returns
	 * true only when all three checks pass.
	 */
	private boolean checkInput() {
		boolean isInputValid = false;
		if (mUserPhoneInput.getText() == null || mUserPhoneInput.getText().toString().trim().equals("")) {
			setCheckInputStateLayout(CHECK_PHONE_EMPTY);
		} else if (mUserCodeInput.getText() == null || mUserCodeInput.getText().toString().trim().equals("")) {
			setCheckInputStateLayout(CHECK_CODE_EMPTY);
		} else if (!HelpTools.checkPhoneNumber(mUserPhoneInput.getText().toString().trim())) {
			setCheckInputStateLayout(CHECK_PHONE_INVALID);
		} else {
			isInputValid = true;
		}
		return isInputValid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mAnimationType == ANIMATION_TYPE_CHECK || mAnimationType == ANIMATION_TYPE_REGISTER_FAILURE) {
			// The 500 ms start offset keeps the tip readable for half a second before it slides
			// out.
			mOutAnim.setStartOffset(500);
			mAnimLayout.startAnimation(mOutAnim);
		} else {
			// For other types, the current thread sleeps 500 ms, then RegisterResultActivity or
			// QTFindPwdSuccessActivity starts and this screen finishes.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mAnimationType == ANIMATION_TYPE_REGISTER_SUCCESS) { // 注册成功
				Intent registerResultIntent = new Intent(this, RegisterResultActivity.class);
				startActivity(registerResultIntent);
			} else {
				Intent findPasswordIntent = new Intent(this, QTFindPwdSuccessActivity.class);
				startActivity(findPasswordIntent);
			}
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The code button is enabled once the trimmed phone reaches 11 characters, so 10
		// characters keeps it grey. While the countdown runs this branch is skipped, and the else
		// branch hides the phone clear icon whatever the phone holds.
		if (mUserPhoneInput.getText().toString().trim().length() > 0 && !isGettingCode) {
			// This check uses length only; checkPhoneNumber is applied only on click and when the
			// countdown ends.
			if (mUserPhoneInput.getText().toString().trim().length() < 11) {
				mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
				mGetUserCode.setEnabled(false);
				mGetUserCode.setOnClickListener(null);
			} else {
				mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
				mGetUserCode.setEnabled(true);
				mGetUserCode.setOnClickListener(BindingActivity.this);
			}
			mClearPhoneNumIcon.setVisibility(View.VISIBLE);
			mClearPhoneNumIcon.setOnClickListener(this);
		} else {
			mClearPhoneNumIcon.setVisibility(View.INVISIBLE);
			mClearPhoneNumIcon.setOnClickListener(null);
		}

		if (mUserCodeInput.getText().toString().trim().length() > 0) {
			mClearUserCodeIcon.setVisibility(View.VISIBLE);
			mClearUserCodeIcon.setOnClickListener(this);
		} else {
			mClearUserCodeIcon.setVisibility(View.INVISIBLE);
			mClearUserCodeIcon.setOnClickListener(null);
		}

		if (mUserPasswordInput.getText().toString().trim().length() > 0) {
			mClearPasswordIcon.setVisibility(View.VISIBLE);
			mClearPasswordIcon.setOnClickListener(this);
		} else {
			mClearPasswordIcon.setVisibility(View.INVISIBLE);
			mClearPasswordIcon.setOnClickListener(null);
		}

		if (mUserPasswordConfirmInput.getText().toString().trim().length() > 0) {
			mClearPasswordConfirmIcon.setVisibility(View.VISIBLE);
			mClearPasswordConfirmIcon.setOnClickListener(this);
		} else {
			mClearPasswordConfirmIcon.setVisibility(View.INVISIBLE);
			mClearPasswordConfirmIcon.setOnClickListener(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * clearAnimation stops any tip that is still running, so a new error restarts the slide-in. A
	 * flag not in the switch leaves displayText null.
	 */
	private void setCheckInputStateLayout(int flag) {
		mAnimLayout.clearAnimation();
		mAnimationType = ANIMATION_TYPE_CHECK;
		String displayText = null;
		switch (flag) {
			case CHECK_PHONE_EMPTY:
				displayText = getResources().getString(R.string.register_phone_empty);
				break;
			case CHECK_CODE_EMPTY:
				displayText = getResources().getString(R.string.register_code_empty);
				break;
			case CHECK_PHONE_INVALID:
				displayText = getResources().getString(R.string.register_invalid_phone);
				break;
		}
		//失败图标
		Drawable failureDrawable = getResources().getDrawable(R.drawable.icon_head_failure);
		//失败背景色
		int bgColor = getResources().getColor(R.color.head_failure_bg);

		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(bgColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(failureDrawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);
	}

	/**
	 * 执行绑定操作
	 *
	 * @param userPhone 手机号
	 * @param userCode  验证码
	 */
	private void bindingUser(String userPhone, String userCode) {
		Intent it = getIntent();
		// The site type defaults to -1 when the extra is absent and is sent as a string, for
		// example "-1".
		int type = it.getIntExtra("intent_website", -1);//网站站点
		QMTTUser user = it.getParcelableExtra("intent_user");//用户信息
		String openId = user.getOpenId();//获取openid
		HttpUtils.checkBinding(userPhone, openId, type + "", userCode, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ResultData<QMTTUser> result = GSonHelper.json2User(content);

						// State 1 means the request succeeded. A returned user with a non-zero id
						// is logged in. Otherwise the flow moves on to BindingPwdActivity.
						if (result.getState() == 1) {//成功
							QMTTUser userResult = result.getData();
							if (userResult != null && userResult.getUserId() != 0) {
								// The user is marked improved before login.
								userResult.setImprove(true);
								//成功
								Toast.makeText(BindingActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								// MainActivity opens 1.5 s later, so the toast is seen, without
								// holding the main thread.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// The site type is copied onto the user inside the delayed
										// runnable, right before HelpTools.userLogin stores the
										// login.
										userResult.setWebSite(type);
										HelpTools.userLogin(BindingActivity.this, userResult);//登录
										Intent intent = new Intent(BindingActivity.this, MainActivity.class);
										startActivity(intent);
									}
								}, 1500);
							} else {
								// The phone is written onto the user from the launching intent,
								// and both extras are forwarded in the same keys, so
								// BindingPwdActivity receives the same inputs plus the phone.
								Intent intent = new Intent(BindingActivity.this, BindingPwdActivity.class);
								user.setPhone(userPhone);
								intent.putExtra("intent_user", user);
								intent.putExtra("intent_website", type);
								startActivity(intent);
								finish();
							}
						} else {
							// Any other state shows the server's description in the head bar's
							// failure animation.
							mHeadTitle.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, result.getDescription());
						}
					}
				}
		);
	}

	/**
	 * 短信广播接收者，自动填入验证码
	 */
	public class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing extras or a "pdus" value that is not an array end the receive with no
			// effect.
			Bundle extras = intent.getExtras();
			if (extras == null)
				return;
			Object pdusExtra = extras.get("pdus");
			if (!(pdusExtra instanceof Object[]))
				return;
			Object[] pdus = (Object[]) pdusExtra;
			int count = pdus.length;

			// The loop walks every PDU, skipping entries that are not byte arrays or that fail to
			// parse, and returns once the index passes the count.
			for (int index = 0; ; ++index) {
				if (index >= count)
					return;
				if (!(pdus[index] instanceof byte[]))
					continue;
				SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[index]);
				if (smsMessage == null)
					continue;
				String body = smsMessage.getDisplayMessageBody();
				// A message counts only if its sender equals this fixed address and its body has
				// at least six characters. The last six characters become the code, so a body
				// ending in "123456" fills in "123456". A later matching PDU overwrites an earlier
				// one.
				if ("10690000000000".equals(smsMessage.getOriginatingAddress()) && body != null && body.length() >= 6) {
					mUserCodeInput.setText(body.substring(body.length() - 6, body.length()));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is wrapped in try/catch, so an exception there is printed rather than
		// thrown out of onDestroy.
		if (mSmsIsRegister) {
			try {
				unregisterReceiver(mSmsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
