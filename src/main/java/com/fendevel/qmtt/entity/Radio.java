package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A radio of the old version; the columns of the radio table with the paging state of its song list.
 */
public class Radio implements Parcelable, Cloneable {

    private int id;
    private int radioId;
    private String radioName;
    private String radioImg;
    private int type;
    private boolean favorite;
    private int totalCount;
    private int pageNo;

    public Radio() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioImg() {
        return radioImg;
    }

    public void setRadioImg(String radioImg) {
        this.radioImg = radioImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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

    @Override
    public Radio clone() {
        try {
            return (Radio) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected Radio(Parcel in) {
        id = in.readInt();
        radioId = in.readInt();
        radioName = in.readString();
        radioImg = in.readString();
        type = in.readInt();
        favorite = in.readByte() != 0;
        totalCount = in.readInt();
        pageNo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(radioId);
        dest.writeString(radioName);
        dest.writeString(radioImg);
        dest.writeInt(type);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(totalCount);
        dest.writeInt(pageNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
