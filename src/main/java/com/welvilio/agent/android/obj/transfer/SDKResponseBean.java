/*
 * Bundles the top-level response from a string, a ConfigResponseBean and an
 * UploadDataResponseBean, each stored and returned as given.
 */
package com.welvilio.agent.android.obj.transfer;

/**
 * 
 * 返回对象
 * 
 *
 */
public class SDKResponseBean {
	/**
	 * This di is a String, while ConfigResponseBean has a long di and SDKProtoHeaderBean a
	 * DeviceInfoBean di. The shared name does not mean the values match.
	 */
	private String di;
	private ConfigResponseBean cr;
	private UploadDataResponseBean ur;

	public SDKResponseBean() {
		
	}
	
	public SDKResponseBean(String di,
			ConfigResponseBean cr,
			UploadDataResponseBean ur) {
		super();
		this.di = di;
		this.cr = cr;
		this.ur = ur;
	}
	
	public ConfigResponseBean getCr() {
		return cr;
	}
	public String getDi() {
		return di;
	}
	public UploadDataResponseBean getUr() {
		return ur;
	}
	
	public void setCr(ConfigResponseBean cr) {
		this.cr = cr;
	}
	public void setDi(String di) {
		this.di = di;
	}
	public void setUr(UploadDataResponseBean ur) {
		this.ur = ur;
	}

	@Override
	public final String toString() {
		return "SDKResponseBean [di=" + di + ", cr=" + cr
				+ ", ur=" + ur + "]";
	}
	
	
}
