/*
 * Carries the data of one socket event as plain stored properties, with no logic beyond holding
 * and printing them; a NetRecordBean refers to one of these. Start and end times are each split
 * across two int fields that nothing here orders or checks. remoteIp, localIP and both ports are
 * single ints with no range check, so a port outside 0 to 65535 is stored as given.
 */
package com.welvilio.agent.android.obj.netResultBackUp;

import java.util.Arrays;

/**
 * 
 * socket网络事件数据对象
 * 
 *
 */
public class PB_SocketEventDataBean {
	
	private int start_sec;
	private int start_usec;
	private int end_sec;
	private int end_usec;
	private int pid;
	private int tid;
	private int s;
	private int errCode;
	private int type;
	private int remoteIp ;
	private int remotePort ;
	private int localIP ;
	private int localPort ;
	private byte[] content ;
	private boolean background ;
	
	/**
	 * Leaves every int field at 0, background false, and content null until the setters run.
	 */
	public PB_SocketEventDataBean() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name. The content array is stored by
	 * reference, not copied.
	 */
	public PB_SocketEventDataBean(int start_sec, int start_usec, int end_sec,
			int end_usec, int pid, int tid, int s, int errCode, int type,
			int remoteIp, int remotePort, int localIP, int localPort,
			byte[] content, boolean background) {
		super();
		this.start_sec = start_sec;
		this.start_usec = start_usec;
		this.end_sec = end_sec;
		this.end_usec = end_usec;
		this.pid = pid;
		this.tid = tid;
		this.s = s;
		this.errCode = errCode;
		this.type = type;
		this.remoteIp = remoteIp;
		this.remotePort = remotePort;
		this.localIP = localIP;
		this.localPort = localPort;
		this.content = content;
		this.background = background;
	}

	/**
	 * Returns the stored byte array itself, so writes into it by a caller change this bean.
	 */
	public byte[] getContent() {
		return content;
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

	/**
	 * The accessor casing follows the fields: getLocalIP and setLocalIP against getRemoteIp and
	 * setRemoteIp. Anything that maps by property name must use localIP and remoteIp exactly.
	 */
	public int getLocalIP() {
		return localIP;
	}

	public int getLocalPort() {
		return localPort;
	}

	public int getPid() {
		return pid;
	}

	public int getRemoteIp() {
		return remoteIp;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public int getS() {
		return s;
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

	/**
	 * Keeps the given reference without copying, and accepts null.
	 */
	public void setContent(byte[] content) {
		this.content = content;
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

	public void setLocalIP(int localIP) {
		this.localIP = localIP;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setRemoteIp(int remoteIp) {
		this.remoteIp = remoteIp;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setS(int s) {
		this.s = s;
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
		return "PB_SocketEventData [start_sec=" + start_sec + ", start_usec="
				+ start_usec + ", end_sec=" + end_sec + ", end_usec="
				+ end_usec + ", pid=" + pid + ", tid=" + tid + ", s="
				+ s + ", errCode=" + errCode + ", type=" + type
				+ ", remoteIp=" + remoteIp + ", remotePort=" + remotePort
				+ ", localIP=" + localIP + ", localPort=" + localPort
				+ ", content=" + Arrays.toString(content) + ", background="
				+ background + "]";
	}
	
}
