/*
 * Creates and migrates the app's local SQLite database, which holds local song, playlist and
 * history tables plus many cache tables. SQLiteOpenHelper calls onCreate for a database that has
 * no schema yet, and calls onUpgrade when the stored version is lower than DB_VERSION. onCreate
 * builds every table straight from the CREATE_* string constants through one-line private helpers.
 * onUpgrade brings an older file forward through version-guarded blocks that run in ascending
 * order. Some helpers, such as the album one, are shared by both paths, so editing a CREATE_*
 * constant changes fresh installs and any migration step that calls the same helper.
 */
package com.fendevel.qmtt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper by the one-argument constructor; changing it opens a
     * separate, empty database.
     */
    private static final String DB_NAME = "qmtt.db";
    /**
     * Raising this number makes existing installs run onUpgrade from their stored version, so each
     * bump needs a matching guarded block there as well as the updated CREATE_* constant.
     */
    private static final int DB_VERSION = 9;
    /**
     * Older databases get folderID and userID through the version 3 migration, and version 4
     * empties this table.
     */
    private static final String CREATE_TYPE_TABLE = "create table type(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "typename NVARCHAR NOT NULL, " +
            "typeicon INTEGER NOT NULL, " +
            "issystemfolder INTEGER NOT NULL, " +
            "songscount INTEGER, " +
            "folderID INTEGER, " +
            "userID INTEGER)";


    /**
     * songrealid is UNIQUE, so a second row with the same songrealid breaks the constraint and a
     * plain insert of it fails. The columns from isdownloaded onward were added to older databases
     * by migrations 2, 5 and 6.
     */
    private static final String CREATE_SONG_TABLE = "create table songs(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "songrealid INTEGER NOT NULL UNIQUE, " +
            "songname NVARCHAR NOT NULL, " +
            "typeid INTEGER NOT NULL, " +
            "songintroduce NVARCHAR, " +
            "filepath NVARCHAR NOT NULL, " +
            "realtype NVARCHAR, " +
            "size BIGINT NOT NULL," +
            "duration BIGINT NOT NULL ," +
            "isdownloaded INTEGER NOT NULL, " +
            "userId INTEGER," +
            "likeCount BIGINT," +
            "favoriteCount BIGINT," +
            "commentCount BIGINT," +
            "shareCount BIGINT," +
            "isLike INTEGER," +
            "createTime NVARCHAR," +
            "description NVARCHAR, " +
            "author NVARCHAR, " +
            "source INTEGER, " +
            "showType INTEGER, " +
            "songImg NVARCHAR," +
            "smallImg NVARCHAR," +
            "middleImg NVARCHAR," +
            "largeImg NVARCHAR) ";

    /**
     * Links a type row to a song by their ids; the version 4 migration rebuilds older tables to
     * exactly these three columns.
     */
    private static final String CREATE_PLAYLIST_TABLE = "create table playlist(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "typeid INTEGER NOT NULL, " +
            "songid INTEGER NOT NULL)";

    /**
     * displaytime is NOT NULL, so every insert must supply it; songSource reaches older databases
     * in version 7 with default 0.
     */
    private static final String CREATE_RECENTLY_DISPLAY_TABLE = "create table recently(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "songrealid INTEGER NOT NULL, " +
            "songname NVARCHAR NOT NULL, " +
            "songsize BIGINT NOT NULL," +
            "songformat NVARCHAR," +
            "songduration BIGINT, " +
            "songintroduce NVARCHAR, " +
            "songfilepath NVARCHAR NOT NULL," +
            "songlrcpath NVARCHAR," +
            "displaytime BIGINT NOT NULL," +
            "lrcdisplaymode INTEGER," +
            "songcategoryid INTEGER," +
            "songSource INTEGER)";

    //翻页表（存放广生记 亲临奇境）
    private static final String CREATE_STORE_LIST_CACHE_TABLE = "create table storelist(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "playlistid INTEGER, " +
            "playlistname NVARCHAR, " +
            "playlistimg NVARCHAR, " +
            "playlistaddr INTEGER)";

    //广告条（四部）
    private static final String CREATE_BANNER_CACHE_TABLE = "create table banner(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "bannername NVARCHAR, " +
            "bannerid INTEGER, " +
            "bannertype INTEGER, " +
            "bannercontent NVARCHAR, " +
            "bannerimg NVARCHAR)";

    //每日一听（四部）
    private static final String CREATE_DAILY_CHOOSE_CACHE_TABLE = "create table daily(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "songrealid INTEGER NOT NULL," +
            "songname NVARCHAR NOT NULL, " +
            "typeid INTEGER NOT NULL, " +
            "songintroduce NVARCHAR, " +
            "filepath NVARCHAR NOT NULL," +
            "realtype NVARCHAR," +
            "size BIGINT NOT NULL," +
            "duration BIGINT NOT NULL)";
    //总类（四部）
    private static final String CREATE_CATEGORY_CACHE_TABLE = "create table category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "categoryid INTEGER, " +
            "categoryname NVARCHAR, " +
            "categoryimg NVARCHAR)";
    //年龄段（四部）
    private static final String CREATE_AGE_GROUP_CACHE_TABLE = "create table agegroup(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "agegroupid INTEGER, " +
            "agegroupname NVARCHAR, " +
            "agegroupimg NVARCHAR)";

    //情景（四部）
    private static final String CREATE_SCENE_CACHE_TABLE = "create table scene(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "sceneid INTEGER, " +
            "scenename NVARCHAR, " +
            "sceneimg NVARCHAR)";

    //用户缓存表（四部）
    private static final String CREATE_USER_CACHE_TABLE = "create table user(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "identity INTEGER, " +
            "phone NVARCHAR, " +
            "babybirthday NVARCHAR, " +
            "babyname NVARCHAR, " +
            "babygender INTEGER, " +
            "nickname NVARCHAR, " +
            "userid INTEGER, " +
            "avatar NVARCHAR, " +
            "isimprove INTEGER, " +
            "password NVARCHAR, " +
            "songcount INTEGER, " +
            "followingCount INTEGER, " +
            "followerCount INTEGER, " +
            "title NVARCHAR, " +
            "intro NVARCHAR," +
            "website INTEGER)";

    //点播台广播（四部）
    private static final String CREATE_RADIO_CACHE_TABLE = "create table radio(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "radioid INTEGER, " +
            "radioname NVARCHAR, " +
            "radioimg NVARCHAR, " +
            "type INTEGER)";

    //四部之外的歌单（四部）
    private static final String CREATE_SONG_LIST_CACHE_TABLE = "create table songlistcache(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "songrealid INTEGER NOT NULL," +
            "songname NVARCHAR NOT NULL, " +
            "typeid INTEGER NOT NULL, " +
            "songintroduce NVARCHAR, " +
            "filepath NVARCHAR NOT NULL," +
            "realtype NVARCHAR," +
            "size BIGINT NOT NULL," +
            "duration BIGINT NOT NULL)";

    //专辑（四部）
    private static final String CREATE_ALBUM_CACHE_TABLE = "create table album(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "albumSongFilesSize BIGINT," +
            "albumSinger NVARCHAR, " +
            "albumSongFilesTime BIGINT, " +
            "albumName NVARCHAR, " +
            "albumId INTEGER NOT NULL," +
            "description NVARCHAR," +
            "albumSongFilesNum INTEGER," +
            "albumImg NVARCHAR," +
            "userID INTEGER)";

    //用户晋级表(四部)
    private static final String CREATE_USER_LEVEL_CACHE_TABLE = "create table user_level(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "levelID INTEGER, " +
            "levelImg NVARCHAR, " +
            "userID INTEGER, " +
            "nextLevelName NVARCHAR, " +
            "levelName NVARCHAR, " +
            "score INTEGER, " +
            "nextLevelScore INTEGER)";

    //任务表
    private static final String CREATE_USER_TASK_CACHE_TABLE = "create table user_task(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "integralTypeId INTEGER," +
            "userID INTEGER" +
            ")";

    //JSON缓存
    private static final String CREATE_JSON_CACHE_TABLE = "create table json_cache(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "key NVARCHAR," +
            "value NVARCHAR," +
            "classId INTEGER)";

    /**
     * Uses the fixed file name and DB_VERSION with the default cursor factory.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lets the caller choose name, factory and version; a version other than DB_VERSION changes
     * which onUpgrade blocks run.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates all seventeen tables. No table declares a foreign key, so the order does not matter.
     * The statements have no IF NOT EXISTS clause, so running any of them again against an
     * existing table throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTypeTable(db);

        createSongsTable(db);

        createPlayListTable(db);

        createRecentlyDisplayTable(db);

        createBannerCacheTable(db);

        createStoreListCacheTable(db);

        createDailyChooseCacheTable(db);

        createAgeGroupCacheTable(db);

        createCategoryCacheTable(db);

        createSceneCacheTable(db);

        createUserCacheTable(db);

        createRadioCacheTable(db);

        createSongListCacheTable(db);

        createAlbumCacheTable(db);

        createUserLevelCacheTable(db);

        createUserTaskCacheTable(db);

        createJsonCacheTable(db);
    }

    /**
     * Each block runs when the stored version is below its target and the new version reaches it.
     * Going from 4 to 9, the blocks for 5, 6, 7, 8 and 9 run in turn, and earlier blocks are
     * skipped. SQLiteOpenHelper runs this inside a transaction, so a failing statement rolls the
     * whole upgrade back and leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // SQLite cannot add a NOT NULL column to a table without a non-null default, so DEFAULT 1
        // is required, and every existing song gets 1.
        if (newVersion >= 2 && oldVersion == 1) {
            db.execSQL("ALTER TABLE songs ADD isdownloaded INTEGER NOT NULL DEFAULT 1;");
        }

        // The three tables created here did not exist before version 3; existing radio rows get
        // type 1001.
        if (newVersion >= 3 && oldVersion <= 2) {
            createAlbumCacheTable(db);
            createUserLevelCacheTable(db);
            createUserTaskCacheTable(db);
            db.execSQL("ALTER TABLE radio ADD type INTEGER NOT NULL DEFAULT 1001;");
            db.execSQL("ALTER TABLE type ADD folderID INTEGER;");
            db.execSQL("ALTER TABLE type ADD userID INTEGER;");
            db.execSQL("ALTER TABLE playlist ADD userID INTEGER;");
        }

        // "where 1 = 1" deletes every type row. The "where 1 = 2" copy takes the listed column
        // names but no rows, so playlist ends up empty and without the userID column added in
        // version 3.
        if (newVersion >= 4 && oldVersion <= 3) {
            db.execSQL("delete from type where 1 = 1;");

            db.execSQL("create table temp as select id, typeid, songid from playlist where 1 = 2;");
            db.execSQL("drop table playlist;");
            db.execSQL("alter table temp rename to playlist;");
        }

        // Existing songs get source 1 and existing storelist rows get playlistaddr 0; every other
        // added column is NULL for old rows.
        if (newVersion >= 5 && oldVersion <= 4) {
            db.execSQL("ALTER TABLE songs ADD userId INTEGER;");
            db.execSQL("ALTER TABLE songs ADD likeCount BIGINT;");
            db.execSQL("ALTER TABLE songs ADD favoriteCount BIGINT;");
            db.execSQL("ALTER TABLE songs ADD commentCount BIGINT;");
            db.execSQL("ALTER TABLE songs ADD shareCount BIGINT;");
            db.execSQL("ALTER TABLE songs ADD isLike INTEGER;");
            db.execSQL("ALTER TABLE songs ADD createTime NVARCHAR;");
            db.execSQL("ALTER TABLE songs ADD description NVARCHAR;");
            db.execSQL("ALTER TABLE songs ADD author NVARCHAR;");
            db.execSQL("ALTER TABLE songs ADD source INTEGER DEFAULT 1;");
            db.execSQL("ALTER TABLE songs ADD showType INTEGER;");
            db.execSQL("ALTER TABLE songs ADD songImg NVARCHAR;");

            db.execSQL("ALTER TABLE user ADD songcount BIGINT;");
            db.execSQL("ALTER TABLE user ADD followingCount BIGINT;");
            db.execSQL("ALTER TABLE user ADD followerCount BIGINT;");
            db.execSQL("ALTER TABLE user ADD title NVARCHAR;");
            db.execSQL("ALTER TABLE user ADD intro NVARCHAR;");

            db.execSQL("ALTER TABLE storelist ADD playlistaddr INTEGER DEFAULT 0;");
        }

        // Adds the three extra image columns to songs, which stay NULL for existing rows.
        if (newVersion >= 6 && oldVersion <= 5) {
            db.execSQL("ALTER TABLE songs ADD smallImg NVARCHAR;");
            db.execSQL("ALTER TABLE songs ADD middleImg NVARCHAR;");
            db.execSQL("ALTER TABLE songs ADD largeImg NVARCHAR;");
        }

        // Existing user rows get website 0 and existing recently rows get songSource 0.
        if (newVersion >= 7 && oldVersion <= 6) {
            db.execSQL("ALTER TABLE user ADD website INTEGER DEFAULT 0;");

            db.execSQL("ALTER TABLE recently ADD songSource INTEGER DEFAULT 0;");
        }

        // The JSON cache table is new at version 8, so it is only created here and not altered.
        if (newVersion >= 8 && oldVersion <= 7) {
            createJsonCacheTable(db);
        }

        // The album change cannot be done with ALTER TABLE ADD, so this step rebuilds the table.
        if (newVersion >= 9 && oldVersion <= 8) {
            updateAlbumTable(db);
        }
    }

    /**
     * ALTER TABLE in SQLite cannot change an existing column's definition. The old table is
     * therefore renamed, a new one is created from CREATE_ALBUM_CACHE_TABLE, rows are copied
     * column by column, and the old copy is dropped. Any row whose albumId is NULL breaks the new
     * NOT NULL rule and makes the whole upgrade roll back.
     */
    private void updateAlbumTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE album RENAME TO temp;");
        createAlbumCacheTable(db);

        // Columns are listed by name on both sides, so the copy does not depend on the column
        // order of the old table. Copying id keeps the existing primary keys.
        db.execSQL("INSERT INTO album (id,albumSongFilesSize,albumSinger,albumSongFilesTime,albumName,albumId," +
                "description,albumSongFilesNum,albumImg,userID) SELECT id,albumSongFilesSize,albumSinger,albumSongFilesTime,albumName," +
                "albumId,description,albumSongFilesNum,albumImg,userID FROM temp;");

        // Dropping the renamed table frees the name "temp", which the version 4 step also uses for
        // its intermediate table.
        db.execSQL("DROP TABLE temp;");
    }

    private void createTypeTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TYPE_TABLE);
    }

    private void createSongsTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SONG_TABLE);
    }

    private void createPlayListTable(SQLiteDatabase db) {
        db.execSQL(CREATE_PLAYLIST_TABLE);
    }

    private void createRecentlyDisplayTable(SQLiteDatabase db) {
        db.execSQL(CREATE_RECENTLY_DISPLAY_TABLE);
    }

    private void createStoreListCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_STORE_LIST_CACHE_TABLE);
    }

    private void createBannerCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_BANNER_CACHE_TABLE);
    }

    private void createDailyChooseCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_DAILY_CHOOSE_CACHE_TABLE);
    }

    private void createCategoryCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_CATEGORY_CACHE_TABLE);
    }

    private void createAgeGroupCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_AGE_GROUP_CACHE_TABLE);
    }

    private void createSceneCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SCENE_CACHE_TABLE);
    }

    private void createUserCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_CACHE_TABLE);
    }

    private void createRadioCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_RADIO_CACHE_TABLE);
    }

    private void createSongListCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_SONG_LIST_CACHE_TABLE);
    }

    /**
     * Shared by onCreate, the version 3 migration and updateAlbumTable, so a change to the album
     * definition reaches all three paths.
     */
    private void createAlbumCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_ALBUM_CACHE_TABLE);
    }

    /**
     * Called by onCreate and by the version 3 migration, which is when this table first appears
     * for older databases.
     */
    private void createUserLevelCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_LEVEL_CACHE_TABLE);
    }

    /**
     * Also run by the version 3 migration for databases created before that version.
     */
    private void createUserTaskCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TASK_CACHE_TABLE);
    }

    /**
     * Called from onCreate and from the version 8 migration, which is the only upgrade step that
     * adds this table.
     */
    private void createJsonCacheTable(SQLiteDatabase db) {
        db.execSQL(CREATE_JSON_CACHE_TABLE);
    }

}
