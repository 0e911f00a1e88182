/*
 * Describes one album: its id, total file size, singer, total duration, name, description, song
 * count, cover image, favorite id and a collected flag. Parcelable lets it travel on its own or
 * inside QTSearchResult's album list. getAlbumName and getDescription return "" in place of null.
 * The other getters return the raw field. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.fendevel.qmtt.entity.song;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专辑 实体
 *
 */
public class QTAlbum implements Parcelable{
    /**
     * A boxed Long, so an album with no id holds null. It is parceled with writeValue so that null
     * survives the round trip.
     */
    private Long          albumId;              //专辑 Id
    private long          albumSongFilesSize;  // 专辑大小
    private String        albumSinger;         // 专辑演唱者
    private long          albumSongFilesTime;  // 专辑总时长
    private String        albumName;           // 专辑名称
    private String        description;         // 专辑描述
    private int           albumSongFilesNum;   // 专辑内歌曲总数
    private String 		  albumImg;		   //专辑图片
    private int			  favoriteId;	   //收藏id
    private boolean		  isCollected;	   //收藏标识

public QTAlbum() {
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

    /**
     * A null name comes back as "", so callers can show or compare it without a null check;
     * getDescription does the same for the description.
     */
    public String getAlbumName() {
        return albumName == null ? "" : albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getDescription() {
        return description == null ? "" : description;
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

    /**
     * isCollected/setCollected and getIsCollected/setIsCollected read and write the same field, so
     * either pair gives the same result.
     */
    public boolean isCollected() { return isCollected; }

    public void setCollected(boolean collected) { isCollected = collected; }

   public int getFavoriteId() {return favoriteId;}

    public void setFavoriteId(int favoriteId) { this.favoriteId = favoriteId;}
   public boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }
    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }
    /**
     * Stores every argument as given, so a null name or description stays null in the field; only
     * the getters replace it with "".
     */
    public QTAlbum(Long albumId, long albumSongFilesSize, String albumSinger, long albumSongFilesTime, String albumName, String description, int albumSongFilesNum, String albumImg, int favoriteId, boolean isCollected) {
        this.albumId = albumId;
        this.albumSongFilesSize = albumSongFilesSize;
        this.albumSinger = albumSinger;
        this.albumSongFilesTime = albumSongFilesTime;
        this.albumName = albumName;
        this.description = description;
        this.albumSongFilesNum = albumSongFilesNum;
        this.albumImg = albumImg;
        this.favoriteId = favoriteId;
        this.isCollected = isCollected;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue adds a type tag ahead of the value, which lets a null id be recorded. The
        // remaining fields follow in a fixed order that the Parcel constructor mirrors one to one.
        dest.writeValue(this.albumId);
        dest.writeLong(this.albumSongFilesSize);
        dest.writeString(this.albumSinger);
        dest.writeLong(this.albumSongFilesTime);
        dest.writeString(this.albumName);
        dest.writeString(this.description);
        dest.writeInt(this.albumSongFilesNum);
        dest.writeString(this.albumImg);
        dest.writeInt(this.favoriteId);
        // The flag is stored as a byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
    }

    protected QTAlbum(Parcel in) {
        // readValue returns either the Long that was written or null, matching the writeValue call
        // in writeToParcel.
        this.albumId = (Long) in.readValue(Long.class.getClassLoader());
        this.albumSongFilesSize = in.readLong();
        this.albumSinger = in.readString();
        this.albumSongFilesTime = in.readLong();
        this.albumName = in.readString();
        this.description = in.readString();
        this.albumSongFilesNum = in.readInt();
        this.albumImg = in.readString();
        this.favoriteId = in.readInt();
        this.isCollected = in.readByte() != 0;
    }

    /**
     * QTSearchResult passes this to createTypedArrayList to rebuild its album list.
     */
    public static final Creator<QTAlbum> CREATOR = new Creator<QTAlbum>() {
        @Override
        public QTAlbum createFromParcel(Parcel source) {return new QTAlbum(source);}

        @Override
        public QTAlbum[] newArray(int size) {return new QTAlbum[size];}
    };
}
