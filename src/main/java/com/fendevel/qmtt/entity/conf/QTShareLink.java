package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share carries: title, text, picture and link.
 */
public class QTShareLink implements Parcelable {

    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public QTShareLink() {
    }

    public QTShareLink(String title, String content, String imgUrl, String url) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected QTShareLink(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QTShareLink> CREATOR = new Creator<QTShareLink>() {
        @Override
        public QTShareLink createFromParcel(Parcel in) {
            return new QTShareLink(in);
        }

        @Override
        public QTShareLink[] newArray(int size) {
            return new QTShareLink[size];
        }
    };
}
