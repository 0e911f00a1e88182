package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Newest app version offered by the server.
 */
public class AppVersion implements Parcelable {

    private String version;
    private String downloadUrl;
    private String description;
    private boolean show;
    private boolean force;

    public AppVersion() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    protected AppVersion(Parcel in) {
        version = in.readString();
        downloadUrl = in.readString();
        description = in.readString();
        show = in.readByte() != 0;
        force = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(downloadUrl);
        dest.writeString(description);
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeByte((byte) (force ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
