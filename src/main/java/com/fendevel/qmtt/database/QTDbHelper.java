package com.fendevel.qmtt.database;

import android.content.Context;

/**
 * The QT version's name for the greenDAO open helper; the same schema and upgrade as MyDbHelper, so
 * QTDbManager and DbManager can open the same file.
 */
public class QTDbHelper extends MyDbHelper {

    public QTDbHelper(Context context, String name) {
        super(context, name);
    }
}
