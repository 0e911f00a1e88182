/*
 * Bundles the top-level request from a header, a configuration request and an upload data request,
 * all from this package. Nothing here checks that any part is set, so each may be null.
 */
package com.welvilio.agent.android.obj.transfer;

/**
 * 
 * 请求对象
 * 
 *
 */
public class SDKRequestBean {
	private SDKProtoHeaderBean h;
	private ConfigRequestBean cr;
	private UploadDataRequestBean udr;
	
	public SDKRequestBean() {
		
	}
	
	public SDKRequestBean(SDKProtoHeaderBean h,
			ConfigRequestBean cr,
			UploadDataRequestBean udr) {
		super();
		this.h = h;
		this.cr = cr;
		this.udr = udr;
	}
	
	public ConfigRequestBean getCr() {
		return cr;
	}
	
	public SDKProtoHeaderBean getH() {
		return h;
	}
	
	public UploadDataRequestBean getUdr() {
		return udr;
	}
	
	public void setCr(ConfigRequestBean cr) {
		this.cr = cr;
	}
	public void setH(SDKProtoHeaderBean h) {
		this.h = h;
	}
	public void setUdr(UploadDataRequestBean udr) {
		this.udr = udr;
	}

	@Override
	public final String toString() {
		return "SDKRequestBean [h=" + h + ", cr=" + cr
				+ ", udr=" + udr + "]";
	}
	
}
