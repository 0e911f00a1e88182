/*
 * Shows the anchor cooperation agreement. After injection, it hooks the head view into the base
 * activity's head animation callback, sets the header title, and fills the text view from the
 * auth_anchor_license string resource.
 */
package com.fendevel.qmtt.core.activity.anchor;

import android.os.Bundle;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_show_license)
public class AuthLicenseActivity extends BaseActivity {

    @ViewInject(R.id.show_license_head)
    private HeadView mHead;

    @ViewInject(R.id.show_license_content)
    private TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        mHead.setTitleText("主播合作协议");
        mContentTv.setText(getResources().getString(R.string.auth_anchor_license));
    }
}
