package com.welvilio.agent.android.harvest.crash;

import android.view.View;

/**
 * One user action of the crash trail: when (ms since the agent started), on which listener
 * (target), of which kind, on which view, whether the user did it, and an extra text. A list
 * position (>= 0) becomes the extra text when no extra is given.
 */
public class CrashTrailActionBean {

	public final long time;
	public final Object target;
	public final ActionType type;
	public final View view;
	public final boolean userAction;
	public final int position;
	public final String extra;

	public CrashTrailActionBean(long time, Object target, ActionType type, View view,
			boolean userAction, int position, String extra) {
		this.time = time;
		this.target = target;
		this.type = type;
		this.view = view;
		this.userAction = userAction;
		this.position = position;
		this.extra = extra != null ? extra : (position >= 0 ? "position=" + position : null);
	}

	@Override
	public String toString() {
		return "CrashTrailActionBean [time=" + time + ", type=" + type + ", view=" + view
				+ ", userAction=" + userAction + ", extra=" + extra + "]";
	}
}
