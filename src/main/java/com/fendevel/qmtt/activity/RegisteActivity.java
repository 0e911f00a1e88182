/*
 * Drives a phone-number sign-up screen that also serves as a password-recovery screen, chosen by
 * the "user_registe" intent extra. The user types a phone number and asks for an SMS code. That
 * starts a 60-second countdown, in which a Timer posts to mHandler, and registers SmsReceiver to
 * fill the code field from an incoming message. The user then enters a password twice and submits;
 * checkInput validates locally and registeOrFindPassword sends the MD5 of the password. Every
 * outcome appears in a sliding banner, and mAnimationType, set before the banner slides in, tells
 * onAnimationEnd whether to slide it out again or open a result screen.
 */
package com.fendevel.qmtt.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.main.activity.login.QTFindPwdSuccessActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.entity.User;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisteActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        Animation.AnimationListener {
    
    /**
     * Codes for setCheckInputStateLayout, one per local validation failure. Their values overlap
     * the result codes below, but the two sets go to different methods.
     */
    private final static int CHECK_PHONE_EMPTY            = 1;
    private final static int CHECK_CODE_EMPTY             = 2;
    private final static int CHECK_PASSWORD_EMPTY         = 3;
    private final static int CHECK_PHONE_INVALID          = 4;
    private final static int CHECK_PASSWORD_INVALID       = 5;
    private final static int CHECK_PASSWORD_INEQUALITY    = 6;
    private final static int CHECK_PASSWORD_LENGTH_INVALID = 7;
    
    /**
     * 获取用户验证码的计数器时间，单位为秒
     */
    private int mTime = 60;
    
    /**
     * 是否正在获取验证码
     */
    private boolean isGettingCode = false;
    
    /**
     * 默认的注册流程
     */
    private int mRegisteType = -1;
    
    /**
     * Verification type sent with both the code request and the submit. init replaces it with the
     * find-password type when mRegisteType asks for that flow.
     */
    private int verifyType = Constant.USERCODE_TYPE_REGISTER;
    
    /**
     * 注册成功
     */
    private final int REGISTE_SUCCESS = 1;
    
    /**
     * 注册失败 
     */
    private final int REGISTE_FAILURE = 2;
    
    /**
     * 找回密码成功
     */
    private final int FINDPASSWORD_SUCCESS = 3;
    
    /**
     * 找回密码失败
     */
    private final int FINDPASSWORD_FAILURE = 4;
    
    /**
     * Result code for a rejected code request. setRegisteStateLayout shows the server's
     * description for it with no fixed prefix.
     */
    private final int USERCODE_PHONE_EXISTS = 5;
    
    /**
     * 动画状态
     */
    private int mAnimationType = 0;
    /**
     * Values of mAnimationType. With 1 and 3, onAnimationEnd slides the banner back out; with 2
     * and 4, it opens the matching success screen. Find-password failure and a rejected code
     * request both reuse 3.
     */
    private final int ANIMATION_TYPE_CHECK = 1;
    private final int ANIMATION_TYPE_REGISTE_SUCCESS = 2;
    private final int ANIMATION_TYPE_REGISTE_FAILURE = 3;
    private final int AMIMATION_TYPE_FINDPASSWORD_SUCCESS = 4;
    
    /**
     * Only mInAnim has this activity as its listener, so only the end of the slide-in reaches
     * onAnimationEnd; the end of mOutAnim triggers nothing.
     */
    private Animation mInAnim;
    private Animation mOutAnim;
    
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    
    private TextView mGetUserCode;
    
    private ImageView mClearPhoneNumIcon;
    private ImageView mClearUserCodeIcon;
    private ImageView mClearPasswordIcon;
    private ImageView mClearPasswordConfirmIcon;
    
    private TextView mSubTitle;
    private HeadView mHeadTitle;
    private TextView mRegiste;
    
    /**
     * 手机号输入框
     */
    private EditText mUserPhoneInput;
    
    /**
     * 验证码输入框
     */
    private EditText mUserCodeInput;
    
    /**
     * 密码输入框
     */
    private EditText mUserPasswordInput;
    
    /**
     * 密码确认输入框
     */
    private EditText mUserPasswordConfirmInput;
    
    private String mUserCode;
    
    /**
     * Created in init on the activity's thread, so the Timer thread only posts empty messages and
     * every view update of the countdown happens here.
     */
    private Handler mHandler;
    
    /**
     * Non-null only while a countdown runs; the handler cancels and clears both when mTime reaches
     * zero.
     */
    private TimerTask mTask;
    private Timer mTimer;
    
    private QMTTApplication mApp;
    
    private IntentFilter mSmsFilter;
    /**
     * Registered when a code is requested. mSmsIsRegisted records that, so onDestroy unregisters
     * only a receiver that was actually registered.
     */
    private SmsReceiver mSmsReceiver = new SmsReceiver();
    private boolean mSmsIsRegisted = false;
    
    /**
     * Fills the code input from SMS broadcasts. Each PDU in the "pdus" extra is parsed, and for a
     * message from one fixed sender address the last six characters of its body become the code.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // 取出短信的内容
            Bundle bundle = intent.getExtras();
            
            // 获取当前接收到的短信
            Object[] pdus = (Object[]) bundle.get("pdus");
            
            // 循环读取短信的内容
            for (Object pdu : pdus) {
                SmsMessage tempSmsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                if (tempSmsMessage.getOriginatingAddress().equals("10690000000000")) {
                    
                    // Takes the last six characters of the body: for a body of length 30 this is
                    // substring(24, 30).
                    mUserCodeInput.setText(tempSmsMessage.getDisplayMessageBody()
                            .substring(tempSmsMessage.getDisplayMessageBody().length() - 6, tempSmsMessage
                                    .getDisplayMessageBody().length()));
                    
                }
                tempSmsMessage.getMessageBody();
                tempSmsMessage.getOriginatingAddress();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);
        
        // A forced close finishes at once without calling init, so none of the view fields or
        // listeners are set up.
        if (super.checkIsForceClose()) {
            finish();
        } else {
            init();
        }
    }
    
    private void init() {
        
        // Defaults to the registration flow when the extra is absent. Any value other than the two
        // handled below keeps the registration texts and verifyType.
        mRegisteType = getIntent().getIntExtra("user_registe", Constant.REGISTER_USER);
        mRegiste = (TextView) findViewById(R.id.registe_button);
        mHeadTitle = (HeadView) findViewById(R.id.registe_head);
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        mInAnim.setAnimationListener(this);
        mAnimLayout = (LinearLayout) findViewById(R.id.registe_state_layout);
        mAnimText = (TextView) findViewById(R.id.registe_state);
        mUserPhoneInput = (EditText) findViewById(R.id.registe_phone_input);
        mUserCodeInput = (EditText) findViewById(R.id.registe_code_input);
        mUserPasswordInput = (EditText) findViewById(R.id.registe_password_input);
        mUserPasswordConfirmInput = (EditText) findViewById(R.id.registe_password_confirm_input);
        mClearPhoneNumIcon = (ImageView) findViewById(R.id.registe_phone_clear);
        mClearUserCodeIcon = (ImageView) findViewById(R.id.registe_code_clear);
        mClearPasswordIcon = (ImageView) findViewById(R.id.registe_password_clear);
        mClearPasswordConfirmIcon = (ImageView) findViewById(R.id.registe_password_confirm_clear);
        mGetUserCode = (TextView) findViewById(R.id.registe_get_usercode);
        mSubTitle = (TextView) findViewById(R.id.registe_tips);
        // This activity is the one listener for every view, so onClick dispatches on view id and
        // onTextChanged re-reads all four fields.
        mHeadTitle.setLeftIconListener(this);
        mUserPhoneInput.addTextChangedListener(this);
        mUserCodeInput.addTextChangedListener(this);
        mUserPasswordInput.addTextChangedListener(this);
        mUserPasswordConfirmInput.addTextChangedListener(this);
        mRegiste.setOnClickListener(this);
        
        mApp = (QMTTApplication) getApplication();
        
        // Only the find-password flow rewrites the title, button, tip and hints; registration
        // keeps the layout's own strings.
        switch (mRegisteType) {
        case Constant.REGISTER_USER:
            verifyType = Constant.USERCODE_TYPE_REGISTER;
            
            break;
        case Constant.FIND_PASSWORD:
            verifyType = Constant.USERCODE_TYPE_FIND_PASSWORD;
            mHeadTitle.setTitleText(getResources().getString(R.string.login_findback));
            mRegiste.setText(getResources().getString(R.string.login_findback));
            mSubTitle.setText(getResources().getString(R.string.registe_findback_tips));
            mUserPasswordInput.setHint(getResources().getString(R.string.registe_find_password_hint));
            mUserPasswordConfirmInput.setHint(getResources().getString(R.string.registe_find_password_hint_confirm));
            break;
        
        default:
            break;
        }
        
        // Each tick shows the remaining seconds and then decrements, so a fresh countdown displays
        // 60 down to 1. On the 60th tick mTime reaches 0, and the button is re-enabled only if the
        // phone number still passes Tools.checkPhoneNumer.
        mHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                mGetUserCode.setText(String.format(
                        getResources().getString(R.string.registe_get_usercode_resend), mTime));
                mTime--;
                if (mTime == 0) {
                    
                    isGettingCode = false;
                    mGetUserCode.setText(getResources().getString(R.string.registe_get_usercode));
                    if (Tools.checkPhoneNumer(mUserPhoneInput.getText().toString())) {
                        mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
                        mGetUserCode.setEnabled(true);
                        mGetUserCode.setOnClickListener(RegisteActivity.this);
                    } else {
                        mGetUserCode.setTextColor(getResources()
                                .getColor(R.color.baby_space_middle_count_text_color));
                        mGetUserCode.setEnabled(false);
                        mGetUserCode.setOnClickListener(null);
                    }
                    // Stops the timer so no further messages arrive; mTime stays 0 until the next
                    // request resets it to 60.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    if (mTask != null) {
                        mTask.cancel();
                    }
                    mTimer = null;
                    mTask = null;
                }
            }
        };
        // Set here unconditionally; onTextChanged removes it again while the phone field holds
        // fewer than 11 characters.
        mGetUserCode.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // 获取验证码
        case R.id.registe_get_usercode:
            // Emptiness is checked before format, so an empty or blank field shows the empty-phone
            // message rather than the invalid-phone one.
            if (mUserPhoneInput.getText() != null && !mUserPhoneInput.getText().toString().trim().equals("")) {
                if (!Tools.checkPhoneNumer(mUserPhoneInput.getText().toString())) {
                    setCheckInputStateLayout(CHECK_PHONE_INVALID);
                } else {
                    
                    // Built once and reused on later requests. Priority 999 asks to receive the
                    // SMS broadcast ahead of lower-priority receivers.
                    if (mSmsFilter == null) {
                        mSmsFilter = new IntentFilter();
                        mSmsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                        mSmsFilter.setPriority(999);
                    }
                    registerReceiver(mSmsReceiver, mSmsFilter);
                    mSmsIsRegisted = true;
                    
                    // The trimmed number is sent, while the format check above ran on the
                    // untrimmed text.
                    String phoneNumber = mUserPhoneInput.getText().toString().trim();
                    // The countdown starts before the request is sent, and it runs its full length
                    // even if the server rejects the request.
                    mTimer = new Timer();
                    mTime = 60;
                    mTask = new TimerTask() {
                        
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(0);
                        }
                    };
                    // A delay of 0 fires the first tick at once, so the button shows 60
                    // immediately; later ticks come every 1000 ms.
                    mTimer.schedule(mTask, 0, 1000);
                    mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
                    // Disabling the button and removing its listener prevents a second request
                    // while the countdown runs.
                    mGetUserCode.setEnabled(false);
                    mGetUserCode.setOnClickListener(null);
                    getUserCode(phoneNumber, verifyType);
                }
            } else {
                setCheckInputStateLayout(CHECK_PHONE_EMPTY);
            }
            break;
        
        // 清空手机号输入
        case R.id.registe_phone_clear:
            mUserPhoneInput.setText("");
            break;
        
        // 清空验证码输入
        case R.id.registe_code_clear:
            mUserCodeInput.setText("");
            break;
        
        // 清空登录密码输入
        case R.id.registe_password_clear:
            mUserPasswordInput.setText("");
            break;
        
        // 清空密码确认框的输入
        case R.id.registe_password_confirm_clear:
            mUserPasswordConfirmInput.setText("");
            break;
        
        // 提交注册或者找回密码请求
        case R.id.registe_button:
            if (checkInput()) {
                
                String phone = mUserPhoneInput.getText().toString().trim();
                String password = mUserPasswordInput.getText().toString().trim();
                String userCode = mUserCodeInput.getText().toString().trim();
                
                // Only the MD5 digest of the trimmed password is passed on to the request.
                registeOrFindPassword(phone, MD5.md5(password), verifyType, userCode);
            }
            
            break;
        
        // 返回，进入登录界面
        case R.id.head_back:
            
            // In both flows, Back opens the login screen and finishes this one.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            break;
        
        default:
            break;
        }
        
    }
    
    /**
     * 检查注册或者找回密码时输入框内容的合法性
     */
    private boolean checkInput() {
        // Checks run in a fixed order and only the first failure is reported: empty phone, empty
        // code, empty password, phone format, length 6 to 16, Tools.checkUserPassword, then a
        // match with the confirmation. A five-character password reports the length message
        // without reaching the format check. An empty confirmation field falls through to the
        // mismatch message.
        if (mUserPhoneInput.getText() != null && !mUserPhoneInput.getText().toString().trim().equals("")) {
            if (mUserCodeInput.getText() != null && !mUserCodeInput.getText().toString().trim().equals("")) {
                if (mUserPasswordInput.getText() != null
                        && !mUserPasswordInput.getText().toString().trim().equals("")) {
                    if (!Tools.checkPhoneNumer(mUserPhoneInput.getText().toString().trim())) {
                        setCheckInputStateLayout(CHECK_PHONE_INVALID);
                    } else {
                        if (mUserPasswordInput.getText().toString().trim().length() >= 6
                                && mUserPasswordInput.getText().toString().trim().length() <= 16) {
                            if (!Tools.checkUserPassword(mUserPasswordInput.getText().toString().trim())) {
                                setCheckInputStateLayout(CHECK_PASSWORD_INVALID);
                            } else {
                                if (!mUserPasswordInput.getText().toString().trim()
                                        .equals(mUserPasswordConfirmInput.getText().toString().trim())) {
                                    setCheckInputStateLayout(CHECK_PASSWORD_INEQUALITY);
                                } else {
                                    return true;
                                }
                            }
                        } else {
                            setCheckInputStateLayout(CHECK_PASSWORD_LENGTH_INVALID);
                        }
                    }
                } else {
                    setCheckInputStateLayout(CHECK_PASSWORD_EMPTY);
                }
            } else {
                setCheckInputStateLayout(CHECK_CODE_EMPTY);
            }
        } else {
            setCheckInputStateLayout(CHECK_PHONE_EMPTY);
        }
        return false;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // Check and failure banners slide out after a 500 ms start offset, so the message stays on
        // screen briefly.
        if (mAnimationType == ANIMATION_TYPE_CHECK || mAnimationType == ANIMATION_TYPE_REGISTE_FAILURE) {
            
            mOutAnim.setStartOffset(500);
            mAnimLayout.startAnimation(mOutAnim);
        } else {
            
            // Holds a success banner for 500 ms before leaving the screen.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                
                e.printStackTrace();
            }
            Intent registeResultIntent;
            // Every type reaching this branch other than registration success leads to
            // QTFindPwdSuccessActivity. This activity finishes in either case.
            if (mAnimationType == ANIMATION_TYPE_REGISTE_SUCCESS) {
                registeResultIntent = new Intent(this, RegisteResultActivity.class);
                startActivity(registeResultIntent);
            } else {
                registeResultIntent = new Intent(this, QTFindPwdSuccessActivity.class);
                startActivity(registeResultIntent);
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
        
        // Fires for all four inputs. While a request or countdown is active, isGettingCode skips
        // this branch, so typing cannot re-enable the button, and the phone clear icon stays
        // hidden. Eleven characters is only a length gate; the format is checked on click.
        if (mUserPhoneInput.getText().toString().trim().length() > 0 && !isGettingCode) {
            if (mUserPhoneInput.getText().toString().trim().length() < 11) {
                mGetUserCode.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
                mGetUserCode.setEnabled(false);
                mGetUserCode.setOnClickListener(null);
            } else {
                mGetUserCode.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
                mGetUserCode.setEnabled(true);
                mGetUserCode.setOnClickListener(this);
            }
            mClearPhoneNumIcon.setVisibility(View.VISIBLE);
            mClearPhoneNumIcon.setOnClickListener(this);
        } else {
            mClearPhoneNumIcon.setVisibility(View.INVISIBLE);
            mClearPhoneNumIcon.setOnClickListener(null);
        }
        
        // Each clear icon is visible and clickable exactly when its field has non-blank text.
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
     * 在检测用户注册是否输入合法数据时展示，注册请求之后展示略有不同
     */
    private void setCheckInputStateLayout(int flag) {
        // Every local validation failure slides out again, because ANIMATION_TYPE_CHECK makes
        // onAnimationEnd start mOutAnim.
        mAnimationType = ANIMATION_TYPE_CHECK;
        Drawable drawable;
        String displayText = null;
        int color;
        switch (flag) {
        
        // 手机号未输入
        case CHECK_PHONE_EMPTY:
            displayText = getResources().getString(R.string.registe_phone_empty);
            break;
        
        // 验证码未输入
        case CHECK_CODE_EMPTY:
            displayText = getResources().getString(R.string.registe_code_empty);
            break;
        
        // 密码未输入
        case CHECK_PASSWORD_EMPTY:
            displayText = getResources().getString(R.string.registe_password_empty);
            break;
        
        // 手机号非法
        case CHECK_PHONE_INVALID:
            displayText = getResources().getString(R.string.registe_invalid_phone);
            break;
        
        // 密码非法
        case CHECK_PASSWORD_INVALID:
            displayText = getResources().getString(R.string.registe_invalid_password);
            break;
        
        // 两次密码不同
        case CHECK_PASSWORD_INEQUALITY:
            displayText = getResources().getString(R.string.registe_password_ineqality);
            break;
        
        // 密码长度过长或过短
        case CHECK_PASSWORD_LENGTH_INVALID:
            displayText = getResources().getString(R.string.registe_invalid_password_length);
            break;
        
        default:
            break;
        }
        // Every check uses the failure icon and background. An unknown flag shows empty text with
        // them.
        drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
        color = getResources().getColor(R.color.create_playlist_failure_bg);
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }
    
    /**
     * 发送验证码
     */
    private void getUserCode(String phoneNumber, int verifyType) {
        HttpUtils.getUserCode(phoneNumber, verifyType, new AsyncHttpResponseHandler() {
            
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
            }
            
            @Override
            public void onStart() {
                super.onStart();
                // Set once the request starts. The countdown handler clears it when the countdown
                // ends, not when the request ends.
                isGettingCode = true;
                
            }
            
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                ResponseObject<HashMap<String, String>> userCodeRes = GSonHelper.json2Map(arg0);
                // Any state other than 1 is shown with the server's own description, and the
                // countdown keeps running.
                if (userCodeRes.getState() != 1) {
                    setRegisteStateLayout(USERCODE_PHONE_EXISTS, userCodeRes.getDescription());
                }
            }
        });
    }
    
    /**
     * 注册或者找回密码的请求
     * 
     * @param phone
     *            手机号
     * @param password
     *            经过MD5加密的密码
     * @param verifyType
     *            验证类型
     * @param verifyCode
     *            验证码
     */
    private void registeOrFindPassword(final String phone, final String password, int verifyType, String verifyCode) {
        HttpUtils.registeOrFindPassword(phone, password, verifyType, verifyCode,
                new AsyncHttpResponseHandler() {
                    
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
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
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        // State 1 means success. The banner and follow-up are chosen from
                        // mRegisteType, not from verifyType.
                        ResponseObject<User> registeRes = GSonHelper.json2User(arg0);
                        if (registeRes.getState() == 1) {
                            if (mRegisteType == Constant.REGISTER_USER) {
                                // The banner starts before the user is saved. Navigation waits for
                                // the slide-in to end, so the steps below complete first.
                                setRegisteStateLayout(REGISTE_SUCCESS, "");
                                User user = registeRes.getData();
                                user.setPhone(phone);
                                user.setPassword(MD5.md5(password));
                                QMTTApplication app = (QMTTApplication) getApplication();
                                // Login state and id are cached only for a non-zero user id; the
                                // user is set on the application either way.
                                if (user.getUserId() != 0) {
                                    Tools.saveCachedUserLoginState(RegisteActivity.this, true);
                                    Tools.saveCachedUserId(RegisteActivity.this, user.getUserId());
                                }
                                app.setUser(user);
                            } else {
                                setRegisteStateLayout(FINDPASSWORD_SUCCESS, "");
                            }
                            
                        } else {
                            if (mRegisteType == Constant.REGISTER_USER) {
                                // Failures add the server's description to the fixed failure text
                                // and use the slide-out type.
                                setRegisteStateLayout(REGISTE_FAILURE, registeRes.getDescription());
                            } else {
                                setRegisteStateLayout(FINDPASSWORD_FAILURE, registeRes.getDescription());
                            }
                        }
                    }
                });
    }
    
    /**
     * 注册或者找回密码请求之后展示注册的结果
     */
    private void setRegisteStateLayout(int flag, String msg) {
        // These defaults apply to an unknown flag: no icon, no text, colour 0, and mAnimationType
        // left as it was.
        Drawable drawable = null;
        String displayText = null;
        int color = 0;
        switch (flag) {
        
        // 注册请求成功后，注册成功
        case REGISTE_SUCCESS:
            mAnimationType = ANIMATION_TYPE_REGISTE_SUCCESS;
            drawable = getResources().getDrawable(R.drawable.create_playlist_success);
            displayText = getResources().getString(R.string.registe_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
            break;
        
        // 注册失败
        case REGISTE_FAILURE:
            mAnimationType = ANIMATION_TYPE_REGISTE_FAILURE;
            drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
            // For a description "X", the banner reads the failure string, a space, then X.
            displayText = getResources().getString(R.string.registe_failure) + " " + msg;
            color = getResources().getColor(R.color.create_playlist_failure_bg);
            break;
        
        // 找回密码请求成功
        case FINDPASSWORD_SUCCESS:
            mAnimationType = AMIMATION_TYPE_FINDPASSWORD_SUCCESS;
            drawable = getResources().getDrawable(R.drawable.create_playlist_success);
            displayText = getResources().getString(R.string.findpassword_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
            break;
        
        case FINDPASSWORD_FAILURE:
            mAnimationType = ANIMATION_TYPE_REGISTE_FAILURE;
            drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
            displayText = getResources().getString(R.string.findpassword_failure) + " " + msg;
            color = getResources().getColor(R.color.create_playlist_failure_bg);
            break;
        
        // 获取验证码失败，直接展示服务端的描述
        case USERCODE_PHONE_EXISTS:
            mAnimationType = ANIMATION_TYPE_REGISTE_FAILURE;
            drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
            displayText = msg;
            color = getResources().getColor(R.color.create_playlist_failure_bg);
            break;
        
        default:
            break;
        }
        
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // When the slide-in ends, onAnimationEnd reads the mAnimationType set above.
        mAnimLayout.startAnimation(mInAnim);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Gardevia.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Gardevia.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Unregisters only if a code request registered the receiver; any exception from
        // unregistering is printed and ignored.
        if (mSmsIsRegisted) {
            try {
                unregisterReceiver(mSmsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
