/*
 * Holds two traffic totals, one over WiFi and one over mobile networks, as longs.
 */
package com.welvilio.agent.android.obj.data;

public class TrafficUsageBean {
	/** WiFi方式流量 */
	private long wu;
	/** 移动网络流量 */
	private long mu;
	
	public TrafficUsageBean() {}

	/**
	 * Both arguments are long, so wu must come first and mu second.
	 */
	public TrafficUsageBean(long wu, long mu) {
		super();
		this.wu = wu;
		this.mu = mu;
	}

	public long getMu() {
		return mu;
	}

	public long getWu() {
		return wu;
	}

	public void setMu(long mu) {
		this.mu = mu;
	}

	public void setWu(long wu) {
		this.wu = wu;
	}

	@Override
	public final String toString() {
		return "TrafficUsageBean [wu=" + wu + ", mu=" + mu + "]";
	}
	
}
