/*
 * Holds an online release's version code, version name, update log and download URL as a plain
 * mutable bean. The constructor starts the code at zero and the three strings at null, and the
 * setters change fields independently, so any field can be null when read.
 */
package com.gardevia.android;

public class OnlineAppinfo 
{
	private int versionCode;
	private String versionName;
	private String updateLog;
	private String downloadUrl;
	
	public OnlineAppinfo()
	{
		versionCode = 0;
		versionName = null;
		updateLog = null;
		downloadUrl = null;	
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUpdateLog() {
		return updateLog;
	}
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	@Override
	public String toString()
	{
		// The URL comes before the log in this text, unlike the field order, and a null field
		// prints as the word null.
		return String.format("versionCode=%d, versionName=%s, downloadUrl=%s, updateLog=%s", versionCode, versionName, downloadUrl, updateLog);
	}
}
