/*
 * Holds one ANR record as six string fields that are set through the full constructor or the
 * setters, with no check on any value; CrashLogBean embeds one of these, and toString prints every
 * field in declaration order.
 */
package com.welvilio.agent.android.obj.data;

public class ANRLogBean {
	private String at; // anr发生时间

	private String cb; // cpu是否忙

	private String atr; // 发生anr时所在的activity堆栈 参数不做判断

	private String am; // 应用内存

	private String aty; // anr的类型

	private String ap; // 用户包名

	public ANRLogBean() {
		super();
	}

	/**
	 * Arguments map by position to at, cb, atr, am, aty and ap, so callers must keep that order;
	 * all six, the CPU-busy flag and the memory figure included, are kept as text.
	 */
	public ANRLogBean(String anrTime, String cpuBusy, String anrTrace, String appMemory, String anrType, String appPackage) {
		super();
		this.at = anrTime;
		this.cb = cpuBusy;
		this.atr = anrTrace;
		this.am = appMemory;
		this.aty = anrType;
		this.ap = appPackage;
	}

	public String getAm() {
		return am;
	}

	public String getAp() {
		return ap;
	}

	public String getAt() {
		return at;
	}

	public String getAtr() {
		return atr;
	}

	public String getAty() {
		return aty;
	}

	public String getCb() {
		return cb;
	}

	public void setAm(String appMemory) {
		this.am = appMemory;
	}

	public void setAp(String appPackage) {
		this.ap = appPackage;
	}

	public void setAt(String anrTime) {
		this.at = anrTime;
	}

	public void setAtr(String anrTrace) {
		this.atr = anrTrace;
	}

	public void setAty(String anrType) {
		this.aty = anrType;
	}

	public void setCb(String cpuBusy) {
		this.cb = cpuBusy;
	}

	@Override
	public final String toString() {
		return "ANRLogBean [at=" + at + ", cb=" + cb + ", atr=" + atr + ", am=" + am + ", aty=" + aty + ", ap=" + ap + "]";
	}
	
}
