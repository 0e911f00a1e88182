/*
 * Records one thread's start and end times, type code, name and id. No duration is stored; it
 * would be et minus st, so st 1000 and et 1250 give 250 in the same unit.
 */
package com.welvilio.agent.android.obj.data;

public class ThreadInfoBean {
	/** 开始时间 */
	private long st;
	/** 结束时间 */
	private long et;
	/** 线程类型 */
	private int t;
	/** 线程名称 */
	private String n;
	/** 线程id */
	private long ti;
	
	public ThreadInfoBean() {}

	/**
	 * Arguments follow the order st, et, t, n, ti. Because st, et and ti are all long, their order
	 * must be kept by hand.
	 */
	public ThreadInfoBean(long st, long et, int t, String n, long ti) {
		super();
		this.st = st;
		this.et = et;
		this.t = t;
		this.n = n;
		this.ti = ti;
	}

	public long getEt() {
		return et;
	}

	public String getN() {
		return n;
	}

	public long getSt() {
		return st;
	}

	public int getT() {
		return t;
	}

	public long getTi() {
		return ti;
	}

	public void setEt(long et) {
		this.et = et;
	}

	public void setN(String n) {
		this.n = n;
	}

	public void setSt(long st) {
		this.st = st;
	}

	public void setT(int t) {
		this.t = t;
	}

	public void setTi(long ti) {
		this.ti = ti;
	}

	@Override
	public final String toString() {
		return "ThreadInfoBean [st=" + st + ", et=" + et + ", t=" + t + ", n=" + n + ", ti=" + ti + "]";
	}
	
}
