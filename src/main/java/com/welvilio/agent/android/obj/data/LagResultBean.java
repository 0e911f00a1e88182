/*
 * Pairs a lag count with the timestamp that ends one reporting interval; InteractResultBean holds
 * an array of these.
 */
package com.welvilio.agent.android.obj.data;

/**
 * 卡顿检测类
 *
 */
public class LagResultBean {
	
	// 每次卡顿检测期间，有多少个卡顿现象
    private int f;
    
    // 每次上报间隔结束时间戳
    private long st; 
	
	public LagResultBean() {
		super();
	}


	/**
	 * The parameters are named frames and startTime, but they fill f and st with the meanings
	 * given on those fields.
	 */
	public LagResultBean(int frames, long startTime) {
		super();
		this.f = frames;
		this.st = startTime;
	}
	
	public int getF() {
		return f;
	}

	public long getSt() {
		return st;
	}

	public void setF(int frames) {
		this.f = frames;
	}

	public void setSt(long startTime) {
		this.st = startTime;
	}

	@Override
	public final String toString() {
		return "LagResultBean [f=" + f + ", st=" + st + "]";
	}
	
	
}
