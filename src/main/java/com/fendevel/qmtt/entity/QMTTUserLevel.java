/*
 * Carries one user's level and score data as read from JSON by Gson, with each field bound to its
 * key by @SerializedName; the class has no logic beyond paired getters and setters and a toString
 * that prints every field.
 */
package com.fendevel.qmtt.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 趣米官方用户等级对象
 * 
 */
public class QMTTUserLevel {

	/**
	 * The annotation is what lets the JSON key levelId fill the field levelID, since Gson
	 * otherwise matches on the exact field name; renaming either side without the other leaves the
	 * value at 0.
	 */
	@SerializedName(value = "levelId")
	private int levelID;						// 等级Id

	@SerializedName(value = "levelImg")
	private String levelImg;					// 等级图片

	/**
	 * Same binding as levelID: the key userId fills userID, which would stay 0 without the
	 * annotation.
	 */
	@SerializedName(value = "userId")
	private int userID;							// 用户Id

	@SerializedName(value = "nextLevelName")
	private String nextLevelName;				// 下个等级名称

	@SerializedName(value = "levelName")
	private String levelName;					// 等级名称

	@SerializedName(value = "score")
	private int score;							// 积分

	@SerializedName(value = "nextLevelScore")
	private int nextLevelScore;					// 下个等级积分

	public int getLevelID() {
		return levelID;
	}

	public void setLevelID(int levelID) {
		this.levelID = levelID;
	}

	public String getLevelImg() {
		return levelImg;
	}

	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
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
		return "QMTTUserLevel [levelID=" + levelID + ", levelImg=" + levelImg
				+ ", userID=" + userID + ", nextLevelName=" + nextLevelName
				+ ", levelName=" + levelName + ", score=" + score
				+ ", nextLevelScore=" + nextLevelScore + "]";
	}

}
