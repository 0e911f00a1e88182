package com.fendevel.qmtt.entity.task;

import android.os.Parcel;

/**
 * The QT version's name for a task's progress; the same fields as TaskPath.
 */
public class QTTaskPath extends TaskPath {

    public QTTaskPath() {
    }

    protected QTTaskPath(Parcel in) {
        super(in);
    }

    public static final Creator<QTTaskPath> CREATOR = new Creator<QTTaskPath>() {
        @Override
        public QTTaskPath createFromParcel(Parcel in) {
            return new QTTaskPath(in);
        }

        @Override
        public QTTaskPath[] newArray(int size) {
            return new QTTaskPath[size];
        }
    };
}
