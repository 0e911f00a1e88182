package com.fendevel.qmtt.entity.song;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a playing song was picked from (album, play list, radio...), sent with the play statistics.
 */
public class SongGroup implements Parcelable {

    private long groupId;
    private String groupType;
    private String groupName;

    public SongGroup() {
    }

    public SongGroup(long groupId, String groupType, String groupName) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupName = groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    protected SongGroup(Parcel in) {
        groupId = in.readLong();
        groupType = in.readString();
        groupName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeString(groupType);
        dest.writeString(groupName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongGroup> CREATOR = new Creator<SongGroup>() {
        @Override
        public SongGroup createFromParcel(Parcel in) {
            return new SongGroup(in);
        }

        @Override
        public SongGroup[] newArray(int size) {
            return new SongGroup[size];
        }
    };
}
