/*
 * Holds one ranking playlist: its id, name, image, description, callbacks string, type and
 * address. The address is compared against ADDRESS_MAIN or ADDRESS_UGC. The class implements
 * Parcelable, so writeToParcel flattens the fields and CREATOR rebuilds them through the private
 * Parcel constructor. Both sides depend on one field order, which differs from the declaration
 * order because type comes before callbacks.
 */
package com.fendevel.qmtt.entity.song;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐: 排行榜
 */

public class MusicRank implements Parcelable {

    /**
     * These constants are the values playlistAddr takes, through setPlaylistAddr and
     * getPlaylistAddr.
     */
    public static final int ADDRESS_MAIN = 0;

    public static final int ADDRESS_UGC = 1;

    private int playlistId;

    private String playlistName;

    private String playlistImg;

    private String description;

    private String callbacks;

    private int playlistType;

    private int playlistAddr;   //0:首页；1:UGC

    public MusicRank() {

    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        // A null name comes back as an empty string, so callers never get null here. The other
        // string getters can still return null.
        return playlistName == null ? "" : playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistImg() {
        return playlistImg;
    }

    public void setPlaylistImg(String playlistImg) {
        this.playlistImg = playlistImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(String callbacks) {
        this.callbacks = callbacks;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistType(int playlistType) {
        this.playlistType = playlistType;
    }

    public int getPlaylistAddr() {
        return playlistAddr;
    }

    public void setPlaylistAddr(int playlistAddr) {
        this.playlistAddr = playlistAddr;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the contract with the Parcel constructor, and playlistType is
        // written before callbacks. Reading in any other order moves values into the wrong fields,
        // for example a type int read where the callbacks string is expected.
        out.writeInt(this.playlistId);
        out.writeString(this.playlistName);
        out.writeString(this.playlistImg);
        out.writeString(this.description);
        out.writeInt(this.playlistType);
        out.writeString(this.callbacks);
        out.writeInt(this.playlistAddr);
    }

    /**
     * This constructor is private, so the only way to reach it is through CREATOR. It reads fields
     * in exactly the order writeToParcel wrote them.
     */
    private MusicRank(Parcel in) {
        this.playlistId = in.readInt();
        this.playlistName = in.readString();
        this.playlistImg = in.readString();
        this.description = in.readString();
        this.playlistType = in.readInt();
        this.callbacks = in.readString();
        this.playlistAddr = in.readInt();
    }

    public static final Parcelable.Creator<MusicRank> CREATOR = new Parcelable.Creator<MusicRank>() {
        public MusicRank createFromParcel(Parcel source) {
            return new MusicRank(source);
        }

        // Returns an array of the requested size whose elements are all null.
        public MusicRank[] newArray(int size) {
            return new MusicRank[size];
        }
    };
}
