package com.fendevel.qmtt.main.activity.setting;

import android.os.Bundle;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 联系我们
 */
@ContentView(R.layout.activity_contact_us)
public class QTContactUsActivity extends QTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
