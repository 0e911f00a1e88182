/*
 * Shows the follow-up screen that RegisteActivity opens after a successful registration, offering
 * to go on to ImproveBabyInfoActivity or to skip. init wires both buttons to onClick, which either
 * starts that activity and finishes, or only finishes. A forced close finishes before init runs.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;

public class RegisteResultActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView mImproveButton;
    private TextView mImproveLater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe_result);
        
        if (super.checkIsForceClose()) {
            finish();
        } else {
            init();
        }
    }
    
    private void init() {
        mImproveButton = (TextView) findViewById(R.id.registe_result_improve_button);
        mImproveLater = (TextView) findViewById(R.id.registe_result_improve_later);
        mImproveButton.setOnClickListener(this);
        mImproveLater.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // 进入完善宝宝信息界面
        case R.id.registe_result_improve_button:
            Intent improveIntent = new Intent(this, ImproveBabyInfoActivity.class);
            startActivity(improveIntent);
            // Finishing after startActivity removes this screen from the back stack, so Back from
            // the next screen skips it.
            finish();
            break;
        
        // 稍后完善
        case R.id.registe_result_improve_later:
            finish();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Gardevia.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Gardevia.onResume(this);
    }
}
