/*
 * Serializable record of one folder belonging to a user: its ids, name, icon, song list and
 * several counters. serialVersionUID is fixed so that serialized instances stay readable across
 * builds as long as the fields remain compatible.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;
import java.util.List;

public class QMTTFolder implements Serializable {
	private static final long serialVersionUID = 7632921026892914672L;

	/**
	 * ID identifies this folder itself, while folderID groups it into a folder category; the
	 * setter for folderID names its argument categoryID.
	 */
	private int ID;				//文件夹ID
	
	private int folderID;		//文件夹分类ID
	
	private int userID;			//用户Id
	
	private String folderName;	//文件夹名称

	private List<QMTTSong> songs;

	private int folderIconId;

	private int filesCount;

	private int recordCount;
	
	public List<QMTTSong> getSongs() {
		return songs;
	}

	public void setSongs(List<QMTTSong> songs) {
		this.songs = songs;
	}

	public int getFolderIconId() {
		return folderIconId;
	}

	public void setFolderIconId(int folderIconId) {
		this.folderIconId = folderIconId;
	}
    
	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	/**
	 * Kept as an int flag, not a boolean; isSystemFolder() returns the raw value.
	 */
	private int isSystemFolder;		//是否是系统文件夹
	
	public int isSystemFolder() {
		return isSystemFolder;
	}

	public void setSystemFolder(int isSystemFolder) {
		this.isSystemFolder = isSystemFolder;
	}
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getFolderID() {
		return folderID;
	}

	public void setFolderID(int categoryID) {
		this.folderID = categoryID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
	
	//相册数量，-1 表示未设置
	private int albumCount = -1;
	
	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

}
