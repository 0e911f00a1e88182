package com.fendevel.qmtt.entity.task;

import android.os.Parcel;

/**
 * The QT version's name for a task story; the same fields as TaskStory.
 */
public class QTTaskStory extends TaskStory {

    public QTTaskStory() {
    }

    protected QTTaskStory(Parcel in) {
        super(in);
    }

    public static final Creator<QTTaskStory> CREATOR = new Creator<QTTaskStory>() {
        @Override
        public QTTaskStory createFromParcel(Parcel in) {
            return new QTTaskStory(in);
        }

        @Override
        public QTTaskStory[] newArray(int size) {
            return new QTTaskStory[size];
        }
    };
}
