/*
 * Holds one radio station entry (its id, name, cover image, favourite flag and paging state) and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same six fields in the same order. The name and image getters never return null.
 */
package com.fendevel.qmtt.entity.radio;

import android.os.Parcel;
import android.os.Parcelable;

public class QTRadio implements Parcelable {

    /**
     * Boxed so a missing id can be stored and sent through writeValue and readValue as null.
     */
    private Long radioId;

    private String radioName;

    private String radioImg;

    private boolean isFavorite;

    /**
     * Starts at 1 for the no-argument constructor; the other two constructors overwrite it.
     */
    private int pageNo = 1;

    private int totalCount;

    public QTRadio() {

    }

    /**
     * The parameters put totalCount before pageNo, so check the order when passing these two ints
     * by position.
     */
    public QTRadio(Long radioId, String radioName, String radioImg, boolean isFavorite, int totalCount, int pageNo) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.radioImg = radioImg;
        this.isFavorite = isFavorite;
        this.totalCount = totalCount;
        this.pageNo = pageNo;
    }

    public String getRadioName() {
        // A null value reads as an empty string, so callers can bind it without a null check.
        return radioName == null ? "" : radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioImg() {
        // A null value reads as an empty string, like getRadioName.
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
     * A second accessor pair over the same isFavorite field; setIsFavorite and setFavorite change
     * the same value.
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.radioId);
        dest.writeString(this.radioName);
        dest.writeString(this.radioImg);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.pageNo);
    }

    public Long getRadioId() {
        return radioId;
    }

    public void setRadioId(Long radioId) {
        this.radioId = radioId;
    }

    protected QTRadio(Parcel in) {
        this.radioId = (Long) in.readValue(Long.class.getClassLoader());
        this.radioName = in.readString();
        this.radioImg = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isFavorite = in.readByte() != 0;
        this.totalCount = in.readInt();
        this.pageNo = in.readInt();
    }

    public static final Creator<QTRadio> CREATOR = new Creator<QTRadio>() {
        @Override
        public QTRadio createFromParcel(Parcel source) {
            return new QTRadio(source);
        }

        @Override
        public QTRadio[] newArray(int size) {
            return new QTRadio[size];
        }
    };
}
