/*
 * Shows a switch for the stored network-use setting and keeps the switch in step with the saved
 * value. init reads the value through HelpTools, stores it as the switch view's tag, and draws the
 * switch and the tips from it. Each click reads the tag, draws and saves the inverse, and writes
 * the inverse back to the tag.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

/**
 * 控制歌曲播放时是否使用流量
 */
public class NetworkManagementActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout mNetworkSwitch;
	private ImageView mNetworkSwitchBg, mNetworkCloseThumb, mNetworkOpenThumb;
	/**
	 * After a click this holds the state from before the click, not the new one; the tag is what
	 * carries the current value.
	 */
	private boolean mFlag = true;
	private TextView mNetworkManageTips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_management);
		init();
	}

	private void init() {
		
		mNetworkSwitch = (RelativeLayout) findViewById(R.id.network_manage_switch);
		mNetworkSwitchBg = (ImageView) findViewById(R.id.network_manage_switch_background);
		mNetworkCloseThumb = (ImageView) findViewById(R.id.network_manage_switch_thumb_close);
		mNetworkOpenThumb = (ImageView) findViewById(R.id.network_manage_switch_thumb_open);
		mNetworkManageTips = (TextView) findViewById(R.id.network_manage_remind_introduce);
		//设置侦听
		mNetworkSwitch.setOnClickListener(this);
		
		//从本地获取开关值
		mFlag = HelpTools.getNetworkManageTag(this);	
		// The tag is the value onClick reads back, so it must be set before the first click.
		mNetworkSwitch.setTag(mFlag);
		setSwitchState(mFlag);
		setTipsText(mFlag);
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.network_manage_switch:
			// For example, with the tag true, a click draws the closed switch, sets the tag to
			// false and saves false; the next click reverses this.
			mFlag = Boolean.parseBoolean(v.getTag().toString());
			setSwitchState(!mFlag);
			v.setTag(!mFlag);			
			setTipsText(!mFlag);	
			HelpTools.saveNetworkManageTag(this, !mFlag);
			break;
		}
	}
	
	private void setSwitchState(boolean open){
		
		// The background image and the visibility of the two thumb images are switched together,
		// so exactly one thumb is shown.
		if(open){
			mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_open);
			mNetworkOpenThumb.setVisibility(View.VISIBLE);
			mNetworkCloseThumb.setVisibility(View.GONE);
		}else{
			mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_close);
			mNetworkOpenThumb.setVisibility(View.GONE);
			mNetworkCloseThumb.setVisibility(View.VISIBLE);
		}
	}
	
	private void setTipsText(boolean open){
		
		if(open){
			mNetworkManageTips.setText(getResources().getString(R.string.network_manage_remind_tips_close));
		}else{
			mNetworkManageTips.setText(getResources().getString(R.string.network_manage_remind_tips_open));
		}
	}

}
