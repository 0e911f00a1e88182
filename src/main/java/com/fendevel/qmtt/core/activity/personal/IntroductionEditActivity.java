/*
 * Lets the logged-in user edit their introduction. The current text is preloaded and a counter
 * shows its length out of 500, turning pink above that. The head's submit action either shows a
 * failure message with the excess count, or returns the text as the "data" extra with RESULT_OK
 * and finishes.
 */
package com.fendevel.qmtt.core.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_introduce_edit)
public class IntroductionEditActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.feedback_head)
    private HeadView mHead;
    @ViewInject(R.id.feedback_edit)
    private EditText mFeedbackContent;
    @ViewInject(R.id.feedback_text_count)
    private TextView mContentCount;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The counter below reads the length of this intro, so the logged-in user must have a
        // non-null intro.
        this.mUser = UserViewModel.getLoginUser();
        mHead.setTitleText(getResources().getString(R.string.edit_introduction));
        mHead.setRightText(getResources().getString(R.string.complete));
        setHeadAnimCallBack(mHead);
        mFeedbackContent = (EditText) findViewById(R.id.feedback_edit);
        mFeedbackContent.setText(mUser.getIntro());
        mFeedbackContent.setHint("请填写您的个人信息");
        mContentCount = (TextView) findViewById(R.id.feedback_text_count);
        mContentCount.setText(mUser.getIntro().length() + "/500");
        // The listener is registered after the initial text is set, so the counter is filled once
        // here and then kept current by onTextChanged.
        mFeedbackContent.addTextChangedListener(this);
    }

    @Event(R.id.feedback_state)
    private void onSubmitClick(View view) {
        // The limit uses the trimmed length, while the excess in the message uses the untrimmed
        // length; for example, 510 characters with no surrounding spaces report 10 too many.
        if (mFeedbackContent.getText().toString().trim().length() > 500) {
            //点击提交时，提示
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.black_f6f6f6,
                    String.format(getResources().getString(R.string.feedback_failure_count),
                            String.valueOf(mFeedbackContent.getText().toString().length() - 500)));
        } else {
            Intent intent = new Intent();
            // The untrimmed text goes back to the caller under "data".
            intent.putExtra("data", mFeedbackContent.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputes from the whole field on every change. For example, 499 characters show
        // "499/500" in gray, and 501 show "501/500" in pink.
        mContentCount.setText(mFeedbackContent.getText().toString().length() + "/500");
        if (mFeedbackContent.getText().toString().length() > 500) {
            mContentCount.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mContentCount.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
