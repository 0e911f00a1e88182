/*
 * Timer task that runs SuiLeYoo's foreground check for the app's package on each tick.
 */
package com.android.suileyoo.opensdk.count;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	@Override
	public final void run() {
		SuiLeYoo.checkAppState(SuiLeYoo.packageName);
	}
}
