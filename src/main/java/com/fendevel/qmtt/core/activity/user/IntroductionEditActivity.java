/*
 * Lets the logged-in user edit their personal introduction and hands the edited text back to the
 * calling screen. onCreate fills the field from the logged-in user and shows a live "n/500"
 * counter. The activity registers itself as the field's TextWatcher, so each edit updates the
 * counter and its colour. On submit, text over the limit triggers a failure animation in the
 * header. Otherwise the text is returned under the "data" extra with RESULT_OK and the screen
 * closes.
 */
package com.fendevel.qmtt.core.activity.user;

import android.app.Activity;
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

/**
 * 修改个人信息Activity
 */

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

        // The login user and its intro are read directly below, so this screen expects a logged-in
        // user whose intro is not null.
        mUser = UserViewModel.getLoginUser();

        mHead.setTitleText(getResources().getString(R.string.edit_introduction));
        mHead.setRightText(getResources().getString(R.string.complete));
        setHeadAnimCallBack(mHead);

        mFeedbackContent = (EditText) findViewById(R.id.feedback_edit);
        // The text is set before the listener is attached on the next lines, so filling the field
        // does not run onTextChanged; the counter is set by hand instead.
        mFeedbackContent.setText(mUser.getIntro());
        mFeedbackContent.setHint("请填写您的个人信息");
        mFeedbackContent.addTextChangedListener(this);
        mContentCount = (TextView) findViewById(R.id.feedback_text_count);
        mContentCount.setText(mUser.getIntro().length() + "/500");
    }

    @Event(R.id.head_submit_right_tv)
    private void onSubmitClick(View view) {

        // The limit check uses the trimmed length, but the overflow count uses the untrimmed
        // length. For example, 520 non-space characters give the message argument "20".
        if (mFeedbackContent.getText().toString().trim().length() > 500) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.black_f6f6f6,
                    String.format(getResources().getString(R.string.feedback_failure_count),
                            String.valueOf(mFeedbackContent.getText().toString().length() - 500)));
        } else {
            Intent intent = new Intent();
            // The raw, untrimmed text is returned; the caller reads it from the "data" extra.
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
        // The counter recounts the whole field on every change. It turns pink only past the limit:
        // 500 characters stays grey, 501 turns pink.
        mContentCount.setText(mFeedbackContent.getText().toString().length() + "/500");
        if (mFeedbackContent.getText().toString().length() > 500)
            mContentCount.setTextColor(getResources().getColor(R.color.pink));
        else
            mContentCount.setTextColor(getResources().getColor(R.color.black_6c6c6c));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
