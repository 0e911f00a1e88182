package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;

/**
 * The QT version's name for a story category; the same fields as StoryCategory.
 */
public class QTStoryCategory extends StoryCategory {

    public QTStoryCategory() {
    }

    protected QTStoryCategory(Parcel in) {
        super(in);
    }

    public static final Creator<QTStoryCategory> CREATOR = new Creator<QTStoryCategory>() {
        @Override
        public QTStoryCategory createFromParcel(Parcel in) {
            return new QTStoryCategory(in);
        }

        @Override
        public QTStoryCategory[] newArray(int size) {
            return new QTStoryCategory[size];
        }
    };
}
