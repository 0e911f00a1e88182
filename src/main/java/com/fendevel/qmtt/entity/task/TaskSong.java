/*
 * Holds one song entry of a task: its id, date, image, order number and name, which can be passed
 * between components as a Parcelable. The date is kept as a plain String, exactly as it was set.
 */
package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskSong implements Parcelable {

    private long songId;
    private String date;
    private String img;
    private int orderno;
    private String songName;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public TaskSong() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, because a
        // Parcel stores values by position, not by name.
        dest.writeLong(this.songId);
        dest.writeString(this.date);
        dest.writeString(this.img);
        dest.writeInt(this.orderno);
        dest.writeString(this.songName);
    }

    protected TaskSong(Parcel in) {
        this.songId = in.readLong();
        this.date = in.readString();
        this.img = in.readString();
        this.orderno = in.readInt();
        this.songName = in.readString();
    }

    /**
     * Android needs this static field to rebuild a TaskSong, and it does so through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TaskSong> CREATOR = new Parcelable.Creator<TaskSong>() {
        @Override
        public TaskSong createFromParcel(Parcel source) {
            return new TaskSong(source);
        }

        @Override
        public TaskSong[] newArray(int size) {
            return new TaskSong[size];
        }
    };
}
