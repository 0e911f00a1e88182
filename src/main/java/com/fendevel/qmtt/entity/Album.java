package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the old version; the columns of the album table and whether the user collected it.
 */
public class Album implements Parcelable {

    private int albumId;
    private long albumSongFilesSize;
    private String albumSinger;
    private long albumSongFilesTime;
    private String albumName;
    private String description;
    private int albumSongFilesNum;
    private String albumImg;
    private int userID;
    private boolean collected;

    public Album() {
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public long getAlbumSongFilesSize() {
        return albumSongFilesSize;
    }

    public void setAlbumSongFilesSize(long albumSongFilesSize) {
        this.albumSongFilesSize = albumSongFilesSize;
    }

    public String getAlbumSinger() {
        return albumSinger;
    }

    public void setAlbumSinger(String albumSinger) {
        this.albumSinger = albumSinger;
    }

    public long getAlbumSongFilesTime() {
        return albumSongFilesTime;
    }

    public void setAlbumSongFilesTime(long albumSongFilesTime) {
        this.albumSongFilesTime = albumSongFilesTime;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAlbumSongFilesNum() {
        return albumSongFilesNum;
    }

    public void setAlbumSongFilesNum(int albumSongFilesNum) {
        this.albumSongFilesNum = albumSongFilesNum;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    protected Album(Parcel in) {
        albumId = in.readInt();
        albumSongFilesSize = in.readLong();
        albumSinger = in.readString();
        albumSongFilesTime = in.readLong();
        albumName = in.readString();
        description = in.readString();
        albumSongFilesNum = in.readInt();
        albumImg = in.readString();
        userID = in.readInt();
        collected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeLong(albumSongFilesSize);
        dest.writeString(albumSinger);
        dest.writeLong(albumSongFilesTime);
        dest.writeString(albumName);
        dest.writeString(description);
        dest.writeInt(albumSongFilesNum);
        dest.writeString(albumImg);
        dest.writeInt(userID);
        dest.writeByte((byte) (collected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
