/*
 * Holds one task medal: its id, a count, a name, an image URL and a share id, which can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor use the
 * same field order, and that order differs from the order of the field declarations.
 */
package com.fendevel.qmtt.entity.task;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskMedal implements Parcelable {

    private int medalId;
    private int medalCount;
    private String medalName;
    private String imgUrl;
    private int medalShareId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getMedalShareId() {
        return medalShareId;
    }

    public void setMedalShareId(int medalShareId) {
        this.medalShareId = medalShareId;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }

    public TaskMedal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is medalId, imgUrl, medalName, medalShareId, medalCount. The Parcel
        // constructor reads them back in exactly this order, so a reordering on only one side
        // would mix up values of the same type.
        dest.writeInt(this.medalId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.medalName);
        dest.writeInt(this.medalShareId);
        dest.writeInt(this.medalCount);
    }

    protected TaskMedal(Parcel in) {
        this.medalId = in.readInt();
        this.imgUrl = in.readString();
        this.medalName = in.readString();
        this.medalShareId = in.readInt();
        this.medalCount = in.readInt();
    }

    /**
     * Android needs this static field to recreate a TaskMedal from a Parcel.
     */
    public static final Creator<TaskMedal> CREATOR = new Creator<TaskMedal>() {
        @Override
        public TaskMedal createFromParcel(Parcel source) {
            return new TaskMedal(source);
        }

        @Override
        public TaskMedal[] newArray(int size) {
            return new TaskMedal[size];
        }
    };
}
