package com.fendevel.qmtt.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.QMTTApplication;

public class ScreenLockReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		intent.getAction();
		
		if(QMTTApplication.mServiceManager.getPlayState() == 2 || QMTTApplication.mRadioServiceManager.getPlayState() == 2) {
			
			Intent mIntent = new Intent(context, LockedScreenActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
}
