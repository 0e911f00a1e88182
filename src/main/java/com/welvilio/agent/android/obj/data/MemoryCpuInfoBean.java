/*
 * Holds one timestamped sample of app memory and app CPU as floats; InteractResultBean keeps an
 * array of these samples.
 */
package com.welvilio.agent.android.obj.data;

/**
 * 内存和CPU信息结构类
 *
 */
public class MemoryCpuInfoBean {
	
	private long st; // 发生时间戳
	
	private float am; // 应用内存
	
	private float ac; // 应用CPU

	public MemoryCpuInfoBean() {
		super();
	}

	/**
	 * Units are not fixed here: memory and CPU are stored exactly as passed, and with the empty
	 * constructor st stays 0 until set.
	 */
	public MemoryCpuInfoBean(long startTime, float appMemory, float appCpu) {
		super();
		this.st = startTime;
		this.am = appMemory;
		this.ac = appCpu;
	}

	public float getAc() {
		return ac;
	}


	public float getAm() {
		return am;
	}


	public long getSt() {
		return st;
	}


	public void setAc(float appCpu) {
		this.ac = appCpu;
	}


	public void setAm(float appMemory) {
		this.am = appMemory;
	}


	public void setSt(long startTime) {
		this.st = startTime;
	}

	@Override
	public final String toString() {
		return "MemoryCpuInfoBean [st=" + st + ", am=" + am + ", ac=" + ac + "]";
	}
	
	
}
