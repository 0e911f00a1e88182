/*
 * Records one activity's initialization start, end, name and load time; every value comes from the
 * caller and none is computed here.
 */
package com.welvilio.agent.android.obj.data;

/**
 * Activity结构类
 *
 */
public class ActivityResultBean {

	private long st; // Activity初始化开始时间戳
	
	private long et; // Activity初始化结束时间戳
	
	private String an; // Activity名称
	
	private long lt; // Activity加载时间
	
	public ActivityResultBean() {
		super();
	}
	
	/**
	 * lt is stored on its own and is not derived from et minus st, so for st=1000 and et=1250 the
	 * caller must pass 250 itself to keep the three consistent.
	 */
	public ActivityResultBean(long startTime, long endTime, String activityName, long loadTime) {
		super();
		this.st = startTime;
		this.et = endTime;
		this.an = activityName;
		this.lt = loadTime;
	}


	public String getAn() {
		return an;
	}


	public long getEt() {
		return et;
	}


	public long getLt() {
		return lt;
	}


	public long getSt() {
		return st;
	}


	public void setAn(String activityName) {
		this.an = activityName;
	}


	public void setEt(long endTime) {
		this.et = endTime;
	}


	public void setLt(long loadTime) {
		this.lt = loadTime;
	}


	public void setSt(long startTime) {
		this.st = startTime;
	}

	@Override
	public final String toString() {
		return "ActivityResultBean [st=" + st + ", et=" + et + ", an=" + an + ", lt=" + lt + "]";
	}




}
