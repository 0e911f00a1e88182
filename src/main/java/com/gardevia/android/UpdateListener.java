/*
 * The default update callback ignores both arguments and always returns false.
 */
package com.gardevia.android;

public class UpdateListener {
	public boolean onUpdateHandler(final int updateStatus, final UpdateInfo updateInfo) {
		return false;
	}
}
