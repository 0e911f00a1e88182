/*
 * Describes one resource loaded by a WebView page (start and end time, address, request method and
 * size); WebviewResultBean holds an array of these.
 */
package com.welvilio.agent.android.obj.data;

public class WebviewElementsBean {
	/** 开始时间 */
	private long st;
	/** 结束时间 */
	private long et;
	/** 请求url */
	private String ru;
	/** 请求方式 */
	private String mt;
	/** 资源文件的大小 */
	private long es;
	
	public WebviewElementsBean() {}

	/**
	 * st and et are both long and come first, start before end, so reversing them compiles
	 * unnoticed.
	 */
	public WebviewElementsBean(long st, long et, String ru, String mt, long es) {
		super();
		this.st = st;
		this.et = et;
		this.ru = ru;
		this.mt = mt;
		this.es = es;
	}

	public long getEs() {
		return es;
	}

	public long getEt() {
		return et;
	}

	public String getMt() {
		return mt;
	}

	public String getRu() {
		return ru;
	}

	public long getSt() {
		return st;
	}

	public void setEs(long es) {
		this.es = es;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public void setRu(String ru) {
		this.ru = ru;
	}

	public void setSt(long st) {
		this.st = st;
	}

	@Override
	public final String toString() {
		// The printed label is WebviewElements rather than the class name, which matters when
		// searching logs for it.
		return "WebviewElements [st=" + st + ", et=" + et + ", ru=" + ru + ", mt=" + mt + ", es=" + es + "]";
	}
	
}
