/*
 * Holds the header of a request: two strings, a long and a DeviceInfoBean. SDKRequestBean carries
 * one as its h part.
 */
package com.welvilio.agent.android.obj.transfer;

import com.welvilio.agent.android.obj.data.DeviceInfoBean;

/**
 * 
 * 包头部分设备信息
 * 
 *
 */
public class SDKProtoHeaderBean {
	private String ai;
	private long dip;
	private String sv;
	private DeviceInfoBean di;
	
	public SDKProtoHeaderBean() {
		
	}
	
	public SDKProtoHeaderBean(String ai, long dip,
			String sv, DeviceInfoBean di) {
		super();
		this.ai = ai;
		this.dip = dip;
		this.sv = sv;
		this.di = di;
	}

	public String getAi() {
		return ai;
	}

	/**
	 * getDi returns the DeviceInfoBean while getDip returns the long; the two names differ by one
	 * letter.
	 */
	public DeviceInfoBean getDi() {
		return di;
	}

	public long getDip() {
		return dip;
	}

	public String getSv() {
		return sv;
	}

	public void setAi(String ai) {
		this.ai = ai;
	}

	public void setDi(DeviceInfoBean di) {
		this.di = di;
	}

	public void setDip(long dip) {
		this.dip = dip;
	}

	public void setSv(String sv) {
		this.sv = sv;
	}

	@Override
	public final String toString() {
		return "SDKProtoHeaderBean [ai=" + ai + ", dip=" + dip
				+ ", sv=" + sv + ", di=" + di + "]";
	}
}
