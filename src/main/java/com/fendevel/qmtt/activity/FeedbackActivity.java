/*
 * Collects feedback text of up to 500 characters, validates it, posts it to the server and reports
 * the outcome in a banner that slides in. Each text change updates a live count. Submit runs
 * checkInput, which shows an error banner for empty or overlong input, or else lets postFeedback
 * send the request. Every banner starts through mInAnim, whose end callback reads the shared flag
 * field: true after an accepted submit closes the screen, false slides the banner back out with
 * mOutAnim.
 */
package com.fendevel.qmtt.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher,
		Animation.AnimationListener, View.OnClickListener {

	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	private ImageView mBack;
	private TextView mSubmit;
	private Animation mInAnim;
	private Animation mOutAnim;
	private QMTTEmojiEdit mFeedbackContent;
	private TextView mContentCount;

	/**
	 * Codes for setCheckInputStateLayout; each one selects the banner's icon, text and background
	 * color.
	 */
	private final int CHECK_SUCCESS = 1;
	private final int CHECK_EMPTY = 2;
	private final int CHECK_LENGTH_INVALID = 3;

	/**
	 * True after a successful check until a send fails. onAnimationEnd then closes the screen
	 * instead of sliding the banner back out.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	private void init() {
		mAnimLayout = (LinearLayout) findViewById(R.id.feedback_state_layout);
		mAnimText = (TextView) findViewById(R.id.feedback_state);

		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);

		mFeedbackContent = (QMTTEmojiEdit) findViewById(R.id.feedback_edit);
		mContentCount = (TextView) findViewById(R.id.feedback_text_count);

		mBack = (ImageView) findViewById(R.id.feedback_head_back);
		mSubmit = (TextView) findViewById(R.id.feedback_head_submit);

		// Only the slide-in animation has a listener, so onAnimationEnd runs once for each banner
		// shown, and the slide-out ends without a callback.
		mInAnim.setAnimationListener(this);
		mFeedbackContent.addTextChangedListener(this);

		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This counts the raw text including surrounding spaces, while checkInput compares the
		// trimmed length. For example, 502 characters with three trailing spaces show 502/500 in
		// the highlight color, yet the text passes the check as 499.
		mContentCount.setText(mFeedbackContent.getText().toString().length()
				+ "/500");
		if (mFeedbackContent.getText().toString().length() > 500) {
			mContentCount.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
		} else {
			mContentCount.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Runs after the banner has slid in. It keeps the banner visible for 500 ms, without holding
	 * the main thread, before hiding it or finishing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The flag is read when the slide-in ends, not when the delayed task runs, so a change
		// during the 500 ms wait does not alter the outcome.
		final boolean close = flag;
		mAnimLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!close) {
					mAnimLayout.startAnimation(mOutAnim);
				} else {
					finish();
				}
			}
		}, 500);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * The parameter shadows the flag field and only chooses the banner style. A code outside the
	 * three constants leaves the text and icon null and the color 0.
	 */
	private void setCheckInputStateLayout(int flag) {
		Drawable drawable = null;
		String displayText = null;
		int color = 0;
		switch (flag) {
		case CHECK_SUCCESS:
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			displayText = getResources().getString(R.string.feedback_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
			break;

		case CHECK_EMPTY:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources()
					.getString(R.string.feedback_failure_empty);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		case CHECK_LENGTH_INVALID:
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			// The overflow count uses the untrimmed length, so 520 characters give 20 as the
			// format argument.
			displayText = String.format(getResources().getString(R.string.feedback_failure_count),mFeedbackContent.getText().toString().length() - 500);
			color = getResources().getColor(R.color.head_failure_bg);
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout
				.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mAnimLayout.startAnimation(mInAnim);
	}

	/**
	 * Returns true only for non-blank text whose trimmed length is at most 500. On either failure
	 * it shows the banner itself and returns false.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (mFeedbackContent.getText() == null
				|| mFeedbackContent.getText().toString().trim().equals("")) {
			// 反馈内容为空
			setCheckInputStateLayout(CHECK_EMPTY);
		} else if (mFeedbackContent.getText().toString().trim().length() > 500) {
			// 检测评论长度是否合法
			setCheckInputStateLayout(CHECK_LENGTH_INVALID);
		} else {
			// The success banner appears only after the server accepts the request.
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_head_back:
			finish();
			break;
		case R.id.feedback_head_submit:
			// The result is kept in the field so that, after a later success banner, the banner
			// end handler knows to close the screen.
			flag = checkInput();
			if (flag) {
				postFeedback();
			}
			break;
		}

	}

	/**
	 * Sends the feedback; the banner reports success or failure once the server replies.
	 */
	private void postFeedback() {
		try {
			QMTTApplication app = ((QMTTApplication) getApplication());
			String url = HttpUtils.BASE_URL + "/issue/app/add";
			RequestParams params = new RequestParams();
			// Without a signed-in user, the request sends userId "0" and an empty phone.
			params.put("userId",
					app.getUser_2() == null ? "0"
							: app.getUser_2().getUserId() + "");
			params.put("phone",
					app.getUser_2() == null ? "" : app.getUser_2().getPhone());
			// The text is URL-encoded as UTF-8 before it is added to the parameters. The catch
			// below exists only for the checked exception, since every Java platform must support
			// UTF-8.
			params.put(
					"content",
					URLEncoder.encode(mFeedbackContent.getText().toString(),
							"utf-8"));

			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable throwable, String content) {
					super.onFailure(throwable, content);
					// Clearing flag makes the banner slide back out instead of finishing, so the
					// user can edit the text and submit again.
					flag = false;
					mAnimText.setText("提交失败，请重试");
					mAnimLayout.setBackgroundColor(getResources().getColor(R.color.head_failure_bg));
					mAnimText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_head_failure), null, null, null);
					mAnimLayout.startAnimation(mInAnim);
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
				public void onSuccess(String content) {
					super.onSuccess(content);
					// flag is still true from the submit, so once this banner has slid in and 500
					// ms have passed, the screen finishes.
					setCheckInputStateLayout(CHECK_SUCCESS);
				}

			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
