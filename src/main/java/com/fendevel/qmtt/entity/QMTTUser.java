/*
 * Describes one app user, with identity and baby details, profile text, counters and follow state,
 * and rebuilds it from a Parcel. getShowName derives the displayed name from the baby name,
 * nickname and identity, and getAnchorLevel maps the title code to a drawable resource id. Only
 * some fields travel through the parcel, so queryName, song, following and selected come back at
 * their defaults after a round trip.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;

public class QMTTUser implements Parcelable {

	private int userId;
	private int role;
	private int identity;//身份 1-宝妈 2-宝爸
	private int webSite;
	private String openId;//第3方唯一标识
	private String nickname;
	private String title;//头衔
	private String avatar;
	private String intro;
	private boolean isImprove;
	private String password;
	private String babyBirthday;
	private String babyName;
	private int babyGender;
	private String phone;
	private int songCount;
	private int followerCount;
	private int followingCount;
	private boolean following;
	private String queryName;
	private QMTTSong song;
	private boolean selected;

	/**
	 * Starts from a fixed prefix plus userId, so userId 1024 gives 萌友1024, and keeps it when both
	 * babyName and nickname are empty. With no baby name the nickname is used as is. With a baby
	 * name the identity decides: MOTHER or FATHER appends the parent suffix to the baby name,
	 * OTHER or 4 use nickname, which may then be null or empty since only babyName was checked,
	 * and any other identity keeps the placeholder.
	 */
	public String getShowName() {
		String name = "萌友" + userId;
		if (!HelpTools.isStrEmpty(babyName) || !HelpTools.isStrEmpty(nickname)) {
			if (HelpTools.isStrEmpty(babyName)) {
				name = nickname;
			} else {
				switch (identity) {
					case Constant.MOTHER:
						name = babyName + "的妈妈";
						break;
					case Constant.FATHER:
						name = babyName + "的爸爸";
						break;
					case Constant.OTHER:
						name = nickname;
						break;
					case 4:
						name = nickname;
						break;
					default:
						break;
				}
			}
		}
		return name;
	}

	public QMTTUser() {
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Returns 0, which is not a resource id, when title is null or is not one of "1" to "5". It
	 * reads the raw field rather than getTitle, so it checks for null itself.
	 */
	public int getAnchorLevel(){
		int level = 0;
		if( this.title != null ){
			if( this.title.equals("1") ){
				level = R.drawable.icon_user_level_new;
			}else if( this.title.equals("2") ){
				level = R.drawable.icon_user_level_copper;
			}else if( this.title.equals("3") ){
				level = R.drawable.icon_user_level_silver;
			}else if( this.title.equals("4") ){
				level = R.drawable.icon_user_level_gold;
			}else if( this.title.equals("5") ){
				level = R.drawable.icon_user_level_diamond;
			}
		}
		return level;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public int getBabyGender() {
		return babyGender;
	}

	public void setBabyGender(int babyGender) {
		this.babyGender = babyGender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isImprove() {
		return isImprove;
	}

	public void setImprove(boolean isImprove) {
		this.isImprove = isImprove;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	/**
	 * A null title or intro reads as an empty string, while the stored field and the parcel keep
	 * null.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro == null ? "" : intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public QMTTSong getSong() {
		return song;
	}

	public void setSong(QMTTSong song) {
		this.song = song;
	}

	public int getWebSite() {
		return webSite;
	}

	public void setWebSite(int webSite) {
		this.webSite = webSite;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror the private Parcel constructor's read order; queryName, song, following and
	 * selected are not written.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.identity);
		out.writeString(this.phone);
		out.writeString(this.babyBirthday);
		out.writeString(this.babyName);
		out.writeInt(this.babyGender);
		out.writeString(this.nickname);
		out.writeInt(this.userId);
		out.writeString(this.avatar);
		// The single boolean goes through a one-element array; the reader must pass an array of
		// the same length, because readBooleanArray throws when the lengths differ.
		out.writeBooleanArray(new boolean[]{this.isImprove});
		out.writeString(this.password);
		out.writeInt(this.songCount);
		out.writeInt(this.followerCount);
		out.writeInt(this.followingCount);
		out.writeString(this.title);
		out.writeString(this.intro);
		out.writeString(this.openId);
		out.writeInt(this.webSite);
		out.writeInt(this.role);
	}

	/**
	 * Parcelable factory found by Android through reflection; QMTTSong also reaches it when it
	 * reads its nested user.
	 */
	public static final Parcelable.Creator<QMTTUser> CREATOR = new Parcelable.Creator<QMTTUser>() {
        @Override
		public QMTTUser createFromParcel(Parcel in) {
            return new QMTTUser(in);
        }

        @Override
		public QMTTUser[] newArray(int size) {
            return new QMTTUser[size];
        }
    };

	/**
	 * Reads fields back in writeToParcel's order; the fields that are never written keep Java
	 * defaults, null for objects and false for booleans.
	 */
	private QMTTUser(Parcel in) {
		this.identity = in.readInt();
		this.phone = in.readString();
		this.babyBirthday = in.readString();
		this.babyName = in.readString();
		this.babyGender = in.readInt();
		this.nickname = in.readString();
		this.userId = in.readInt();
		this.avatar = in.readString();
		boolean[] improve = new boolean[1];
		in.readBooleanArray(improve);
		this.isImprove = improve[0];
		this.password = in.readString();
		this.songCount = in.readInt();
		this.followerCount = in.readInt();
		this.followingCount = in.readInt();
		this.title = in.readString();
		this.intro = in.readString();
		this.openId = in.readString();
		this.webSite = in.readInt();
		this.role = in.readInt();
	}

}
