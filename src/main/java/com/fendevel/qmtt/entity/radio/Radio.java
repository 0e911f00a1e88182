/*
 * Carries one radio channel, with its id, name, image, favorite flag, total count and current page
 * number, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must read and write the six fields in the same order and with matching types,
 * or the fields after the first mismatch are read wrongly. CREATOR is the hook Android uses to
 * rebuild instances from a Parcel.
 */
package com.fendevel.qmtt.entity.radio;

import android.os.Parcel;
import android.os.Parcelable;

public class Radio implements Parcelable {

    private Long radioId;
    private String radioName;
    private String radioImg;
    private boolean isFavorite;
    private int totalCount;
    /**
     * Paging starts at page 1 for the no-argument constructor; the full constructor takes any
     * value.
     */
    private int pageNo = 1;

    public Radio() {

    }

    public Radio(Long radioId, String radioName, String radioImg, boolean isFavorite, int totalCount, int pageNo) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.radioImg = radioImg;
        this.isFavorite = isFavorite;
        this.totalCount = totalCount;
        this.pageNo = pageNo;
    }

    /**
     * Name and image getters turn null into "" so views need no null check.
     */
    public String getRadioName() {
        return radioName == null ? "" : radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioImg() {
        return radioImg == null ? "" : radioImg;
    }

    public void setRadioImg(String radioImg) {
        this.radioImg = radioImg;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Second accessor pair for the same isFavorite field; both pairs read and write one flag.
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags its type, so a null radioId survives the round trip, which a plain
        // writeLong could not express.
        dest.writeValue(this.radioId);
        dest.writeString(this.radioName);
        dest.writeString(this.radioImg);
        // Parcel has no boolean writer here, so the flag travels as one byte, 1 or 0, and any
        // nonzero byte reads back as true.
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.pageNo);
    }

    protected Radio(Parcel in) {
        this.radioId = (Long) in.readValue(Long.class.getClassLoader());
        this.radioName = in.readString();
        this.radioImg = in.readString();
        this.isFavorite = in.readByte() != 0;
        this.totalCount = in.readInt();
        this.pageNo = in.readInt();
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };

    public Long getRadioId() {
        return radioId;
    }

    public void setRadioId(Long radioId) {
        this.radioId = radioId;
    }
}
