package com.fendevel.qmtt.entity.task;

import android.os.Parcel;

/**
 * The QT version's name for a task medal; the same fields as TaskMedal.
 */
public class QTTaskMedal extends TaskMedal {

    public QTTaskMedal() {
    }

    protected QTTaskMedal(Parcel in) {
        super(in);
    }

    public static final Creator<QTTaskMedal> CREATOR = new Creator<QTTaskMedal>() {
        @Override
        public QTTaskMedal createFromParcel(Parcel in) {
            return new QTTaskMedal(in);
        }

        @Override
        public QTTaskMedal[] newArray(int size) {
            return new QTTaskMedal[size];
        }
    };
}
