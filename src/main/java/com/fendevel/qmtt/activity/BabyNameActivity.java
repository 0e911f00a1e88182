/*
 * Edits one name and returns it to the caller. When the "baby_name_type" extra is mother or father
 * it edits the baby name; any other value edits the nickname. The field is prefilled from the
 * application's user when one exists. Confirm accepts only non-blank input and returns the trimmed
 * text under "baby_name", with a result code that depends on the mode. Blank input slides in a
 * failure tip that then slides back out.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

/**
 *
 * @ClassName BabyNameActivity
 *
 * @Description 宝宝昵称界面
 *
 */
public class BabyNameActivity extends BaseActivity implements View.OnClickListener,TextWatcher,Animation.AnimationListener {

	private TextView mBabyNameTitle;
    private LinearLayout mAnimLayout;
    private TextView mAnimText;

    private QMTTEmojiEdit mBabyNameEdit;
    private TextView mCancel;
    private TextView mComplete;
    
    /**
     * Only the in-animation has a listener; when it ends, the out-animation is started.
     */
    private Animation mInAnim,mOutAnim;

    /**
     * Overwritten in init by either branch, so by the time confirm is tapped it is always one of
     * the two result codes.
     */
    private int mResultCode = -1;
    private static final int CHECK_BABY_NAME_EMPTY = 1;

	private int mCapacity;

	private QMTTApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_name);

        init();
    }

    private void init() {
    	// With no extra the default is MOTHER, so the screen opens in baby-name mode.
    	mCapacity = getIntent().getIntExtra("baby_name_type", Constant.MOTHER);
    	mApp = (QMTTApplication)getApplication();
    	
    	mBabyNameTitle = (TextView)findViewById(R.id.baby_name_head_title);
        mBabyNameEdit = (QMTTEmojiEdit) findViewById(R.id.baby_name_text);
        mAnimLayout = (LinearLayout) findViewById(R.id.baby_name_state_layout);
        mAnimText = (TextView) findViewById(R.id.baby_name_state);

        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);

        mCancel = (TextView) findViewById(R.id.baby_name_head_cancel);
        mComplete = (TextView) findViewById(R.id.baby_name_head_confirm);

        // The same mother-or-father test picks the empty-name message in setCreateStateLayout;
        // change both together.
        if(mCapacity == Constant.MOTHER || mCapacity == Constant.FATHER){
            mResultCode = Constant.BABY_NAME_RESULT_CODE;
        	mBabyNameTitle.setText(getResources().getString(R.string.baby_name_title));
        	mBabyNameEdit.setHint(getResources().getString(R.string.baby_name_hint));
        	if(mApp.getUser_2()!=null){
        		mBabyNameEdit.setText(mApp.getUser_2().getBabyName());
        	}
        }else{
            mResultCode = Constant.NICK_NAME_RESULT_CODE;
        	mBabyNameTitle.setText(getResources().getString(R.string.baby_name_nickname_title));
        	mBabyNameEdit.setHint(getResources().getString(R.string.baby_name_nickname_hint));
        	if(mApp.getUser_2()!=null){
        		mBabyNameEdit.setText(mApp.getUser_2().getNickname());
        	}
        }
        mCancel.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        
    }

    /**
     *
     * checkInput:检查输入宝宝昵称是否有效
     *
     */
    private boolean checkInput() {
        boolean result = true;
        
        // The text is trimmed before the check, so input such as "   " counts as empty.
        if (mBabyNameEdit.getText() == null || mBabyNameEdit.getText().toString().trim().equals("")) {
            setCreateStateLayout(CHECK_BABY_NAME_EMPTY);
            result = false;
        }

        return result;
    }

    /**
     *
     * setCreateStateLayout:在Layout上显示提示状态
     *
     * @param flag
     *
     */
    private void setCreateStateLayout(int flag) {
        // An unknown flag leaves these defaults, so the tip would show no text, no icon and colour
        // 0, which is transparent.
        Drawable drawable = null;
        String displayText = null;
        int color = 0;

        switch (flag) {
        case CHECK_BABY_NAME_EMPTY:
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            if(mCapacity == Constant.MOTHER || mCapacity == Constant.FATHER){
            	displayText = getResources().getString(R.string.baby_name_empty);
            }else{
            	displayText = getResources().getString(R.string.baby_name_nickname_empty);
            }
            color = getResources().getColor(R.color.head_failure_bg);
            break;
        }

        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);

        // The icon is placed to the left of the tip text.
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.baby_name_head_cancel:
            finish();
            break;
        case R.id.baby_name_head_confirm:
            if (checkInput()) {
                // The returned name is trimmed, so " Tom " comes back as "Tom".
                String name = mBabyNameEdit.getText().toString().trim();

                Intent data = new Intent();
                data.putExtra("baby_name", name);
                // The caller reads the same "baby_name" key in both modes and uses the result code
                // to tell baby name from nickname.
                setResult(mResultCode, data);

                finish();
            }
            break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // Waits 500 ms after the tip slides in so it stays visible before sliding out.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAnimLayout.startAnimation(mOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
