/*
 * Copies a group number string to the clipboard and confirms the copy with a banner that animates
 * in and then out. A click on the copy button sets the banner's text, icon and color and starts
 * the in-animation. Because this activity listens to that animation, its end starts the
 * out-animation, which waits 500 ms first.
 */
package com.fendevel.qmtt.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;

/**
 * 加群中间页
 * 
 */
public class QQGroupActivity extends BaseActivity implements View.OnClickListener,
		Animation.AnimationListener {
	private TextView mCopyButton;

	private LinearLayout mAnimLayout;

	private TextView mAnimText;

	private Animation mInAnim, mOutAnim;

	private RelativeLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqgroup);
		init();
	}

	/**
	 * Suppresses the lint new-API warning raised by the android.content ClipboardManager used
	 * below.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_group_copy:
			// 取到粘贴板
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The copied text comes from a string resource, so changing the number needs only that
			// resource.
			clip.setText(getResources().getString(R.string.qqgruop_number));
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_head_success);
			String tipsText = getResources().getString(
					R.string.qqgroup_copy_to_clipboard);
			int color = getResources().getColor(
					R.color.bottom_tab_text_press);
			mAnimText.setText(tipsText);
			mAnimLayout.setBackgroundColor(color);
			mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
			// Only the in-animation has this activity as its listener, so this call alone leads to
			// the out-animation.
			mAnimLayout.startAnimation(mInAnim);
			mContent.invalidate();
			break;

		default:
			break;
		}
	}

	private void init() {
		mCopyButton = (TextView) findViewById(R.id.qq_group_copy);
		mAnimLayout = (LinearLayout) findViewById(R.id.qq_group_state_layout);
		mAnimText = (TextView) findViewById(R.id.qq_group_state);
		mInAnim = AnimationUtils.loadAnimation(QQGroupActivity.this,
				R.anim.test_tips_in);
		mContent = (RelativeLayout) findViewById(R.id.qq_group_content);
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(QQGroupActivity.this,
				R.anim.test_tips_out);
		// Delays the out-animation by 500 ms after it starts, keeping the banner visible that
		// long.
		mOutAnim.setStartOffset(500);

		mCopyButton.setOnClickListener(this);
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Runs when the in-animation finishes. The out-animation has no listener, so this does not
		// loop.
		mAnimLayout.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
