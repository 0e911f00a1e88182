package com.fendevel.qmtt.entity.task;

import android.os.Parcel;

/**
 * The QT version's name for a lesson song of a task; the same fields as TaskSong.
 */
public class QTTaskSong extends TaskSong {

    public QTTaskSong() {
    }

    protected QTTaskSong(Parcel in) {
        super(in);
    }

    public static final Creator<QTTaskSong> CREATOR = new Creator<QTTaskSong>() {
        @Override
        public QTTaskSong createFromParcel(Parcel in) {
            return new QTTaskSong(in);
        }

        @Override
        public QTTaskSong[] newArray(int size) {
            return new QTTaskSong[size];
        }
    };
}
