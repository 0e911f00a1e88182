/*
 * Represents an album owned by a user. It holds album data, the owner's id, name, avatar and
 * title, an optional song list, and VIP and purchase flags. getUser builds a User from the
 * flattened owner fields. equals and hashCode treat two instances as the same album when their
 * albumId matches. The Parcel methods copy all fields, including the song list, so an instance can
 * be passed in an Intent.
 */
package com.fendevel.qmtt.entity.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.base.IAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public class UserAlbum implements Parcelable,IAlbum {
    private long albumId; // 专辑ID
    private String albumName; // 专辑名称
    private String albumDesc; // 专辑描述
    private String albumImg; // 专辑封面

    private long userId; //专辑所属用户ID
    private String userName; //用户昵称
    private String userImg;
    /**
     * writeTypedList and createTypedArrayList carry a null list through the Parcel, and it comes
     * back as null.
     */
    private List<Song> songList; //歌曲列表（不一定有）
    private int totalCount; // 歌曲总数
    private int isVip; // 是否VIP专辑
    private int userBuyStatus; // 是否购买了该专辑（并不一定有）
    /**
     * 头衔
     */
    private String title;
    private int albumType;//专辑类型

    /**
     * Builds a new User on every call from the owner fields, so changes to the returned object do
     * not flow back into this album.
     */
    public User getUser() {
        User user = new User();
        user.setUserId(userId);
        user.setTitle(title);
        user.setAvatar(userImg);
        user.setNickname(userName);
        return user;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public List<Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getUserBuyStatus() {
        return userBuyStatus;
    }

    public void setUserBuyStatus(int userBuyStatus) {
        this.userBuyStatus = userBuyStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * Identity is albumId alone: two instances with the same id but different names or song lists
     * are equal. This matches hashCode below, so set and map lookups stay consistent.
     */
    @Override
    public boolean equals(Object tag) {
        if (this == tag)
            return true;

        if (tag == null || getClass() != tag.getClass())
            return false;

        UserAlbum userAlbum = (UserAlbum) tag;

        // Negating the inequality gives true exactly when both ids are equal.
        return !(albumId != userAlbum.albumId);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example,
        // albumId 1 hashes to 1, and albumId 2^32 also hashes to 1.
        return (int) (albumId ^ (albumId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeString(this.albumDesc);
        dest.writeString(this.albumImg);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userImg);
        // Song must be Parcelable; the reader below rebuilds the list at the same position using
        // Song.CREATOR.
        dest.writeTypedList(this.songList);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.isVip);
        dest.writeInt(this.userBuyStatus);
        dest.writeString(this.title);
        dest.writeInt(this.albumType);
    }

    public UserAlbum() {
    }

    protected UserAlbum(Parcel in) {
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.albumDesc = in.readString();
        this.albumImg = in.readString();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.userImg = in.readString();
        this.songList = in.createTypedArrayList(Song.CREATOR);
        this.totalCount = in.readInt();
        this.isVip = in.readInt();
        this.userBuyStatus = in.readInt();
        this.title = in.readString();
        this.albumType = in.readInt();
    }

    public static final Parcelable.Creator<UserAlbum> CREATOR = new Parcelable.Creator<UserAlbum>() {
        @Override
        public UserAlbum createFromParcel(Parcel source) {
            return new UserAlbum(source);
        }

        @Override
        public UserAlbum[] newArray(int size) {
            return new UserAlbum[size];
        }
    };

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
        // The song count comes from totalCount, not from the size of songList, since the list may
        // be absent.
        return totalCount;
    }

    @Override
    public String getAlbumDesc() {
        return albumDesc;
    }

    @Override
    public boolean isVip() {
        // Only 1 counts as VIP, and isBuy likewise treats only 1 as bought; any other value gives
        // false.
        return isVip == 1;
    }

    @Override
    public boolean isBuy() {
        return userBuyStatus == 1;
    }
}
