package com.fendevel.qmtt.entity.task;

import android.os.Parcel;

/**
 * The QT version's name for today's task; the same fields as TaskToday.
 */
public class QTTaskToday extends TaskToday {

    public QTTaskToday() {
    }

    protected QTTaskToday(Parcel in) {
        super(in);
    }

    public static final Creator<QTTaskToday> CREATOR = new Creator<QTTaskToday>() {
        @Override
        public QTTaskToday createFromParcel(Parcel in) {
            return new QTTaskToday(in);
        }

        @Override
        public QTTaskToday[] newArray(int size) {
            return new QTTaskToday[size];
        }
    };
}
