/*
 * Holds a chat group's settings and member list, and can be passed between Android components as a
 * Parcelable. Lookups by id go through memberInfo, a SparseArray index that getUserById builds
 * lazily from memberList. writeToParcel and the private Parcel constructor must handle fields in
 * the same order. memberInfo is never parceled, so an unparceled group rebuilds it on demand.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class QMTTChatGroup implements Parcelable {
	
	private int groupType;
	private int groupId;
	private String groupName;
	private int maxUsers;
	private String description;
	private long owner;
	private int allowInvites;
	private int membersOnly;
	private int affiliationsCount;
	private String easemobGroupId;
	private List<QMTTUser> memberList;
	private SparseArray<QMTTUser> memberInfo;
	
	/**
	 * Rebuilds the id index from scratch; if two members share an id, the later one in the list
	 * wins. With a null list the existing index is left as it is.
	 */
	public void initMemberInfo() {
		if (memberList != null) {
			memberInfo = new SparseArray<QMTTUser>();
			for (QMTTUser user : memberList) {
				memberInfo.put(user.getUserId(), user);
			}
		}
	}
	
	/**
	 * The index is built only on the first lookup, so it reflects memberList as of that build
	 * until initMemberInfo runs again. Null means there is no list or no member with this id.
	 */
	public QMTTUser getUserById(int id) {
		if (memberInfo == null)
			initMemberInfo();
		return memberInfo == null ? null : memberInfo.get(id);
	}
	
	/**
	 * Keeps memberList order and includes null avatars as they are; a null list yields an empty
	 * list, not null.
	 */
	public List<String> getUserAvatars() {
		List<String> list = new ArrayList<String>();
		if (memberList != null) {
			for (QMTTUser user : memberList) {
				list.add(user.getAvatar());
			}
		}
		return list;
	}
	
	public void setAffiliationsCount(int affiliationsCount) {
		this.affiliationsCount = affiliationsCount;
	}

	public void setAllowInvites(int allowInvites) {
		this.allowInvites = allowInvites;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEasemobGroupId(String easemobGroupId) {
		this.easemobGroupId = easemobGroupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public void setMembersOnly(int membersOnly) {
		this.membersOnly = membersOnly;
	}

	public void setOwner(long owner) {
		this.owner = owner;
	}

	public int getAffiliationsCount() {
		return affiliationsCount;
	}

	public int getAllowInvites() {
		return allowInvites;
	}

	public String getDescription() {
		return description;
	}

	public String getEasemobGroupId() {
		return easemobGroupId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getGroupType() {
		return groupType;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public int getMembersOnly() {
		return membersOnly;
	}

	public long getOwner() {
		return owner;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(groupType);
		dest.writeInt(groupId);
		dest.writeString(groupName);
		dest.writeInt(maxUsers);
		dest.writeString(description);
		dest.writeLong(owner);
		dest.writeInt(allowInvites);
		dest.writeInt(membersOnly);
		dest.writeInt(affiliationsCount);
		dest.writeString(easemobGroupId);
		// The members go last and are read back with QMTTUser.CREATOR, so QMTTUser's own write and
		// read order must match.
		dest.writeTypedList(memberList);
	}

	private QMTTChatGroup(Parcel parcel) {
		groupType = parcel.readInt();
		groupId = parcel.readInt();
		groupName = parcel.readString();
		maxUsers = parcel.readInt();
		description = parcel.readString();
		owner = parcel.readLong();
		allowInvites = parcel.readInt();
		membersOnly = parcel.readInt();
		affiliationsCount = parcel.readInt();
		easemobGroupId = parcel.readString();
		// The list is created before reading, so a group rebuilt from a parcel always has a
		// non-null memberList.
		memberList = new ArrayList<QMTTUser>();
		parcel.readTypedList(memberList, QMTTUser.CREATOR);
	}

	/**
	 * Parcelable requires this; Android calls createFromParcel to rebuild a group from parcel
	 * data.
	 */
	public static final Parcelable.Creator<QMTTChatGroup> CREATOR = new Creator<QMTTChatGroup>() {

		@Override
		public QMTTChatGroup[] newArray(int size) {
			return new QMTTChatGroup[size];
		}

		@Override
		public QMTTChatGroup createFromParcel(Parcel source) {
			return new QMTTChatGroup(source);
		}
	};

}
