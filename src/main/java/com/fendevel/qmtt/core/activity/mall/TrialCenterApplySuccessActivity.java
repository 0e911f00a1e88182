package com.fendevel.qmtt.core.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 试用申请提交成功：查看我的申请，或返回
 */
@ContentView(R.layout.activity_trial_center_apply_success)
public class TrialCenterApplySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.trial_center_apply_success_mine_tv)
    private void onMineClick(View view) {
        startActivity(new Intent(this, TrialCenterMineActivity.class));
        finish();
    }

    @Event(R.id.trial_center_apply_success_back_tv)
    private void onBackClick(View view) {
        finish();
    }
}
