/*
 * Plain data holder for one user's level as Gson reads and writes it: the current level name and
 * logo, the score, and the next level's name with the score needed to reach it. Everything is read
 * and set through the getters and setters, and toString prints every field for logging.
 */
package com.fendevel.qmtt.entity.user;

import com.google.gson.annotations.SerializedName;

/**
 * @Title QTUserLevel
 * @Description 用户等级
 */
public class QTUserLevel {
	/* level id*/
	private Long levelID;
	/* 等级Logo */
	@SerializedName("levelImg")
	private String levelImg;
	/* 用户ID */
	@SerializedName("userId")
	private long userID;
	/* 下一级别名称 */
	@SerializedName("nextLevelName")
	private String nextLevelName;
	/* 当前级别名称 */
	@SerializedName("levelName")
	private String levelName;
	/**
	 * Current experience score. As a primitive int it reads as 0 when the JSON leaves it out, the
	 * same as nextLevelScore below.
	 */
	@SerializedName("score")
	private int score;	
	/* 升满下一级别经验 */
	@SerializedName("nextLevelScore")
	private int nextLevelScore;

	/**
	 * Empty constructor so an instance can be created blank and then filled by setters or by Gson.
	 */
	public QTUserLevel(){
	}
	
	/**
	 * Takes every field in declaration order, so userID sits between levelImg and nextLevelName.
	 */
	public QTUserLevel(Long levelID, String levelImg, long userID, String nextLevelName,
			String levelName, int score, int nextLevelScore) {
		super();
		this.levelID = levelID;
		this.levelImg = levelImg;
		this.userID = userID;
		this.nextLevelName = nextLevelName;
		this.levelName = levelName;
		this.score = score;
		this.nextLevelScore = nextLevelScore;
	}

	public String getLevelImg() {
		return levelImg;
	}

	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getNextLevelName() {
		return nextLevelName;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getNextLevelScore() {
		return nextLevelScore;
	}

	public void setNextLevelScore(int nextLevelScore) {
		this.nextLevelScore = nextLevelScore;
	}

	@Override
	public String toString() {
		return "QTUserLevel [levelID=" + levelID + ", levelImg=" + levelImg
				+ ", userID=" + userID + ", nextLevelName=" + nextLevelName
				+ ", levelName=" + levelName + ", score=" + score
				+ ", nextLevelScore=" + nextLevelScore + "]";
	}

	public Long getLevelID() {
		return levelID;
	}

	public void setLevelID(Long levelID) {
		this.levelID = levelID;
	}
	
	
}
