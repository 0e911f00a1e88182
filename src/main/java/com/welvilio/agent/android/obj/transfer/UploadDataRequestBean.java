/*
 * Bundles an array of UploadDataBean units with a boolean and a TrafficUsageBean. SDKRequestBean
 * carries one of these as its udr part.
 */
package com.welvilio.agent.android.obj.transfer;

import com.welvilio.agent.android.obj.data.TrafficUsageBean;

import java.util.Arrays;

/**
 * 
 * 数据发送请求对象
 * 
 *
 */
public class UploadDataRequestBean {
	private UploadDataBean[] d;
	private boolean iat;
	private TrafficUsageBean tu;
	
	public UploadDataRequestBean() {
		
	}
	/**
	 * Stores d by reference; null and empty arrays are both accepted.
	 */
	public UploadDataRequestBean(UploadDataBean[] d,
			boolean iat, TrafficUsageBean tu) {
		super();
		this.d = d;
		this.iat = iat;
		this.tu = tu;
	}
	public UploadDataBean[] getD() {
		return d;
	}
	public TrafficUsageBean getTu() {
		return tu;
	}
	public boolean isIat() {
		return iat;
	}
	
	public void setD(UploadDataBean[] d) {
		this.d = d;
	}
	
	public void setIat(boolean iat) {
		this.iat = iat;
	}
	public void setTu(TrafficUsageBean tu) {
		this.tu = tu;
	}
	
	@Override
	public final String toString() {
		return "UploadDataRequestBean [d=" + Arrays.toString(d)
				+ ", iat=" + iat + ", tu=" + tu + "]";
	}
}
