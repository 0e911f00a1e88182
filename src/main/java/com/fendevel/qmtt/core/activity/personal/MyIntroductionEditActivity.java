/*
 * Edits the logged-in user's introduction text. The field starts with the current intro, and a
 * counter shows its length out of 500, turning pink past 500. The complete button either returns
 * the text to the caller or shows a failure banner. The activity is its own TextWatcher, so the
 * counter updates on every edit.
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

/**
 * 编辑简介的界面
 */
@ContentView(R.layout.activity_user_introduce_edit)
public class MyIntroductionEditActivity extends BaseActivity implements TextWatcher {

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
        // The intro is read straight from this user below, so a logged-in user with a non-null
        // intro is expected here.
        mUser = UserViewModel.getLoginUser();
        mHead.setTitleText(getResources().getString(R.string.edit_introduction));
        mHead.setRightText(getResources().getString(R.string.complete));
        setHeadAnimCallBack(mHead);
        mFeedbackContent = (EditText) findViewById(R.id.feedback_edit);
        mFeedbackContent.setText(mUser.getIntro());
        mFeedbackContent.setHint("请填写您的个人信息");
        mFeedbackContent.addTextChangedListener(this);
        mContentCount = (TextView) findViewById(R.id.feedback_text_count);
        mContentCount.setText(mUser.getIntro().length() + "/500");
    }

    /**
     * 点击完成
     */
    @Event(R.id.head_title_right)
    private void onSubmitClick(View view) {
        // The limit tests the trimmed length, so spaces at the ends do not count, and exactly 500
        // characters is accepted. The excess in the failure text uses the untrimmed length, so 503
        // characters with no surrounding spaces shows 3.
        if (mFeedbackContent.getText().toString().trim().length() > 500) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.black_f6f6f6,
                    String.format(getResources().getString(R.string.feedback_failure_count),
                            String.valueOf(mFeedbackContent.getText().toString().length() - 500)));
        } else {
            Intent intent = new Intent();
            // The untrimmed text goes back to the caller under the "data" extra, together with
            // RESULT_OK.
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
        // Counts the untrimmed text, the same measure as the initial counter set in onCreate.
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
