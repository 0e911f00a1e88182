package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's place; rows of UserLocDao.
 */
public class UserLoc implements Parcelable {

    private String province;
    private String city;
    private String county;

    public UserLoc() {
    }

    public UserLoc(String province, String city, String county) {
        this.province = province;
        this.city = city;
        this.county = county;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    protected UserLoc(Parcel in) {
        province = in.readString();
        city = in.readString();
        county = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserLoc> CREATOR = new Creator<UserLoc>() {
        @Override
        public UserLoc createFromParcel(Parcel in) {
            return new UserLoc(in);
        }

        @Override
        public UserLoc[] newArray(int size) {
            return new UserLoc[size];
        }
    };
}
