/*
 * Confirmation screen shown after a password has been recovered; its only action, the login
 * button, finishes the activity.
 */
package com.fendevel.qmtt.main.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

public class QTFindPwdSuccessActivity extends QTBaseActivity implements View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_success);
        init();
    }

    private void init()
    {
        TextView mLogin = (TextView) findViewById(R.id.find_success_login);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.find_success_login:
                // No new screen is started; closing this one reveals the activity beneath it.
                finish();
                break;
        }
    }
}
