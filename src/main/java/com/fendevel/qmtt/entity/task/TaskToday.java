/*
 * Holds the state of a single day's task: the song, song and share status strings, the number of
 * people who completed it, the recording id, the day number, name, image and share data. It can be
 * passed between components as a Parcelable. The primitive fields default to 0 until they are set,
 * so for example a recordId of 0 cannot be told apart from one that was never set.
 */
package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskToday implements Parcelable {

    private long songId;
    /**
     * Status is kept as a String, not as a number, and is written to the parcel with writeString,
     * so it may be null.
     */
    private String songStatus;
    private String shareStatus;
    private int taskId;
    private int completePersonCount;
    private long recordId;//唱完歌录音ID
    /**
     * Just an int with no range check. It is written and read as given.
     */
    private int day;
    private String taskName;
    private String taskImg;
    private int taskShareId;
    private int shareFlag;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongStatus() {
        return songStatus;
    }

    public void setSongStatus(String songStatus) {
        this.songStatus = songStatus;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getCompletePersonCount() {
        return completePersonCount;
    }

    public void setCompletePersonCount(int completePersonCount) {
        this.completePersonCount = completePersonCount;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskImg() {
        return taskImg;
    }

    public void setTaskImg(String taskImg) {
        this.taskImg = taskImg;
    }

    public int getTaskShareId() {
        return taskShareId;
    }

    public void setTaskShareId(int taskShareId) {
        this.taskShareId = taskShareId;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public TaskToday() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order follows the field declarations. The Parcel constructor must read in this same
        // order, with matching long, String and int calls, or values shift into the wrong fields.
        dest.writeLong(this.songId);
        dest.writeString(this.songStatus);
        dest.writeString(this.shareStatus);
        dest.writeInt(this.taskId);
        dest.writeInt(this.completePersonCount);
        dest.writeLong(this.recordId);
        dest.writeInt(this.day);
        dest.writeString(this.taskName);
        dest.writeString(this.taskImg);
        dest.writeInt(this.taskShareId);
        dest.writeInt(this.shareFlag);
    }

    protected TaskToday(Parcel in) {
        this.songId = in.readLong();
        this.songStatus = in.readString();
        this.shareStatus = in.readString();
        this.taskId = in.readInt();
        this.completePersonCount = in.readInt();
        this.recordId = in.readLong();
        this.day = in.readInt();
        this.taskName = in.readString();
        this.taskImg = in.readString();
        this.taskShareId = in.readInt();
        this.shareFlag = in.readInt();
    }

    /**
     * Android needs this static field to rebuild a TaskToday from a Parcel, and newArray lets the
     * framework allocate typed arrays of it.
     */
    public static final Parcelable.Creator<TaskToday> CREATOR = new Parcelable.Creator<TaskToday>() {
        @Override
        public TaskToday createFromParcel(Parcel source) {
            return new TaskToday(source);
        }

        @Override
        public TaskToday[] newArray(int size) {
            return new TaskToday[size];
        }
    };
}
