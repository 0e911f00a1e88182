/*
 * Static settings: the target package name, signature and channel, a download URL built from that
 * channel, the app id attached to every action log, and a lazily resolved storage folder holding
 * the action log file.
 */
package com.baidu.soleagencysdk.configure;

import android.text.TextUtils;

import com.baidu.soleagencysdk.util.IoUtil;

public class ConfigureValue {

	public final static String shouzhuPackageName = "com.baidu.appsearch";
	public final static String shouzhuPackageSignature = "C2B0B497D0389E6DE1505E7FD8F4D539";
	
	private static String shouzhuPackageChannel = "1012490l";
	
	public final static String storeDir = "/soleagency/";
	private static String basicStorePath = "";
	
	private static String appId = "";
	
	public static String getBasicStorePath() {
		// Empty means not yet resolved; after the first call the value is never empty, so the
		// lookup runs only once.
		if (basicStorePath.equals("")) {
			basicStorePath = IoUtil.getFolderOnSDCard(storeDir);
			if (TextUtils.isEmpty(basicStorePath)) {
				basicStorePath = "/";
			}

			// For example "/x/soleagency" becomes "/x/soleagency/", so appending "action.log"
			// yields a path inside the folder.
			if (!basicStorePath.endsWith("/")) {
				basicStorePath = basicStorePath + "/";
			}
		}

		return basicStorePath;
	}

	public static String getActionLogFilePath() {
		return getBasicStorePath() + "action.log";
	}

	public static String getAppId() {
		return appId;
	}
	
	public static void setAppId(String appId) {
		// Null is stored as empty so the appid log field never holds null.
		ConfigureValue.appId = (appId == null ? "" : appId);
	}
	
	public static String getShouzhuPackageChannel() {
		return shouzhuPackageChannel;
	}
	
	public static String getShouzhuDownloadUrl() {
		return "http://downloads.example/appsearch_AndroidPhone_" + getShouzhuPackageChannel() + ".apk";
	}

}
