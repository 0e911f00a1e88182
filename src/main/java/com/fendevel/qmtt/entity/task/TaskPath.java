package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of the user through one task: lessons done of the total, and its flag (1 when all are done).
 */
public class TaskPath implements Parcelable {

    private int taskId;
    private String taskName;
    private String taskImg;
    private int taskType;
    private int succCount;
    private int totalCount;
    private int flag;
    private int taskShareId;

    public TaskPath() {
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

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getSuccCount() {
        return succCount;
    }

    public void setSuccCount(int succCount) {
        this.succCount = succCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTaskShareId() {
        return taskShareId;
    }

    public void setTaskShareId(int taskShareId) {
        this.taskShareId = taskShareId;
    }

    protected TaskPath(Parcel in) {
        taskId = in.readInt();
        taskName = in.readString();
        taskImg = in.readString();
        taskType = in.readInt();
        succCount = in.readInt();
        totalCount = in.readInt();
        flag = in.readInt();
        taskShareId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(taskName);
        dest.writeString(taskImg);
        dest.writeInt(taskType);
        dest.writeInt(succCount);
        dest.writeInt(totalCount);
        dest.writeInt(flag);
        dest.writeInt(taskShareId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskPath> CREATOR = new Creator<TaskPath>() {
        @Override
        public TaskPath createFromParcel(Parcel in) {
            return new TaskPath(in);
        }

        @Override
        public TaskPath[] newArray(int size) {
            return new TaskPath[size];
        }
    };
}
