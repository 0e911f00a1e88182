package com.fendevel.qmtt.core.activity.account;

import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 找回密码成功：返回登录
 */
@ContentView(R.layout.activity_find_password_success)
public class AccountFindSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.find_success_login)
    private void onLoginClick(View view) {
        finish();
    }
}
