/*
 * Groups two ActionActivityBean snapshots with a NetStateInfoBean and a qualified flag into one
 * Action record; toString nests each part's own toString output.
 */
package com.welvilio.agent.android.obj.data;

/**
 * Action结构类
 */
public class ActionActivityResultBean {
	
	private ActionActivityBean aa; // 当前的 activity 信息
	
	private ActionActivityBean paa; // 前一个 activity 信息
	
	private NetStateInfoBean nsi; // 当前网络信息描述
	
	private boolean iq; // 标识 Action 是否合格
	
	/**
	 * With this constructor the three references are null and iq is false until the setters are
	 * called.
	 */
	public ActionActivityResultBean() {
		super();
	}

	/**
	 * References are stored as passed, so later changes to those beans show through this record;
	 * null is accepted and prints as "null" in toString.
	 */
	public ActionActivityResultBean(ActionActivityBean actionActivity, ActionActivityBean previousActivity, NetStateInfoBean netStateInfo, boolean qualified) {
		super();
		this.aa = actionActivity;
		this.paa = previousActivity;
		this.nsi = netStateInfo;
		this.iq = qualified;
	}

	public ActionActivityBean getAa() {
		return aa;
	}

	public NetStateInfoBean getNsi() {
		return nsi;
	}

	public ActionActivityBean getPaa() {
		return paa;
	}

	public boolean isIq() {
		return iq;
	}

	public void setAa(ActionActivityBean actionActivity) {
		this.aa = actionActivity;
	}
	
	public void setIq(boolean qualified) {
		this.iq = qualified;
	}
	
	public void setNsi(NetStateInfoBean netStateInfo) {
		this.nsi = netStateInfo;
	}

	public void setPaa(ActionActivityBean previousActivity) {
		this.paa = previousActivity;
	}

	@Override
	public final String toString() {
		return "ActionActivityResultBean [aa=" + aa + ", paa=" + paa + ", nsi=" + nsi + ", iq=" + iq + "]";
	}
	
	
}
