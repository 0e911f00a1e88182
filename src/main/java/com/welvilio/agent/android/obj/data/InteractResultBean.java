/*
 * Bundles one lag-detection report: arrays of thread, method, memory/CPU and lag samples, one
 * DeviceStateInfoBean, the run mode and the app status. Each array is stored by reference as
 * given, and toString expands every array through Arrays.toString so nested beans print with their
 * own toString.
 */
package com.welvilio.agent.android.obj.data;

import java.util.Arrays;

/**
 * 卡顿检测结果类
 *
 */
public class InteractResultBean {
	
	private ThreadInfoBean[] ti; // 线程信息
	
	private MethodInfoBean[] mi; // 方法信息
	
	private MemoryCpuInfoBean[] mc; // 内存和CPU信息
	
	private LagResultBean[] lr; // 卡顿检测结果
	
	private DeviceStateInfoBean ds; // 设备状态描述
	
	private int am; // 程序是否运行模式 <1:debug ... 0:release> 参数不作判断
	
	private String as; // 程序运行状态 <前台 | 后台> 参数不做判断
	
	public InteractResultBean() {
		super();
	}

	/**
	 * No length link between the four arrays is checked, so they may hold different numbers of
	 * entries, and any of them may be null, which prints as "null".
	 */
	public InteractResultBean(ThreadInfoBean[] threadInfos, MethodInfoBean[] methodInfos, MemoryCpuInfoBean[] memoryCpuInfos, LagResultBean[] lagResults, DeviceStateInfoBean deviceState, int appMode,
			String appStatus) {
		super();
		this.ti = threadInfos;
		this.mi = methodInfos;
		this.mc = memoryCpuInfos;
		this.lr = lagResults;
		this.ds = deviceState;
		this.am = appMode;
		this.as = appStatus;
	}

	public int getAm() {
		return am;
	}

	public String getAs() {
		return as;
	}

	public DeviceStateInfoBean getDs() {
		return ds;
	}

	public LagResultBean[] getLr() {
		return lr;
	}

	public MemoryCpuInfoBean[] getMc() {
		return mc;
	}

	public MethodInfoBean[] getMi() {
		return mi;
	}

	/**
	 * The getters return the internal arrays, so edits a caller makes to them change this report.
	 */
	public ThreadInfoBean[] getTi() {
		return ti;
	}

	public void setAm(int appMode) {
		this.am = appMode;
	}

	public void setAs(String appStatus) {
		this.as = appStatus;
	}

	public void setDs(DeviceStateInfoBean deviceState) {
		this.ds = deviceState;
	}

	public void setLr(LagResultBean[] lagResults) {
		this.lr = lagResults;
	}

	public void setMc(MemoryCpuInfoBean[] memoryCpuInfos) {
		this.mc = memoryCpuInfos;
	}

	public void setMi(MethodInfoBean[] methodInfos) {
		this.mi = methodInfos;
	}

	public void setTi(ThreadInfoBean[] threadInfos) {
		this.ti = threadInfos;
	}

	@Override
	public final String toString() {
		return "InteractResultBean [ti=" + Arrays.toString(ti) + ", mi=" + Arrays.toString(mi) + ", mc=" + Arrays.toString(mc) + ", lr=" + Arrays.toString(lr)
				+ ", ds=" + ds + ", am=" + am + ", as=" + as + "]";
	}
	
	
	
}
