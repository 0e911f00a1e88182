/*
 * Integer codes 0 to 7 name update states: updating, network checks, new-version results and
 * download outcomes. The values are distinct and consecutive, so each code maps to exactly one
 * state.
 */
package com.gardevia.android;

public class UpdateStatus {
	
	// is updating
	// 0
	public static final int IS_UPDATING      = 0;
	
	// 1
	public static final int NETWORK_AVAILABLE  = 1;
	
	// detected mobile network
	// 2
	public static final int NONE_WIFI          = 2;
		
	// detected new version
	// 3
	public static final int HAS_NEW_VERSION    = 3;
	
	// detected no new version
	// 4
	public static final int NONE_NEW_VERSION   = 4;
	
	// download file success
	// 5
	public static final int DOWNLOAD_SUCCESS   = 5;
	
	
	// download file failure
	// 6
	public static final int DOWNLOAD_FAILURE   = 6;
	
	
	// download file half done and needs resume
	// 7
	public static final int DOWNLOAD_NEED_RESUME  = 7;
}
