package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An age group of the old store page; the columns of the agegroup table.
 */
public class AgeGroup implements Parcelable {

    private int ageGroupId;
    private String ageGroupName;
    private String ageGroupImg;

    public AgeGroup() {
    }

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    public String getAgeGroupName() {
        return ageGroupName;
    }

    public void setAgeGroupName(String ageGroupName) {
        this.ageGroupName = ageGroupName;
    }

    public String getAgeGroupImg() {
        return ageGroupImg;
    }

    public void setAgeGroupImg(String ageGroupImg) {
        this.ageGroupImg = ageGroupImg;
    }

    protected AgeGroup(Parcel in) {
        ageGroupId = in.readInt();
        ageGroupName = in.readString();
        ageGroupImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ageGroupId);
        dest.writeString(ageGroupName);
        dest.writeString(ageGroupImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AgeGroup> CREATOR = new Creator<AgeGroup>() {
        @Override
        public AgeGroup createFromParcel(Parcel in) {
            return new AgeGroup(in);
        }

        @Override
        public AgeGroup[] newArray(int size) {
            return new AgeGroup[size];
        }
    };
}
