/*
 * Groups one search's results: lists of songs, albums and users, each with its own total count,
 * plus an integer search type; every field is a plain getter and setter pair.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果对象
 * 
 */
public class SearchResult implements Serializable {
	
	private static final long serialVersionUID = 1556845129165095391L;
	/**
	 * Lists are held by reference exactly as passed to the setters and stay null until set.
	 */
	private List<QMTTSong> songList;
	
	private int searchType;
	
	/**
	 * Totals are set independently of the lists and are not checked against their sizes.
	 */
	private int songTotalCount;
	
	private int albumTotalCount;

	private List<Album> albumList;
	
	private List<QMTTUser> userList;
	
	private int userTotalCount;

	public List<QMTTSong> getSongList() {
		return songList;
	}

	public void setSongList(List<QMTTSong> songList) {
		this.songList = songList;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getAlbumTotalCount() {
		return albumTotalCount;
	}

	public void setAlbumTotalCount(int albumTotalCount) {
		this.albumTotalCount = albumTotalCount;
	}

	public int getSongTotalCount() {
		return songTotalCount;
	}

	public void setSongTotalCount(int songTotalCount) {
		this.songTotalCount = songTotalCount;
	}

	public List<Album> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<Album> albumList) {
		this.albumList = albumList;
	}

	public int getUserTotalCount() {
		return userTotalCount;
	}

	public void setUserTotalCount(int userTotalCount) {
		this.userTotalCount = userTotalCount;
	}

	public List<QMTTUser> getUserList() {
		return userList;
	}

	public void setUserList(List<QMTTUser> userList) {
		this.userList = userList;
	}
}
