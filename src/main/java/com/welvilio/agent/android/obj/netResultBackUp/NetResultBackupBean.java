/*
 * Wraps an array of NetRecordBean records as one backup unit.
 */
package com.welvilio.agent.android.obj.netResultBackUp;

import java.util.Arrays;

/**
 * 
 * 网络备份数据对象
 * 
 *
 */
public class NetResultBackupBean {
	private NetRecordBean[] records;
	
	public NetResultBackupBean() {
		
	}
	
	/**
	 * Keeps the caller's array itself, not a copy, and getRecords returns that same reference.
	 */
	public NetResultBackupBean(NetRecordBean[] records) {
		this.records = records;
	}

	public NetRecordBean[] getRecords() {
		return records;
	}

	public void setRecords(NetRecordBean[] records) {
		this.records = records;
	}

	@Override
	public final String toString() {
		return "NetResultBackup [records=" + Arrays.toString(records) + "]";
	}
	
	
	
}
