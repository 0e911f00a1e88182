/*
 * Describes one method run: start and end times, name, CPU time, and three text fields for its
 * position and area in the view; InteractResultBean carries an array of these next to thread and
 * lag data.
 */
package com.welvilio.agent.android.obj.data;

/**
 * 方法信息结构类
 *
 */
public class MethodInfoBean {
	
	private long st; // 当前方法开始时间
	
	private long et; // 当前方法结束时间
	
	private String n; // 当前方法名
	
	/**
	 * Stored apart from st and et, so wall time (et minus st) and CPU time can differ: for st=100
	 * and et=180, a t of 50 means the method ran on the CPU for 50 of its 80 units.
	 */
	private long t; // 方法在CPU的执行时间
	
	private String ru; // 方法执行体在FrontView的坐标点 坐标(x:y)
	
	private String rg; // 执行体所占控件的区域信息
	
	private String rgu; // 当前控件执行体在视图的坐标位置 坐标(x:y)

	public MethodInfoBean() {
		super();
	}
	
	public MethodInfoBean(long startTime, long endTime, String methodName, long cpuTime, String runUnit, String regionInfo, String regionUnit) {
		super();
		this.st = startTime;
		this.et = endTime;
		this.n = methodName;
		this.t = cpuTime;
		this.ru = runUnit;
		this.rg = regionInfo;
		this.rgu = regionUnit;
	}

	public long getEt() {
		return et;
	}

	public String getN() {
		return n;
	}

	public String getRg() {
		return rg;
	}

	public String getRgu() {
		return rgu;
	}

	public String getRu() {
		return ru;
	}

	public long getSt() {
		return st;
	}

	public long getT() {
		return t;
	}

	public void setEt(long endTime) {
		this.et = endTime;
	}

	public void setN(String methodName) {
		this.n = methodName;
	}

	public void setRg(String regionInfo) {
		this.rg = regionInfo;
	}

	public void setRgu(String regionUnit) {
		this.rgu = regionUnit;
	}

	public void setRu(String runUnit) {
		this.ru = runUnit;
	}

	public void setSt(long startTime) {
		this.st = startTime;
	}

	public void setT(long cpuTime) {
		this.t = cpuTime;
	}

	@Override
	public final String toString() {
		return "MethodInfoBean [st=" + st + ", et=" + et + ", n=" + n + ", t=" + t + ", ru=" + ru + ", rg=" + rg + ", rgu=" + rgu + "]";
	}
	
	
}
