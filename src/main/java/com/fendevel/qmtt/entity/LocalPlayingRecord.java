/*
 * Serializable snapshot of local playback: the play queue of Song objects, the current song, and
 * its duration, state and position as ints. The accessors only read and write these fields.
 * Serializing an instance also needs the stored list object to be serializable; Song itself
 * implements Serializable.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 本地播放记录
 */
public class LocalPlayingRecord implements Serializable {

	// 正在播放列表
	private List<Song> mLocalPlayingList;

	/**
	 * A fixed id keeps saved records readable after compatible class changes.
	 */
	private static final long serialVersionUID = -7538609864063987376L;

	// 当前播放的音乐
	private Song mLocalCurrentPlayingMusic;

	// 播放时长
	private int mLocalCurrentPlayingDuration;

	// 播放状态
	private int mLocalCurrentPlayingState;

	// 播放位置
	private int mLocalCurrentPlayingPosition;

	public List<Song> getmLocalPlayingList() {
		// Returns the stored list itself, so changes to it alter this record.
		return mLocalPlayingList;
	}

	public void setmLocalPlayingList(List<Song> mLocalPlayingList) {
		this.mLocalPlayingList = mLocalPlayingList;
	}

	public Song getmLocalCurrentPlayingMusic() {
		return mLocalCurrentPlayingMusic;
	}

	public void setmLocalCurrentPlayingMusic(Song mLocalCurrentPlayingMusic) {
		this.mLocalCurrentPlayingMusic = mLocalCurrentPlayingMusic;
	}

	public int getmLocalCurrentPlayingDuration() {
		return mLocalCurrentPlayingDuration;
	}

	public void setmLocalCurrentPlayingDuration(int mLocalCurrentPlayingDuration) {
		this.mLocalCurrentPlayingDuration = mLocalCurrentPlayingDuration;
	}

	public int getmLocalCurrentPlayingState() {
		return mLocalCurrentPlayingState;
	}

	public void setmLocalCurrentPlayingState(int mLocalCurrentPlayingState) {
		this.mLocalCurrentPlayingState = mLocalCurrentPlayingState;
	}

	public int getmLocalCurrentPlayingPosition() {
		return mLocalCurrentPlayingPosition;
	}

	public void setmLocalCurrentPlayingPosition(int mLocalCurrentPlayingPosition) {
		this.mLocalCurrentPlayingPosition = mLocalCurrentPlayingPosition;
	}

}
