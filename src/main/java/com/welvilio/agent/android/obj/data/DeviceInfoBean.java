/*
 * Describes the device and the app: OS and app versions, identifiers, brand and model, processor
 * data, channel, root flag, locale, platform description, total memory and app name. Values are
 * stored by the fourteen-argument constructor or by setters, read back through getters, and
 * toString lists them all in declaration order.
 */
package com.welvilio.agent.android.obj.data;

public class DeviceInfoBean {
	private String ov; // OS版本

	private String av; // App版本

	private String di; // 设备标识号

	private String bn; // 手机品牌

	private String m; // 手机机型

	private String cm; // 处理器型号

	private String ci; // 处理器信息

	private String ch; // 渠道

	private boolean ir; // 是否root手机 参数不做判断

	/**
	 * Kept apart from di, which also identifies the device; the two are set independently and
	 * nothing ties them together.
	 */
	private String ds; // 设备唯一标识

	private String l; // 区域化

	private String pi; // 第三方平台描述

	/**
	 * A float keeps only about seven significant digits, so a large total loses its low digits;
	 * the unit is left to the caller.
	 */
	private float tm; // 设备总内存

	private String an; // 应用名称

	public DeviceInfoBean() {
		super();
	}

	/**
	 * Twelve of the fourteen arguments are Strings and must follow the field order exactly; a swap
	 * between two of them compiles without error.
	 */
	public DeviceInfoBean(String osVersion, String appVersion, String deviceId, String brand, String model, String cpuModel, String cpuInfo, String channel, boolean rooted, String deviceSerial,
			String locale, String platformInfo, float totalMemory, String appName) {
		super();
		this.ov = osVersion;
		this.av = appVersion;
		this.di = deviceId;
		this.bn = brand;
		this.m = model;
		this.cm = cpuModel;
		this.ci = cpuInfo;
		this.ch = channel;
		this.ir = rooted;
		this.ds = deviceSerial;
		this.l = locale;
		this.pi = platformInfo;
		this.tm = totalMemory;
		this.an = appName;
	}

	public String getAn() {
		return an;
	}

	public String getAv() {
		return av;
	}

	public String getBn() {
		return bn;
	}

	public String getCh() {
		return ch;
	}

	public String getCi() {
		return ci;
	}

	public String getCm() {
		return cm;
	}

	public String getDi() {
		return di;
	}

	public String getDs() {
		return ds;
	}

	public String getL() {
		return l;
	}

	public String getM() {
		return m;
	}

	public String getOv() {
		return ov;
	}

	public String getPi() {
		return pi;
	}

	public float getTm() {
		return tm;
	}

	/**
	 * The boolean getter uses the is prefix, so JavaBeans property mapping sees it as the property
	 * ir.
	 */
	public boolean isIr() {
		return ir;
	}

	public void setAn(String appName) {
		this.an = appName;
	}

	public void setAv(String appVersion) {
		this.av = appVersion;
	}

	public void setBn(String brand) {
		this.bn = brand;
	}

	public void setCh(String channel) {
		this.ch = channel;
	}

	public void setCi(String cpuInfo) {
		this.ci = cpuInfo;
	}

	public void setCm(String cpuModel) {
		this.cm = cpuModel;
	}

	public void setDi(String deviceId) {
		this.di = deviceId;
	}

	public void setDs(String deviceSerial) {
		this.ds = deviceSerial;
	}

	public void setIr(boolean rooted) {
		this.ir = rooted;
	}

	public void setL(String locale) {
		this.l = locale;
	}

	public void setM(String model) {
		this.m = model;
	}

	public void setOv(String osVersion) {
		this.ov = osVersion;
	}

	public void setPi(String platformInfo) {
		this.pi = platformInfo;
	}

	public void setTm(float totalMemory) {
		this.tm = totalMemory;
	}

	@Override
	public final String toString() {
		return "DeviceInfoBean [ov=" + ov + ", av=" + av + ", di=" + di + ", bn=" + bn + ", m=" + m + ", cm=" + cm + ", ci=" + ci + ", ch=" + ch + ", ir="
				+ ir + ", ds=" + ds + ", l=" + l + ", pi=" + pi + ", tm=" + tm + ", an=" + an + "]";
	}

}
