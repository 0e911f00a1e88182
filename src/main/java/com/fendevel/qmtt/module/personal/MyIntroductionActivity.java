package com.fendevel.qmtt.module.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTUser;

/**
 * 个人介绍：显示"intent_user"的昵称与完整的个人介绍
 */
public class MyIntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_introduction);

        ImageView back = (ImageView) findViewById(R.id.my_introduction_back);
        TextView title = (TextView) findViewById(R.id.my_introduction_title);
        TextView content = (TextView) findViewById(R.id.my_introduction_content);

        QMTTUser user = getIntent().getParcelableExtra("intent_user");
        title.setText(user.getNickname());
        content.setText(user.getIntro());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().removeActivity(MyIntroductionActivity.this);
            }
        });
    }
}
