package com.fendevel.qmtt.main.activity.shadow;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 蒙层引导：任务模块的引导图，点击后关闭
 */
@ContentView(R.layout.activity_shadow)
public class QTShadowActivity extends QTBaseActivity {

    @ViewInject(R.id.shadow_rl)
    private RelativeLayout mContentRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mContentRl.setBackgroundResource(R.drawable.bg_guide_task);
    }

    @Event({R.id.shadow_rl, R.id.shadow_finish_tv})
    private void onFinishClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }
}
