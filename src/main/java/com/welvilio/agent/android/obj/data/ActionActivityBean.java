/*
 * Plain holder for one activity's start and end timestamps, identifier and name;
 * ActionActivityResultBean holds two of these, one for the current activity and one for the
 * previous.
 */
package com.welvilio.agent.android.obj.data;

/**
 * Action结构中Activity javabean类
 *
 */
public class ActionActivityBean {
	
	private long st; // activity 开始时间戳
	
	private long et; // activity 结束时间戳
	
	private String ai; // activity标识符
	
	private String an; // activity名称
    	
	public ActionActivityBean() {
		super();
	}

	
	/**
	 * The timestamps are primitive longs, so the no-argument constructor leaves both at 0, and
	 * nothing checks that et is not before st.
	 */
	public ActionActivityBean(long startTime, long endTime, String activityId, String activityName) {
		super();
		this.st = startTime;
		this.et = endTime;
		this.ai = activityId;
		this.an = activityName;
	}

	public String getAi() {
		return ai;
	}

	public String getAn() {
		return an;
	}

	public long getEt() {
		return et;
	}

	public long getSt() {
		return st;
	}

	public void setAi(String activityId) {
		this.ai = activityId;
	}

	public void setAn(String activityName) {
		this.an = activityName;
	}

	public void setEt(long endTime) {
		this.et = endTime;
	}

	public void setSt(long startTime) {
		this.st = startTime;
	}

	@Override
	public final String toString() {
		return "ActionActivityBean [st=" + st + ", et=" + et + ", ai=" + ai + ", an=" + an + "]";
	}
	
	
}
