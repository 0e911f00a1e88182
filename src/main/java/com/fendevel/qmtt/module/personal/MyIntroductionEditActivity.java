/*
 * Lets the user edit the personal introduction of the user passed in the "intent_user" extra,
 * reusing the feedback screen layout. onCreate fills the editor and the "n/500" counter from the
 * current intro, and each text change refreshes the counter and its color. Tapping submit runs
 * checkInput, which shows an animated tip banner for empty or over-long text, or else sends the
 * whole profile with the new intro through HttpUtils. When the reply has state 1, the shared
 * mUser, the database cache and the Application's user are updated, a success tip is shown, and
 * mHandler closes the screen 1.5 seconds later.
 */
package com.fendevel.qmtt.module.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.io.File;

/**
 * 个人信息介绍的编辑Activity
 */
public class MyIntroductionEditActivity extends BaseActivity implements TextWatcher {

    /**
     * State codes handed to setCheckInputStateLayout, each selecting the tip banner's icon, text
     * and background color.
     */
    private final int CHECK_SUCCESS = 1;

    /**
     * 内容为空
     */
    private final int CHECK_EMPTY = 2;

    /**
     * 内容长度不合法
     */
    private final int CHECK_LENGTH_INVALID = 3;

    /**
     * 完善信息成功
     */
    private final int CHECK_IMPROVE_SUCCESS = 4;

    private ImageView mBack;
    private TextView mTitle;
    private TextView mSubmit;
    private TextView mContentCount;

    /**
     * Editor whose text is both counted by onTextChanged and submitted as the new intro.
     */
    private QMTTEmojiEdit mFeedbackContent;

    private LinearLayout mAnimLayout;
    private TextView mAnimText;

    private Animation mInAnim;

    /**
     * Updated in place after a successful save and then stored in the database and Application, so
     * all three hold the same object.
     */
    private QMTTUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // The launching intent must carry this extra with a non-null intro, because onCreate calls
        // getIntro().length() without a check.
        mUser = getIntent().getParcelableExtra("intent_user");
        mAnimLayout = (LinearLayout) findViewById(R.id.feedback_state_layout);
        mAnimText = (TextView) findViewById(R.id.feedback_state);
        // 加载输入检验结果渐入动画
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);

        mBack = (ImageView) findViewById(R.id.feedback_head_back);
        mSubmit = (TextView) findViewById(R.id.feedback_head_submit);
        mTitle = (TextView) findViewById(R.id.feedback_head_title);

        mFeedbackContent = (QMTTEmojiEdit) findViewById(R.id.feedback_edit);
        mFeedbackContent.setText(mUser.getIntro());
        mFeedbackContent.setHint("请填写您的个人信息");
        mContentCount = (TextView) findViewById(R.id.feedback_text_count);
        // The limit 500 here must match the limits in checkInput, onTextChanged and the overflow
        // count in setCheckInputStateLayout.
        mContentCount.setText(mUser.getIntro().length() + "/" + 500);
        mTitle.setText(getResources().getString(R.string.edit_introduction));

        initListener();
    }

    private void initListener() {
        mFeedbackContent.addTextChangedListener(this);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    // Every other profile field is resent unchanged and the icon file is null, so
                    // only the intro differs; the untrimmed text is sent even though the check
                    // measured the trimmed text.
                    improveUserInfo(null,mUser.getUserId(), mUser.getNickname(), mUser.getIdentity(), mUser.getBabyName(), mUser.getBabyBirthday(),mUser.getBabyGender(), mFeedbackContent.getText().toString());
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen through AppManager without saving anything.
                AppManager.getInstance().removeActivity(MyIntroductionEditActivity.this);
            }
        });
    }

    /**
     * 检测输入的内容
     */
    private boolean checkInput() {
        boolean result = false;
        // Text made only of whitespace counts as empty because it is trimmed before the
        // comparison.
        if (null == mFeedbackContent.getText() || mFeedbackContent.getText().toString().trim().equals("")) {
            setCheckInputStateLayout(CHECK_EMPTY);
        } else if (mFeedbackContent.getText().toString().trim().length() > 500) {
            setCheckInputStateLayout(CHECK_LENGTH_INVALID);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 设置检测输入的状态布局和tip
     */
    private void setCheckInputStateLayout(int state) {
        Drawable drawable = null;
        String text = null;
        int color = 0;
        switch (state) {
            case CHECK_SUCCESS:
                drawable = getResources().getDrawable(R.drawable.icon_head_success);
                text = getResources().getString(R.string.save_success);
                color = getResources().getColor(R.color.bottom_tab_text_press);
                break;
            case CHECK_EMPTY:
                drawable = getResources().getDrawable(R.drawable.icon_head_failure);
                text = getResources().getString(R.string.feedback_failure_empty);
                color = getResources().getColor(R.color.head_failure_bg);
                break;
            case CHECK_LENGTH_INVALID:
                drawable = getResources().getDrawable(R.drawable.icon_head_failure);
                // The overflow shown uses the untrimmed length, so 520 characters give 520 - 500 =
                // 20 in the formatted message.
                text = String.format(getResources().getString(R.string.feedback_failure_count), (mFeedbackContent.getText().toString().length() - 500));
                color = getResources().getColor(R.color.head_failure_bg);
                break;
            case CHECK_IMPROVE_SUCCESS:
                drawable = getResources().getDrawable(R.drawable.icon_head_success);
                text = getResources().getString(R.string.improve_baby_info_success);
                color = getResources().getColor(R.color.bottom_tab_text_press);
                break;
            // An unknown state leaves the text and drawable null and the color 0, which shows an
            // empty, transparent banner.
            default:
                break;
        }
        mAnimText.setText(text);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The same loaded animation is restarted on every call, so repeated taps replay the
        // fade-in.
        mAnimLayout.startAnimation(mInAnim);

    }

    private void improveUserInfo(File userIcon, int userId, String nickname, int identity, String babyName, String babyBirthday, int babyGender, String info) {
        HttpUtils.improveUserInfo(userIcon, userId, nickname, identity, babyName, babyBirthday,babyGender , info, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResultData<QMTTUser> resultData = GSonHelper.json2User(s);
                // Only state 1 is handled; any other state, or a failed request, leaves the screen
                // open with no tip.
                if (resultData.getState() == 1) {
                    mUser.setIntro(info);

                    // 修改数据库中用户的缓存信息，并更新Application中的信息
                    DBManager.getInstance(MyIntroductionEditActivity.this).addUserCache(mUser);
                    ((QMTTApplication)getApplication()).setUser(mUser);
                    setCheckInputStateLayout(CHECK_IMPROVE_SUCCESS);
                    // The 1500 ms delay keeps the success banner visible before mHandler closes
                    // the screen; the message code 0 is not read.
                    mHandler.sendEmptyMessageDelayed(0, 1500L);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Counts untrimmed characters, so 501 characters show "501/500" in the highlight color,
        // while 500 or fewer use the normal count color.
        mContentCount.setText(mFeedbackContent.getText().toString().length() + "/" + 500);
        if (mFeedbackContent.getText().toString().length() > 500) {
            mContentCount.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
        } else {
            mContentCount.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Any message it receives closes this activity; it is only sent after a successful save.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppManager.getInstance().removeActivity(MyIntroductionEditActivity.this);
        }
    };
}
