package com.fendevel.qmtt.core.activity.mall;

import android.os.Bundle;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.mall.TrialCenterMineFragment;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 试用中心：我的申请
 */
@ContentView(R.layout.activity_trial_center_mine)
public class TrialCenterMineActivity extends BaseActivity {

    @ViewInject(R.id.trial_center_mine_head)
    private HeadView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.trial_center_mine_fl, new TrialCenterMineFragment())
                    .commit();
        }
    }
}
