/*
 * Carries the data of one DNS event as plain stored properties, with no logic beyond holding and
 * printing them. A NetRecordBean refers to one of these. The start and end times are each split
 * across two int fields, and nothing here combines, orders or checks them, so an end earlier than
 * the start is kept as given.
 */
package com.welvilio.agent.android.obj.netResultBackUp;

import java.util.Arrays;

/**
 * 
 * dns网络事件数据对象
 * 
 *
 */
public class PB_DnsEventDataBean {
	
	private int start_sec;
	private int start_usec;
	private int end_sec;
	private int end_usec;
	private int pid;
	private int tid;
	private int errCode;
	private int type;
	private String hostname;
	private int[] ip;
	private String errMsg;
	private boolean background;
	
	/**
	 * Leaves every int field at 0, background false, and hostname, ip and errMsg null until the
	 * setters run.
	 */
	public PB_DnsEventDataBean() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name. The array ip is stored by reference, so
	 * later writes into the caller's array change this bean.
	 */
	public PB_DnsEventDataBean(int start_sec, int start_usec, int end_sec,
			int end_usec, int pid, int tid, int errCode, int type,
			String hostname, int[] ip, String errMsg, boolean background) {
		super();
		this.start_sec = start_sec;
		this.start_usec = start_usec;
		this.end_sec = end_sec;
		this.end_usec = end_usec;
		this.pid = pid;
		this.tid = tid;
		this.errCode = errCode;
		this.type = type;
		this.hostname = hostname;
		this.ip = ip;
		this.errMsg = errMsg;
		this.background = background;
	}

	public int getEnd_sec() {
		return end_sec;
	}

	public int getEnd_usec() {
		return end_usec;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getHostname() {
		return hostname;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it changes this bean's state.
	 */
	public int[] getIp() {
		return ip;
	}

	public int getPid() {
		return pid;
	}

	public int getStart_sec() {
		return start_sec;
	}

	public int getStart_usec() {
		return start_usec;
	}

	public int getTid() {
		return tid;
	}

	public int getType() {
		return type;
	}

	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public void setEnd_sec(int end_sec) {
		this.end_sec = end_sec;
	}

	public void setEnd_usec(int end_usec) {
		this.end_usec = end_usec;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * Keeps the given reference without copying, and accepts null.
	 */
	public void setIp(int[] ip) {
		this.ip = ip;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setStart_sec(int start_sec) {
		this.start_sec = start_sec;
	}

	public void setStart_usec(int start_usec) {
		this.start_usec = start_usec;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return "PB_DnsEventData [start_sec=" + start_sec + ", start_usec="
				+ start_usec + ", end_sec=" + end_sec + ", end_usec="
				+ end_usec + ", pid=" + pid + ", tid=" + tid + ", errCode="
				+ errCode + ", type=" + type + ", hostname=" + hostname
				+ ", ip=" + Arrays.toString(ip) + ", errMsg=" + errMsg
				+ ", background=" + background + "]";
	}
	
	
	
	
	
}
