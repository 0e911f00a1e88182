package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;

/**
 * The QT version's name for what a share carries: title, text, picture and link (see ShareLink).
 */
public class QTShareLink extends ShareLink {

    public QTShareLink() {
    }

    public QTShareLink(String title, String content, String imgUrl, String url) {
        super(title, content, imgUrl, url);
    }

    protected QTShareLink(Parcel in) {
        super(in);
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
