/*
 * Carries three integer readings of the network state (type, access mode and signal strength) and
 * is held as a field by NetResultBean and SessionBean.
 */
package com.welvilio.agent.android.obj.data;

public class NetStateInfoBean {
	/** 网络类型 */
	private int nt;
	/** 接入模式 */
	private int am;
	/** 信号强度 */
	private int s;
	
	public NetStateInfoBean() {}

	public NetStateInfoBean(int nt, int am, int s) {
		super();
		this.nt = nt;
		this.am = am;
		this.s = s;
	}

	public int getAm() {
		return am;
	}

	public int getNt() {
		return nt;
	}

	public int getS() {
		return s;
	}

	public void setAm(int am) {
		this.am = am;
	}

	public void setNt(int nt) {
		this.nt = nt;
	}

	public void setS(int s) {
		this.s = s;
	}

	@Override
	public final String toString() {
		// Prints the three readings in the order nt, am, s.
		return "NetStateInfoBean [nt=" + nt + ", am=" + am + ", s=" + s+"]";
	}
}
