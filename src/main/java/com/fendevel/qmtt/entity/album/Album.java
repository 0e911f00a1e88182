/*
 * Describes an album for display and navigation. It carries catalog data (name, singer, cover,
 * song count, size and time totals), purchase flags and favorite state, and implements IAlbum so
 * it can be handled like other album kinds. The long constructor fills only the persisted columns;
 * tryCount, userBuyStatus, albumType, content and user are set through setters. toActivity picks a
 * screen from albumType, and the Parcel methods copy every field so an Album can travel as an
 * Intent extra.
 */
package com.fendevel.qmtt.entity.album;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.library.XmlyAlbumTracksActivity;
import com.fendevel.qmtt.entity.base.IAlbum;
import com.fendevel.qmtt.entity.user.User;

public class Album implements Parcelable, IAlbum {
    private long albumId;
    private long albumSongFilesSize;
    private String albumSinger;
    private long albumSongFilesTime;
    private String albumName;
    private String description;
    private int albumSongFilesNum;
    private String albumImg;
    /**
     * isVip() treats only 1 as VIP, and setVip stores 1 or 0, so any other stored number reads as
     * not VIP.
     */
    private int isVip;
    private int tryCount;
    /**
     * Only the value 1 counts as bought in isBuy().
     */
    private int userBuyStatus;
    /**
     * In toActivity, 4 opens the Ximalaya track screen and uses content as that album's id; every
     * other value opens AlbumSongsActivity.
     */
    private int albumType;
    private String content;
    private User user;
    private int favoriteId;
    private boolean isCollected;

    /**
     * The columns of AlbumDao (table "userAlbum") in their order.
     */
    public Album(Long albumId, long albumSongFilesSize, String albumSinger, long albumSongFilesTime, String albumName,
                 String description, int albumSongFilesNum, String albumImg, int isVip, int favoriteId, boolean isCollected) {
        // A null id from the database becomes 0, because the field is a primitive long.
        this.albumId = albumId == null ? 0 : albumId;
        this.albumSongFilesSize = albumSongFilesSize;
        this.albumSinger = albumSinger;
        this.albumSongFilesTime = albumSongFilesTime;
        this.albumName = albumName;
        this.description = description;
        this.albumSongFilesNum = albumSongFilesNum;
        this.albumImg = albumImg;
        this.isVip = isVip;
        this.favoriteId = favoriteId;
        this.isCollected = isCollected;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public boolean getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public Album() {

    }

    public void toActivity(Context context) {
        switch (albumType) {
            // Ximalaya album: content holds the Ximalaya album id
            case 4:
                // Builds a Ximalaya SDK album that carries only the id, cover and intro;
                // Long.valueOf throws NumberFormatException if content is null or is not a number.
                com.ximalaya.ting.android.opensdk.model.album.Album album = new com.ximalaya.ting.android.opensdk.model.album.Album();
                album.setId(Long.valueOf(content));
                album.setCoverUrlMiddle(albumImg);
                album.setAlbumIntro(description);
                // is_paid carries isVip(), which is true only when isVip == 1.
                Intent intent = new Intent(context, XmlyAlbumTracksActivity.class).putExtra("intent_album", album).putExtra("is_paid", isVip());
                context.startActivity(intent);
                break;
            default:
                // Passes this Album itself as a Parcelable extra, which depends on writeToParcel
                // and the Parcel constructor below.
                context.startActivity(new Intent(context, AlbumSongsActivity.class).putExtra("intent_album", this));
                break;
        }
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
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

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAlbumSongFilesNum() {
        return albumSongFilesNum;
    }

    public void setAlbumSongFilesNum(int albumSongFilesNum) {
        this.albumSongFilesNum = albumSongFilesNum;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getUserBuyStatus() {
        return userBuyStatus;
    }

    public void setUserBuyStatus(int userBuyStatus) {
        this.userBuyStatus = userBuyStatus;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

    @Override
    public String getAlbumImg() {
        return albumImg;
    }

    @Override
    public int getAlbumSongNum() {
        return albumSongFilesNum;
    }

    @Override
    public String getAlbumDesc() {
        return description;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean isVip() {
        return isVip == 1;
    }

    @Override
    public boolean isBuy() {
        return userBuyStatus == 1;
    }

    public void setVip(boolean vip) {
        isVip = vip ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout. The Parcel constructor must read the same
        // fields in the same order and with the same types, or every later field is read from the
        // wrong position.
        dest.writeLong(this.albumId);
        dest.writeLong(this.albumSongFilesSize);
        dest.writeString(this.albumSinger);
        dest.writeLong(this.albumSongFilesTime);
        dest.writeString(this.albumName);
        dest.writeString(this.description);
        dest.writeInt(this.albumSongFilesNum);
        dest.writeString(this.albumImg);
        dest.writeInt(this.isVip);
        dest.writeInt(this.tryCount);
        dest.writeInt(this.userBuyStatus);
        dest.writeInt(this.albumType);
        dest.writeString(this.content);
        // user may be null; writeParcelable records the null and readParcelable returns null for
        // it.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.favoriteId);
        // The flag is stored as byte 1 or 0 and read back as true when it is nonzero.
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
    }

    protected Album(Parcel in) {
        this.albumId = in.readLong();
        this.albumSongFilesSize = in.readLong();
        this.albumSinger = in.readString();
        this.albumSongFilesTime = in.readLong();
        this.albumName = in.readString();
        this.description = in.readString();
        this.albumSongFilesNum = in.readInt();
        this.albumImg = in.readString();
        this.isVip = in.readInt();
        this.tryCount = in.readInt();
        this.userBuyStatus = in.readInt();
        this.albumType = in.readInt();
        this.content = in.readString();
        // User's class loader lets the Parcel locate the User class when it recreates the object.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.favoriteId = in.readInt();
        this.isCollected = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild Albums, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
