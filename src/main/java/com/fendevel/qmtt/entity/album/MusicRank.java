/*
 * Holds one ranking playlist entry (id, name, image, description, type, a callbacks string and an
 * address code) and makes it Parcelable so it can be passed between components. The Parcel
 * constructor is private and is reached only through CREATOR. It reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.fendevel.qmtt.entity.album;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicRank implements Parcelable {

    /**
     * Named codes for playlistAddr; the setter and the Parcel reader accept any int without
     * checking it against them.
     */
    public static final int ADDRESS_MAIN = 0;
    public static final int ADDRESS_UGC = 1;

    private int playlistId;
    private String playlistName;
    private String playlistImg;
    private String description;
    private int playlistType;
    private String callbacks;
    private int playlistAddr;

    public MusicRank() {

    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        // Never returns null: an unset name reads as an empty string, so callers can show or
        // compare it without a null check. The raw null is still what gets parceled.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the private Parcel constructor field by field; a new field has to
        // be added at the same position in both.
        out.writeInt(this.playlistId);
        out.writeString(this.playlistName);
        out.writeString(this.playlistImg);
        out.writeString(this.description);
        out.writeInt(this.playlistType);
        out.writeString(this.callbacks);
        out.writeInt(this.playlistAddr);
    }

    /**
     * Private, so rebuilding from a Parcel goes through CREATOR.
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
        public MusicRank createFromParcel(Parcel in) {
            return new MusicRank(in);
        }

        public MusicRank[] newArray(int size) {
            return new MusicRank[size];
        }
    };
}
