/*
 * Describes one session by its id, name, custom key-value text and creation time, together with
 * the network state captured for it. Fields are set through the constructor or the setters and
 * read back unchanged.
 */
package com.welvilio.agent.android.obj.data;

public class SessionBean {
	/** 会话id */
	private String si;
	/** 会话名称 */
	private String sn;
	/** 自定义Key-Value值 */
	private String kv;
	/** 创建时间 */
	private long ct;
	/** 网络状态信息 */
	private NetStateInfoBean nsi;
	
	public SessionBean() {}

	/**
	 * Stores nsi by reference, so the session shares that NetStateInfoBean object with whoever
	 * passed it in.
	 */
	public SessionBean(String si, String sn, String kv, long ct, NetStateInfoBean nsi) {
		super();
		this.si = si;
		this.sn = sn;
		this.kv = kv;
		this.ct = ct;
		this.nsi = nsi;
	}

	public long getCt() {
		return ct;
	}

	public String getKv() {
		return kv;
	}

	public NetStateInfoBean getNsi() {
		return nsi;
	}

	public String getSi() {
		return si;
	}

	public String getSn() {
		return sn;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public void setKv(String kv) {
		this.kv = kv;
	}

	public void setNsi(NetStateInfoBean nsi) {
		this.nsi = nsi;
	}

	public void setSi(String si) {
		this.si = si;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	@Override
	public final String toString() {
		return "SessionBean [si=" + si + ", sn=" + sn + ", kv=" + kv + ", ct=" + ct + ", nsi=" + nsi + "]";
	}
	
}
