/*
 * Shown after a successful registration. It offers two choices: open ImproveBabyInfoActivity to
 * fill in profile details, or go straight to MainActivity. Each choice starts the next screen and
 * then finishes this one, so back does not return here.
 */
package com.fendevel.qmtt.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ImproveBabyInfoActivity;
import com.fendevel.qmtt.module.main.MainActivity;

/**
 * Case : 注册成功
 */
public class RegisterResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView mImproveButton,mImproveLater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_result);
		
		init();
	}

	private void init() {
		mImproveButton	= (TextView) findViewById(R.id.registe_result_improve_button);
		mImproveLater	= (TextView) findViewById(R.id.registe_result_improve_later);
		mImproveButton.setOnClickListener(this);
		mImproveLater.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id; any other id does
		// nothing.
		switch(v.getId()){
		case R.id.registe_result_improve_button:
			/*
			 * 完善资料
			 */
			Intent improveIntent = new Intent(this, ImproveBabyInfoActivity.class);
			startActivity(improveIntent);
			finish();
			break;
		case R.id.registe_result_improve_later:
			/*
			 * 跳转至主页面 
			 */
			Intent mainIntent		= new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
			break;
		}
	}
}
