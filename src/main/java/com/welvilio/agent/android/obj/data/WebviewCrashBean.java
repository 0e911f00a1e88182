/*
 * Describes one WebView error as a mutable bean: when it happened, the page address, the WebView
 * control name, the error name, description and traceback, and the browser user agent.
 */
package com.welvilio.agent.android.obj.data;

public class WebviewCrashBean {
	/** 时间 */
	private long st;
	/** 请求url */
	private String ru;
	/** Webview的控件名称 */
	private String wn;
	/** 错误描述 */
	private String ed;
	/** 错误名称 */
	private String en;
	/** 错误回溯 */
	private String cb;
	/** 浏览器的userAgent */
	private String ua;
	
	public WebviewCrashBean() {}

	/**
	 * After st come six String arguments in the order ru, wn, ed, en, cb, ua. Because they share a
	 * type, a mix-up compiles and shows only in the stored values.
	 */
	public WebviewCrashBean(long st, String ru, String wn, String ed, String en, String cb, String ua) {
		super();
		this.st = st;
		this.ru = ru;
		this.wn = wn;
		this.ed = ed;
		this.en = en;
		this.cb = cb;
		this.ua = ua;
	}

	public String getCb() {
		return cb;
	}

	public String getEd() {
		return ed;
	}

	public String getEn() {
		return en;
	}

	public String getRu() {
		return ru;
	}

	public long getSt() {
		return st;
	}

	public String getUa() {
		return ua;
	}

	public String getWn() {
		return wn;
	}

	public void setCb(String cb) {
		this.cb = cb;
	}

	public void setEd(String ed) {
		this.ed = ed;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}

	public void setSt(long st) {
		this.st = st;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setWn(String wn) {
		this.wn = wn;
	}

	@Override
	public final String toString() {
		return "WebviewCrashBean [st=" + st + ", ru=" + ru + ", wn=" + wn + ", ed=" + ed + ", en=" + en + ", cb=" + cb
				+ ", ua=" + ua + "]";
	}
	
}
