package com.fendevel.qmtt.core.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 意见反馈提交完成
 */
@ContentView(R.layout.activity_feedback_cpt)
public class FeedbackCptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.feedback_cpt_back_tv)
    private void onBackClick(View view) {
        finish();
    }
}
