/*
 * Holds one captured network event as an int type code plus a DNS event bean and a socket event
 * bean from this package. NetResultBackupBean gathers these records into an array.
 */
package com.welvilio.agent.android.obj.netResultBackUp;

/**
 * 
 * 捕获的网络事件记录对象
 * 
 *
 */
public class NetRecordBean {
	
	/**网络事件类型*/
	private int type ;
	/**dns消息*/
	private PB_DnsEventDataBean dnsMsg ;
	/**socket消息*/
	private PB_SocketEventDataBean socketMsg ;
	
	public NetRecordBean() {
		
	}
	
	/**
	 * Stores all three values as given. Nothing here ties the type code to which message is set,
	 * so both messages or neither may be non-null.
	 */
	public NetRecordBean(int type,PB_DnsEventDataBean dnsMsg,PB_SocketEventDataBean socketMsg) {
		this.type = type ;
		this.dnsMsg = dnsMsg ;
		this.socketMsg = socketMsg ;
	}
	
	public PB_DnsEventDataBean getDnsMsg() {
		return dnsMsg;
	}
	public PB_SocketEventDataBean getSocketMsg() {
		return socketMsg;
	}
	public int getType() {
		return type;
	}
	public void setDnsMsg(PB_DnsEventDataBean dnsMsg) {
		this.dnsMsg = dnsMsg;
	}
	public void setSocketMsg(PB_SocketEventDataBean socketMsg) {
		this.socketMsg = socketMsg;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public final String toString() {
		return "NetRecord [type=" + type + ", dnsMsg=" + dnsMsg
				+ ", socketMsg=" + socketMsg + "]";
	}
	
}
