/*
 * Holds one story task with separate listen and record progress flags, a completion date and a
 * type, which can be passed between components as a Parcelable. The two boolean helpers read the
 * int status fields. writeToParcel and the Parcel constructor move the eight fields in the same
 * order.
 */
package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskStory implements Parcelable {

    private int taskId;
    private String taskName;
    private String taskImg;
    private String taskDesc;
    private int listenStatus;
    private int recordStatus;
    private String completeDate;
    private int taskType;

    /**
     * Only a listenStatus of exactly 1 counts as complete. 0, 2 or any other value returns false.
     */
    public boolean isListenComplete(){
        return listenStatus==1;
    }

    /**
     * Reads recordStatus, so it is true only when that field equals 1.
     */
    public boolean isReadComplete(){
        return recordStatus==1;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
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

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getListenStatus() {
        return listenStatus;
    }

    public void setListenStatus(int listenStatus) {
        this.listenStatus = listenStatus;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    /**
     * Writes the same field as setRecordStatus, so either setter changes what isReadComplete
     * returns.
     */
    public void setRecordSatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public TaskStory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the Parcel constructor reads them back in
        // that same order.
        dest.writeInt(this.taskId);
        dest.writeString(this.taskName);
        dest.writeString(this.taskImg);
        dest.writeString(this.taskDesc);
        dest.writeInt(this.listenStatus);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.completeDate);
        dest.writeInt(this.taskType);
    }

    protected TaskStory(Parcel in) {
        this.taskId = in.readInt();
        this.taskName = in.readString();
        this.taskImg = in.readString();
        this.taskDesc = in.readString();
        this.listenStatus = in.readInt();
        this.recordStatus = in.readInt();
        this.completeDate = in.readString();
        this.taskType = in.readInt();
    }

    /**
     * Android needs this static field to recreate a TaskStory from a Parcel.
     */
    public static final Parcelable.Creator<TaskStory> CREATOR = new Parcelable.Creator<TaskStory>() {
        @Override
        public TaskStory createFromParcel(Parcel source) {
            return new TaskStory(source);
        }

        @Override
        public TaskStory[] newArray(int size) {
            return new TaskStory[size];
        }
    };
}
