/*
 * Handler that passes every message to the base Handler unchanged.
 */
package com.android.suileyoo.opensdk.count;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
