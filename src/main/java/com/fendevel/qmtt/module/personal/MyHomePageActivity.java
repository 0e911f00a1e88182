package com.fendevel.qmtt.module.personal;

import android.os.Bundle;

import com.fendevel.qmtt.help.HelpTools;

/**
 * 我的主页：登录用户自己的主页，即以当前登录用户打开的{@link UserHomePageActivity}
 */
public class MyHomePageActivity extends UserHomePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("intent_user")) {
            getIntent().putExtra("intent_user", HelpTools.getUser(this));
        }
        super.onCreate(savedInstanceState);
    }
}
