/*
 * Carries one suggested playlist entry (id, name, image, description, type, a callbacks string and
 * an address code) through plain getters and setters, and across Android components as a
 * Parcelable.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QMTTSuggestList implements Parcelable {

	/**
	 * Named address codes; setPlaylistAddr stores any int without checking it against them.
	 */
	public static final int ADDRESS_MAIN = 0;
	public static final int ADDRESS_UGC = 1;

	private int playlistId;
	private String playlistName;
	private String playlistImg;
	private String description;
	private int playlistType;
	/**
	 * Kept as an opaque string; nothing in this class parses or runs it.
	 */
	private String callbacks;
	private int playlistAddr;

	public QMTTSuggestList() {
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistName() {
		return playlistName;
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

	public void setPlaylistAddr(int addr) {
		this.playlistAddr = addr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the private Parcel constructor exactly, because a change on one
	 * side alone shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(playlistId);
		out.writeString(playlistName);
		out.writeString(playlistImg);
		out.writeString(description);
		out.writeInt(playlistType);
		out.writeString(callbacks);
		out.writeInt(playlistAddr);
	}

	/**
	 * Parcelable factory that Android looks up by name; newArray only allocates an array whose
	 * slots are all null.
	 */
	public static final Parcelable.Creator<QMTTSuggestList> CREATOR = new Parcelable.Creator<QMTTSuggestList>() {
        @Override
		public QMTTSuggestList createFromParcel(Parcel in) {
            return new QMTTSuggestList(in);
        }

        @Override
		public QMTTSuggestList[] newArray(int size) {
            return new QMTTSuggestList[size];
        }
    };

	private QMTTSuggestList(Parcel in) {
		this.playlistId = in.readInt();
		this.playlistName = in.readString();
		this.playlistImg = in.readString();
		this.description = in.readString();
		this.playlistType = in.readInt();
		this.callbacks = in.readString();
		this.playlistAddr = in.readInt();
	}

}
