package com.fendevel.qmtt.database;

import android.content.Context;
import android.util.Log;

import com.fendevel.qmtt.database.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the greenDAO database. A file left by an older schema (up to version 9 it was written by
 * DBHelper, whose tables share names but not columns with the DAOs) has its tables dropped and created
 * again in the current schema.
 */
public class MyDbHelper extends DaoMaster.OpenHelper {

    public MyDbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("MyDbHelper", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
