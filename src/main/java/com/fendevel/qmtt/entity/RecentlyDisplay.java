/*
 * Records one played song for a recently-played list and converts between that record and
 * QMTTSong. The QMTTSong constructor copies the song's fields and stamps the current time;
 * convertRecentlyToSong builds a new QMTTSong back from the stored fields. Being Serializable,
 * instances can be written and read as a whole.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;

public class RecentlyDisplay implements Serializable {

	/**
	 * Fixed so serialized records stay readable after compatible edits to the class; changing it
	 * makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -5555565776997406516L;

	/**
	 * Neither constructor sets this; it stays 0 until setDisplayId is called.
	 */
	private int displayId;
	private long displayTime;
	private int songRealId;
	private long songSize;
	private long songDuration;
	private String songName;
	/**
	 * Not filled by the QMTTSong constructor nor passed back by convertRecentlyToSong, so it stays
	 * null unless set directly.
	 */
	private String songFormat;
	private String songFilePath;
	private String songLrcPath;
	private String songIntroduce;
	private int lrcDisplayMode;
	private int songCategoryId;
	private int songSource;

	public RecentlyDisplay() {}

	public RecentlyDisplay(QMTTSong song) {
		// Creation time in milliseconds since the epoch, taken from the system clock when the
		// record is built.
		setDisplayTime(System.currentTimeMillis());
		setSongDuration(song.getSongTime());
		setSongFilePath(song.getSongFileUrl());
		// The song's type name is stored as the introduction text, and convertRecentlyToSong maps
		// it back to the type name.
		setSongIntroduce(song.getSongTypeName());
		setSongLrcPath(song.getLrcUrl());
		setSongName(song.getSongName());
		setSongRealId(song.getSongId());
		setSongSize(song.getSongFileSize());
		setLrcDisplayMode(song.getLrcDisplayMode());
		setSongCategoryId(song.getSongCategoryId());
		setSongSource(song.getSource());
	}

	/**
	 * Display id, display time and format are not carried over; the result is a fresh QMTTSong
	 * with only the song fields restored.
	 */
	public QMTTSong convertRecentlyToSong() {
		QMTTSong song = new QMTTSong();
		song.setLrcDisplayMode(getLrcDisplayMode());
		song.setLrcUrl(getSongLrcPath());
		song.setSongFileSize(getSongSize());
		song.setSongFileUrl(getSongFilePath());
		song.setSongName(getSongName());
		song.setSongTime(getSongDuration());
		song.setSongTypeName(getSongIntroduce());
		song.setSongId(getSongRealId());
		song.setSongCategoryId(getSongCategoryId());
		song.setSource(getSongSource());
		// Every converted song gets the fixed package name 最近播放 (recently played), in place of
		// whatever package the original song had.
		song.setPackageName("最近播放");
		return song;
	}

	public int getDisplayId() {
		return displayId;
	}

	public void setDisplayId(int displayId) {
		this.displayId = displayId;
	}

	public int getSongRealId() {
		return songRealId;
	}

	public void setSongRealId(int songRealId) {
		this.songRealId = songRealId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public long getSongSize() {
		return songSize;
	}

	public void setSongSize(long songSize) {
		this.songSize = songSize;
	}

	public long getSongDuration() {
		return songDuration;
	}

	public void setSongDuration(long songDuration) {
		this.songDuration = songDuration;
	}

	public String getSongFormat() {
		return songFormat;
	}

	public void setSongFormat(String songFormat) {
		this.songFormat = songFormat;
	}

	public String getSongFilePath() {
		return songFilePath;
	}

	public void setSongFilePath(String songFilePath) {
		this.songFilePath = songFilePath;
	}

	public String getSongLrcPath() {
		return songLrcPath;
	}

	public void setSongLrcPath(String songLrcPath) {
		this.songLrcPath = songLrcPath;
	}

	public String getSongIntroduce() {
		return songIntroduce;
	}

	public void setSongIntroduce(String songIntroduce) {
		this.songIntroduce = songIntroduce;
	}

	public long getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}

	public int getLrcDisplayMode() {
		return lrcDisplayMode;
	}

	public void setLrcDisplayMode(int lrcDisplayMode) {
		this.lrcDisplayMode = lrcDisplayMode;
	}

	public int getSongCategoryId() {
		return songCategoryId;
	}

	public void setSongCategoryId(int songCategoryId) {
		this.songCategoryId = songCategoryId;
	}

	public void setSongSource(int songSource) {
		this.songSource = songSource;
	}

	public int getSongSource() {
		return songSource;
	}

}
