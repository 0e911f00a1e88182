/*
 * Gathers the measurements of one WebView page load. These are start and end times, page address
 * and control name, int timing figures such as first paint, DNS, connect, render and white-screen
 * time, the total size and count of resource files, and an array of WebviewElementsBean with
 * per-resource details. Values enter through the full constructor or the setters and leave
 * unchanged through the getters, and none is computed from another.
 */
package com.welvilio.agent.android.obj.data;

import java.util.Arrays;

public class WebviewResultBean {
	/** WebView开始时间 */
	private long st;
	/** WebView结束时间 */
	private long et;
	/** 请求url */
	private String ru;
	/** Webview的控件名称 */
	private String wn;
	/** firstPaint时间 */
	private int fp;
	/** unloadTime时间 */
	private int ut;
	/** responseTime时间 */
	private int rt;
	/** connectTime时间 */
	private int ct;
	/** dnsTime时间 */
	private int dt;
	/** contentTime时间 */
	private int cti;
	/** requestTime时间 */
	private int rti;
	/** renderTime时间 */
	private int rtim;
	/** domTime时间 */
	private int dti;
	/** 白屏时间 */
	private int brt;
	/** 资源文件总大小 */
	private int rds;
	/** 资源文件个数 */
	private int cc;
	/** 下载资源文件的细节 */
	private WebviewElementsBean[] we;
	
	public WebviewResultBean() {}

	/**
	 * Twelve int parameters follow ru and wn in field declaration order (fp, ut, rt, ct, dt, cti,
	 * rti, rtim, dti, brt, rds, cc), so a swapped pair compiles and lands in the wrong fields.
	 */
	public WebviewResultBean(long st, long et, String ru, String wn, int fp, int ut, int rt,
			int ct, int dt, int cti, int rti, int rtim, int dti, int brt, int rds,
			int cc, WebviewElementsBean[] we) {
		super();
		this.st = st;
		this.et = et;
		this.ru = ru;
		this.wn = wn;
		this.fp = fp;
		this.ut = ut;
		this.rt = rt;
		this.ct = ct;
		this.dt = dt;
		this.cti = cti;
		this.rti = rti;
		this.rtim = rtim;
		this.dti = dti;
		this.brt = brt;
		this.rds = rds;
		this.cc = cc;
		// The array is stored by reference, not copied, so later writes to it by the caller show
		// up in this bean.
		this.we = we;
	}

	public int getBrt() {
		return brt;
	}

	/**
	 * cc is set independently of we, and nothing here keeps cc equal to we.length; for example, cc
	 * 5 with a three-element array is stored as given.
	 */
	public int getCc() {
		return cc;
	}

	public int getCt() {
		return ct;
	}

	public int getCti() {
		return cti;
	}

	public int getDt() {
		return dt;
	}

	public int getDti() {
		return dti;
	}

	public long getEt() {
		return et;
	}

	public int getFp() {
		return fp;
	}

	public int getRds() {
		return rds;
	}

	public int getRt() {
		return rt;
	}

	public int getRti() {
		return rti;
	}

	public int getRtim() {
		return rtim;
	}

	public String getRu() {
		return ru;
	}

	public long getSt() {
		return st;
	}

	public int getUt() {
		return ut;
	}

	/**
	 * Returns the same array this bean holds, so writing into it changes the bean's contents.
	 */
	public WebviewElementsBean[] getWe() {
		return we;
	}

	public String getWn() {
		return wn;
	}

	public void setBrt(int brt) {
		this.brt = brt;
	}

	public void setCc(int cc) {
		this.cc = cc;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setCti(int cti) {
		this.cti = cti;
	}

	public void setDt(int dt) {
		this.dt = dt;
	}

	public void setDti(int dti) {
		this.dti = dti;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public void setFp(int fp) {
		this.fp = fp;
	}

	public void setRds(int rds) {
		this.rds = rds;
	}

	public void setRt(int rt) {
		this.rt = rt;
	}

	public void setRti(int rti) {
		this.rti = rti;
	}

	public void setRtim(int rtim) {
		this.rtim = rtim;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}

	public void setSt(long st) {
		this.st = st;
	}

	public void setUt(int ut) {
		this.ut = ut;
	}

	public void setWe(WebviewElementsBean[] we) {
		this.we = we;
	}

	public void setWn(String wn) {
		this.wn = wn;
	}

	@Override
	public final String toString() {
		// Arrays.toString prints each element through WebviewElementsBean.toString, or the text
		// null when we is null.
		return "WebviewResultBean [st=" + st + ", et=" + et + ", ru=" + ru + ", wn=" + wn + ", fp=" + fp + ", ut=" + ut
				+ ", rt=" + rt + ", ct=" + ct + ", dt=" + dt + ", cti=" + cti + ", rti=" + rti + ", rtim=" + rtim + ", dti="
				+ dti + ", brt=" + brt + ", rds=" + rds + ", cc=" + cc + ", we=" + Arrays.toString(we) + "]";
	}
	
}
