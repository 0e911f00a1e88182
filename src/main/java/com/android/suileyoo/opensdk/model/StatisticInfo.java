/*
 * Mutable holder of app and device facts, filled through its setters. Two methods turn it into
 * '&'-joined key=value strings: formatForDownload for download reports, formatForStat for
 * statistics. Both emit keys in a fixed order. Each stamps send_time with TokenUtil.getCurrentTime
 * at call time, so two calls can differ even with the same fields.
 */
package com.android.suileyoo.opensdk.model;

import com.android.suileyoo.opensdk.util.TokenUtil;

public class StatisticInfo {

	/**
	 * Defaults to -1, so formatForStat writes type=-1 until setType is called.
	 */
	private int type = -1;
	private long startTime;
	private String packagename;
	private String appName;
	private String appVersionName;
	private int appVersionCode;
	private String appKey;
	private String macAddress;
	private String imei;
	private String imsi;
	private String md5mac;
	private long backTime;
	private float density;
	private int pxWidth;
	private int pxHeight;
	private int sdkVersion;
	private String model;
	private String brand;
	private String serial;
	private String ip;

	/**
	 * Most string fields and arguments go through a null check and become empty text. node_id, ua
	 * and insert_id are always emitted with empty values. Example: res_id "7" and user_id null
	 * start the result with "resid=7&user_id=&channel_id=&node_id=&ua=".
	 */
	public String formatForDownload(final String res_id,final String user_id,
			final String channel_id,final int loadtype) {
		String result = "resid=" + (res_id == null ? "" : res_id);
		result += "&" + "user_id=" + (user_id == null ? "" : user_id);
		result += "&" + "channel_id=" + (channel_id == null ? "" : channel_id);
		result += "&" + "node_id=";
		result += "&" + "ua=";
		result += "&" + "mac=" + (getMacAddress() == null ? "" : getMacAddress());
		result += "&" + "md5mac=" + getMd5mac();
		// The SDK level is appended straight after the prefix, e.g. sdkVersion 19 gives
		// os=android19.
		result += "&" + "os=" + "android" + getSDKVersion();
		result += "&" + "imei=" + (getImei() == null ? "" : getImei());
		result += "&" + "imsi=" + (getImsi() == null ? "" : getImsi());
		result += "&" + "ip=" + (getIp() == null ? "" : getIp());
		//与imei相同
		result += "&" + "device_id=" + (getImei() == null ? "" : getImei());
		result += "&" + "brand=" + (getBrand() == null ? "" : getBrand());
		result += "&" + "model=" + (getModel() == null ? "" : getModel());
		// Uses the loadtype argument, not the type field that formatForStat sends.
		result += "&" + "type=" + loadtype;
		result += "&" + "send_time=" + TokenUtil.getCurrentTime(null);
		// startup_id carries the same md5mac value as the md5mac key.
		result += "&" + "startup_id=" + getMd5mac();
		result += "&" + "insert_id=";
		result += "&" + "version=" + (getAppVersionName() == null ? "" : getAppVersionName());
		// An int with no null case; it is 0 when setAppVersionCode was never called.
		result += "&" + "version_num=" + getAppVersionCode();
		return result;
	}

	//拼接的字段若为null，则设置为""
	public String formatForStat(final String channel_id) {
		// Unlike formatForDownload, this takes the channel from the argument but the type from the
		// field, and it ends with three keys, field1 to field3, that are always empty.
		String result = "md5mac=" + getMd5mac();
		result += "&" + "appkey=" + getAppKey();
		result += "&" + "res_name=" + (getAppName() == null ? "" : getAppName());
		result += "&" + "send_time=" + TokenUtil.getCurrentTime(null);
		result += "&" + "mac=" + (getMacAddress() == null ? "" : getMacAddress());
		result += "&" + "imei=" + (getImei() == null ? "" : getImei());
		result += "&" + "imsi=" + (getImsi() == null ? "" : getImsi());
		// Sends the type field, which is -1 unless setType was called.
		result += "&" + "type=" + getType();
		result += "&" + "channel_id=" + (channel_id == null ? "" : channel_id);
		result += "&" + "version=" + (getAppVersionName() == null ? "" : getAppVersionName());
		result += "&" + "version_num=" + (getAppVersionCode());
		result += "&" + "field1=";
		result += "&" + "field2=";
		result += "&" + "field3=";
		return result;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public long getBackTime() {
		return backTime;
	}

	public String getBrand() {
		return brand;
	}

	public float getDensity() {
		return density;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getIp() {
		return ip;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMd5mac() {
		return md5mac;
	}

	public String getModel() {
		return model;
	}

	public String getPackagename() {
		return packagename;
	}

	public int getPxHeight() {
		return pxHeight;
	}

	public int getPxWidth() {
		return pxWidth;
	}

	public int getSDKVersion() {
		return sdkVersion;
	}

	public String getSerial() {
		return serial;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getType() {
		return type;
	}

	public void setAppKey(final String appKey) {
		this.appKey = appKey;
	}

	public void setAppName(final String appName) {
		this.appName = appName;
	}

	public void setAppVersionCode(final int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(final String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setBackTime(final long backTime) {
		this.backTime = backTime;
	}

	public void setBrand(final String brand) {
		this.brand = brand;
	}

	public void setDensity(final float density) {
		this.density = density;
	}

	public void setImei(final String imei) {
		this.imei = imei;
	}

	public void setImsi(final String imsi) {
		this.imsi = imsi;
	}

	public void setIp(final String ip) {
		this.ip = ip;
	}

	public void setMacAddress(final String macAddress) {
		this.macAddress = macAddress;
	}

	public void setMd5mac(final String md5mac) {
		this.md5mac = md5mac;
	}

	public void setModel(final String model) {
		this.model = model;
	}

	public void setPackagename(final String packagename) {
		this.packagename = packagename;
	}

	public void setPxHeight(final int pxHeight) {
		this.pxHeight = pxHeight;
	}

	public void setPxWidth(final int pxWidth) {
		this.pxWidth = pxWidth;
	}

	public void setSDKVersion(final int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setSerial(final String serial) {
		this.serial = serial;
	}

	public void setStartTime(final long starttime) {
		this.startTime = starttime;
	}

	public void setType(final int type) {
		this.type = type;
	}

}
