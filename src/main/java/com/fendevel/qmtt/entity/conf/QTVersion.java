package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;

/**
 * The QT version's name for the newest app version; the same fields as AppVersion.
 */
public class QTVersion extends AppVersion {

    public QTVersion() {
    }

    protected QTVersion(Parcel in) {
        super(in);
    }

    public static final Creator<QTVersion> CREATOR = new Creator<QTVersion>() {
        @Override
        public QTVersion createFromParcel(Parcel in) {
            return new QTVersion(in);
        }

        @Override
        public QTVersion[] newArray(int size) {
            return new QTVersion[size];
        }
    };
}
