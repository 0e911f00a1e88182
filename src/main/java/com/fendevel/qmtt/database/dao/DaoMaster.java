package com.fendevel.qmtt.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 10): knows all DAOs of the core and the QT version.
 * Several QT DAOs use the same tables as their core twins (songs, type, playlist, radio, user, recently,
 * download, json_cache, book) with a subset of their columns, so each table is created once, by the core
 * DAO first, and the QT DAOs only create the tables no core DAO has.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BookDao.createTable(db, ifNotExists);
        JsonCacheDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        RadioDao.createTable(db, ifNotExists);
        PlayListDao.createTable(db, ifNotExists);
        RecentlyDisplayDao.createTable(db, ifNotExists);
        SongDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserLocDao.createTable(db, ifNotExists);
        UserWxDao.createTable(db, ifNotExists);
        AlbumDao.createTable(db, ifNotExists);
        // Tables shared with a core DAO already exist at this point.
        QTSongDao.createTable(db, true);
        QTAlbumDao.createTable(db, true);
        QTBookDao.createTable(db, true);
        QTDailyTaskDao.createTable(db, true);
        QTDownloadInfoDao.createTable(db, true);
        QTFolderDao.createTable(db, true);
        QTJsonCacheDao.createTable(db, true);
        QTPlayListDao.createTable(db, true);
        QTRadioDao.createTable(db, true);
        QTRecentlyDisplayDao.createTable(db, true);
        QTUserDao.createTable(db, true);
        QTUserLevelDao.createTable(db, true);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookDao.dropTable(db, ifExists);
        JsonCacheDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        RadioDao.dropTable(db, ifExists);
        PlayListDao.dropTable(db, ifExists);
        RecentlyDisplayDao.dropTable(db, ifExists);
        SongDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserLocDao.dropTable(db, ifExists);
        UserWxDao.dropTable(db, ifExists);
        AlbumDao.dropTable(db, ifExists);
        QTSongDao.dropTable(db, true);
        QTAlbumDao.dropTable(db, true);
        QTBookDao.dropTable(db, true);
        QTDailyTaskDao.dropTable(db, true);
        QTDownloadInfoDao.dropTable(db, true);
        QTFolderDao.dropTable(db, true);
        QTJsonCacheDao.dropTable(db, true);
        QTPlayListDao.dropTable(db, true);
        QTRadioDao.dropTable(db, true);
        QTRecentlyDisplayDao.dropTable(db, true);
        QTUserDao.dropTable(db, true);
        QTUserLevelDao.dropTable(db, true);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookDao.class);
        registerDaoClass(JsonCacheDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(RadioDao.class);
        registerDaoClass(PlayListDao.class);
        registerDaoClass(RecentlyDisplayDao.class);
        registerDaoClass(SongDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserLocDao.class);
        registerDaoClass(UserWxDao.class);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(QTSongDao.class);
        registerDaoClass(QTAlbumDao.class);
        registerDaoClass(QTBookDao.class);
        registerDaoClass(QTDailyTaskDao.class);
        registerDaoClass(QTDownloadInfoDao.class);
        registerDaoClass(QTFolderDao.class);
        registerDaoClass(QTJsonCacheDao.class);
        registerDaoClass(QTPlayListDao.class);
        registerDaoClass(QTRadioDao.class);
        registerDaoClass(QTRecentlyDisplayDao.class);
        registerDaoClass(QTUserDao.class);
        registerDaoClass(QTUserLevelDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
