package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.user.UserEditActivity;
import com.fendevel.qmtt.core.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 注册成功：立即完善资料，或暂不完善去首页
 */
@ContentView(R.layout.activity_registe_result)
public class AccountRegisterResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event(R.id.registe_result_improve_button)
    private void onImproveClick(View view) {
        startActivity(new Intent(this, UserEditActivity.class));
        finish();
    }

    @Event(R.id.registe_result_improve_later)
    private void onLaterClick(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
