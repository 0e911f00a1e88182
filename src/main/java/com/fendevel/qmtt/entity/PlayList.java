package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the old playlist table: a song (songId) in a folder (typeId).
 */
public class PlayList implements Parcelable {

    private int id;
    private int typeId;
    private int songId;

    public PlayList() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    protected PlayList(Parcel in) {
        id = in.readInt();
        typeId = in.readInt();
        songId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(typeId);
        dest.writeInt(songId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayList> CREATOR = new Creator<PlayList>() {
        @Override
        public PlayList createFromParcel(Parcel in) {
            return new PlayList(in);
        }

        @Override
        public PlayList[] newArray(int size) {
            return new PlayList[size];
        }
    };
}
