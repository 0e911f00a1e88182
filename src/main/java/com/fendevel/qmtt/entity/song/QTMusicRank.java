/*
 * Describes one playlist entry: id, name, image, description, type, a callbacks string and an
 * address code, made Parcelable so it can be passed between components. ADDRESS_MAIN and
 * ADDRESS_UGC name the two address values given in the field comment. Only getPlaylistName maps
 * null to "". The other getters return the field unchanged. Parceling writes and reads the seven
 * fields in one shared order.
 */
package com.fendevel.qmtt.entity.song;

import android.os.Parcel;
import android.os.Parcelable;

public class QTMusicRank implements Parcelable {
    /**
     * These are the values for playlistAddr. setPlaylistAddr stores any int without checking it
     * against them.
     */
    public static final int ADDRESS_MAIN = 0;
    public static final int ADDRESS_UGC = 1;
    
    private int playlistId;
    private String playlistName;
    private String playlistImg;
    private String description;
    private int playlistType;
    private String callbacks;
    private int playlistAddr; //播放列表地址（0为系统主播放列表，1为UGC子播放列表）

    public QTMusicRank() {
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Returns "" when no name was set, so list rows can show it directly.
     */
    public String getPlaylistName() {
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
        // This order must match the private Parcel constructor: an int, three strings, an int, a
        // string, then an int. Reordering either side alone would shift every later field.
        out.writeInt(playlistId);
        out.writeString(playlistName);
        out.writeString(playlistImg);
        out.writeString(description);
        out.writeInt(playlistType);
        out.writeString(callbacks);
        out.writeInt(playlistAddr);
    }

    /**
     * The Parcel constructor is private, so this CREATOR is the only way outside code can rebuild
     * an instance from a Parcel.
     */
    public static final Creator<QTMusicRank> CREATOR = new Creator<QTMusicRank>() {
        public QTMusicRank createFromParcel(Parcel in) {
            return new QTMusicRank(in);
        }

        public QTMusicRank[] newArray(int size) {
            return new QTMusicRank[size];
        }
    };

    /**
     * Reads each field in the same order writeToParcel wrote it.
     */
    private QTMusicRank(Parcel in) {
        this.playlistId = in.readInt();
        this.playlistName = in.readString();
        this.playlistImg = in.readString();
        this.description = in.readString();
        this.playlistType = in.readInt();
        this.callbacks = in.readString();
        this.playlistAddr = in.readInt();
    }
}
