/*
 * Collects feedback text and posts it to the server. A TextWatcher keeps an "n/500" counter under
 * the box. The submit click runs checkInput, and only valid input reaches postFeedback. Results
 * appear through the header's state animation. The header's animation callback is set only on
 * success, so onAnimationEnd closes the screen only after a successful post. Every failure clears
 * the callback and leaves the screen open.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class QTFeedbackActivity extends QTBaseActivity implements TextWatcher, QTHeadView.OnAnimationCallback {

    /**
     * These are only distinct codes for showAnim; their numeric values carry no meaning.
     */
    private static final int CHECK_EMPTY = 0x01;
    private static final int CHECK_LENGTH_INVALID = 0x00;
    private static final int CHECK_SUCCESS = 0x02;

    @ViewInject(R.id.feedback_head)
    private QTHeadView mHead;

    @ViewInject(R.id.feedback_edit)
    private EditText mFeedbackContent;

    @ViewInject(R.id.feedback_text_count)
    private TextView mContentCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.getRightTextView().setText(getResources().getString(R.string.feedback_submit));
        mHead.getRightTextView().setTextColor(getResources().getColor(R.color.pink));
        mFeedbackContent.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        //更新输入框下方当前字数统计栏
        mContentCount.setText(mFeedbackContent.getText().toString().length() + "/" + 500);
        // The counter counts the raw text, including spaces, while checkInput measures the trimmed
        // text. Past 500 characters the counter switches to the warning colour.
        if (mFeedbackContent.getText().toString().length() > 500) {
            mContentCount.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
        } else {
            mContentCount.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
        }
    }

    private void showAnim(int flag) {
        // The callback is cleared first so that a failure animation cannot end in onAnimationEnd
        // and close the screen. Only CHECK_SUCCESS sets it again.
        mHead.setOnAnimationCallback(null);
        switch (flag) {
            case CHECK_EMPTY: {
                String displayText = getResources().getString(R.string.feedback_failure_empty);
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, displayText);
                break;
            }
            case CHECK_LENGTH_INVALID: {
                // The overflow figure uses the raw length. For example, 520 characters shows "20".
                String displayText = String.format(getResources().getString(R.string.feedback_failure_count), String.valueOf(mFeedbackContent.getText().toString().length() - 500));
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, displayText);
                break;
            }
            case CHECK_SUCCESS: {
                mHead.setOnAnimationCallback(this);
                mFeedbackContent.addTextChangedListener(this);
                String displayText = getResources().getString(R.string.feedback_success);
                mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, displayText);
                break;
            }
        }
    }

    private boolean checkInput() {
        // Text that is empty or only whitespace counts as empty. A trimmed length of exactly 500
        // still passes.
        if (mFeedbackContent.getText() == null || mFeedbackContent.getText().toString().trim().equals("")) {
            showAnim(CHECK_EMPTY);
            return false;
        } else if (mFeedbackContent.getText().toString().trim().length() > 500) {
            showAnim(CHECK_LENGTH_INVALID);
            return false;
        } else {
            // The success animation plays only after the server accepts the request.
            return true;
        }
    }

    @Event(R.id.feedback_head_submit)
    private void onSubmitClick(View view) {
        boolean flag = checkInput();
        if (flag) {
            postFeedback();
        }
    }

    /**
     * 发送意见反馈
     */
    private void postFeedback() {
        try {
            QTApplication app = (QTApplication) getApplication();
            String url = HttpUtils.BASE_URL + "/issue/app/add";
            RequestParams params = new RequestParams();
            // With no logged-in user, the id is sent as "0" and the phone as an empty string.
            params.put("userId", app.getUser_2() == null ? "0" : "" + app.getUser_2().getUserLongId());//用户ID
            params.put("phone", app.getUser_2() == null ? "" : app.getUser_2().getPhone());//用户手机号
            // The content is URL-encoded as UTF-8 before it goes into the parameters.
            params.put("content", URLEncoder.encode(mFeedbackContent.getText().toString(), "utf-8"));//反馈内容
            // The handler reports success or failure to the user once the server replies.
            HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The success animation sets this activity as the callback, so the screen
                    // closes once the animation ends.
                    showAnim(CHECK_SUCCESS);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // The callback is cleared so the screen stays open and the user can resubmit.
                    mHead.setOnAnimationCallback(null);
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "提交失败，请重试");
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An encoding failure only prints the stack trace: no request is sent and no message
            // is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd() {
        // This runs only when the callback was set, which happens only after the server reports
        // success.
        finish();
    }
}
