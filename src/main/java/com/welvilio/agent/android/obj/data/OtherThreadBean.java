/*
 * Records one thread's id, name and stack text as a mutable bean with getters, setters and a
 * one-line toString.
 */
package com.welvilio.agent.android.obj.data;

public class OtherThreadBean {
	/** 线程id */
	private long ti;
	/** 线程名称 */
	private String tn;
	/** 堆栈 */
	private String st;
	
	public OtherThreadBean() {}

	/**
	 * The stack is kept as the single string given; nothing here formats or trims it.
	 */
	public OtherThreadBean(long ti, String tn, String st) {
		super();
		this.ti = ti;
		this.tn = tn;
		this.st = st;
	}

	public String getSt() {
		return st;
	}

	public long getTi() {
		return ti;
	}

	public String getTn() {
		return tn;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setTi(long ti) {
		this.ti = ti;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	@Override
	public final String toString() {
		return "OtherThreadBean [ti=" + ti + ", tn=" + tn + ", st=" + st + "]";
	}
	
}
