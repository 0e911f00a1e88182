/*
 * Lets the signed-in user edit their introduction on the feedback layout, starting from the
 * current intro and returning the edited text to the caller. A counter shows the length out of 500
 * and changes color once the text passes that limit. The header's right-hand text submits. Text
 * over the limit makes the header show a failure message instead of closing the screen.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class QTMyIntroductionEditActivity extends QTBaseActivity implements TextWatcher {

    @ViewInject(R.id.feedback_head)
    private QTHeadView mHead;
    @ViewInject(R.id.feedback_edit)
    private EditText mFeedbackContent;
    @ViewInject(R.id.feedback_text_count)
    private TextView mContentCount;

    private QTUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        // The user comes from HelpTools, and its intro must be non-null because its length seeds
        // the counter below.
        mUser = HelpTools.getUser();

        mHead.setTitleText(getResources().getString(R.string.edit_introduction));
        mHead.setRightText(getResources().getString(R.string.complete));

        mFeedbackContent = (EditText) findViewById(R.id.feedback_edit);
        mFeedbackContent.setText(mUser.getIntro());
        mFeedbackContent.setHint("请填写您的个人信息");
        mFeedbackContent.addTextChangedListener(this);

        mContentCount = (TextView) findViewById(R.id.feedback_text_count);
        // Sets the counter before any typing; for example, a 120-character intro shows "120/500".
        mContentCount.setText(mUser.getIntro().length() + "/500");
    }

    /**
     * Bound by xUtils to the header's right text view, which onCreate labels as complete.
     */
    @Event(R.id.head_right_tv)
    private void onSubmitClick(View v) {
        // The limit check uses the trimmed text, while the number in the failure message is the
        // untrimmed length minus 500, so 520 characters show 20.
        if (mFeedbackContent.getText().toString().trim().length() > 500) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_bg_color,
                    String.format(getResources().getString(R.string.feedback_failure_count),
                            String.valueOf(mFeedbackContent.getText().toString().length() - 500)));
        } else {
            Intent intent = new Intent();
            // Returned untrimmed under the "data" key with RESULT_OK; nothing is saved here.
            intent.putExtra("data", mFeedbackContent.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recounts the whole field on each change; for example, 501 characters show "501/500" in
        // the over-limit color.
        mContentCount.setText(mFeedbackContent.getText().toString().length() + "/500");
        if (mFeedbackContent.getText().toString().length() > 500) {
            mContentCount.setTextColor(getResources().getColor(R.color.bottom_tab_text_press));
        } else {
            mContentCount.setTextColor(getResources().getColor(R.color.baby_space_middle_count_text_color));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
