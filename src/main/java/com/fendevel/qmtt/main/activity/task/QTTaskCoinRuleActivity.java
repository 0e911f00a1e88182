package com.fendevel.qmtt.main.activity.task;

import android.os.Bundle;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 金币规则说明
 */
@ContentView(R.layout.activity_task_coin_rule)
public class QTTaskCoinRuleActivity extends QTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
