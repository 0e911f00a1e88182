package com.gardevia.android;

/**
 * Process-wide flags of the update flow: whether an update is in progress and whether the notify
 * dialog is on screen, so a second check does not open a second dialog.
 */
public class UpdateStateManager {

	private static volatile boolean sUpdating = false;
	private static volatile boolean sNotifyShowing = false;

	public static boolean isUpdating() {
		return sUpdating;
	}

	public static void setUpdating(boolean updating) {
		sUpdating = updating;
	}

	public static boolean isNotifyShowing() {
		return sNotifyShowing;
	}

	public static void setNotifyShowing(boolean showing) {
		sNotifyShowing = showing;
	}
}
