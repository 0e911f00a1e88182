/*
 * Shown after a successful registration, this screen offers two choices: fill in the profile now,
 * which opens QTUserEditActivity, or do it later, which opens QTMainActivity. Both choices finish
 * this screen, so Back does not return to it.
 */
package com.fendevel.qmtt.main.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.personal.QTUserEditActivity;

public class QTRegisterResultActivity extends QTBaseActivity implements View.OnClickListener {


    private TextView mImproveButton;
    private TextView mImproveLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe_result);
        init();
    }

    private void init() {

        // Views are looked up by hand after setContentView; the two calls must stay in this order.
        mImproveButton = (TextView) findViewById(R.id.registe_result_improve_button);
        mImproveLater = (TextView) findViewById(R.id.registe_result_improve_later);

        mImproveButton.setOnClickListener(this);
        mImproveLater.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Both buttons share one listener, and the clicked view's id picks where to go. Any other
        // id does nothing.
        switch (v.getId()) {

            case R.id.registe_result_improve_button:

                //立即完善

                Intent improveIntent=new Intent(this, QTUserEditActivity.class);
                startActivity(improveIntent);
                finish();
                break;

            case R.id.registe_result_improve_later:

                //暂未完善，去首页
                Intent mainIntent=new Intent(this, QTMainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
            default:break;

        }

    }
}
