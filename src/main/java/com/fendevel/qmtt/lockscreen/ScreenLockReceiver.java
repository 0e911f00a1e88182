/*
 * Opens LockedScreenActivity whenever a broadcast arrives while the music or radio manager reports
 * playing, whatever the action.
 */
package com.fendevel.qmtt.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.help.Constant;

public class ScreenLockReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		intent.getAction();
		
		if(QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING || QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			
			Intent mIntent = new Intent(context, LockedScreenActivity.class);
			// Required because this is a receiver's context, not an activity's.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
}
