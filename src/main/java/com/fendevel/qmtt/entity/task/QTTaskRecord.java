package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The user's task history: the current task, its day and songs, and the counts of completed lessons and tasks.
 */
public class QTTaskRecord implements Parcelable {

    private int taskId;
    private String taskName;
    private int taskType;
    private int day;
    private int maxDay;
    private int flag;
    private int completeCount;
    private int completeSeriCount;
    private List<QTTaskSong> song;
    private int totalCount;

    public QTTaskRecord() {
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

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getCompleteSeriCount() {
        return completeSeriCount;
    }

    public void setCompleteSeriCount(int completeSeriCount) {
        this.completeSeriCount = completeSeriCount;
    }

    public List<QTTaskSong> getSong() {
        return song;
    }

    public void setSong(List<QTTaskSong> song) {
        this.song = song;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    protected QTTaskRecord(Parcel in) {
        taskId = in.readInt();
        taskName = in.readString();
        taskType = in.readInt();
        day = in.readInt();
        maxDay = in.readInt();
        flag = in.readInt();
        completeCount = in.readInt();
        completeSeriCount = in.readInt();
        song = (List<QTTaskSong>) in.readValue(QTTaskRecord.class.getClassLoader());
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(taskName);
        dest.writeInt(taskType);
        dest.writeInt(day);
        dest.writeInt(maxDay);
        dest.writeInt(flag);
        dest.writeInt(completeCount);
        dest.writeInt(completeSeriCount);
        dest.writeValue(song);
        dest.writeInt(totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QTTaskRecord> CREATOR = new Creator<QTTaskRecord>() {
        @Override
        public QTTaskRecord createFromParcel(Parcel in) {
            return new QTTaskRecord(in);
        }

        @Override
        public QTTaskRecord[] newArray(int size) {
            return new QTTaskRecord[size];
        }
    };
}
