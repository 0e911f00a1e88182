/*
 * Maps Album objects to rows of the SQLite table userAlbum through greenDAO, using eleven columns
 * at fixed positions 0 to 10. createTable and dropTable manage the schema. bindValues writes an
 * entity into a prepared statement, and the two readEntity methods and readKey build or refresh
 * entities from a cursor row. The column order must match everywhere: in Properties, in the CREATE
 * TABLE text, in the 1-based bind indices and in the 0-based cursor offsets. Moving one column
 * means changing all four, or values land in the wrong fields.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.album.Album;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "userAlbum".
 */
public class AlbumDao extends AbstractDao<Album, Long> {

    /**
     * createTable and dropTable repeat this name as a literal inside their SQL, so renaming the
     * table means editing all three places.
     */
    public static final String TABLENAME = "userAlbum";

    /**
     * Properties of entity Album.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, true marks albumId as the primary key, and
         * the last argument is the stored column name. That is why favoriteId and isCollected live
         * in FAVORITE_ID and IS_COLLECTED, while every other column keeps its field name.
         */
        public final static Property AlbumId = new Property(0, Long.class, "albumId", true, "albumId");
        public final static Property AlbumSongFilesSize = new Property(1, long.class, "albumSongFilesSize", false, "albumSongFilesSize");
        public final static Property AlbumSinger = new Property(2, String.class, "albumSinger", false, "albumSinger");
        public final static Property AlbumSongFilesTime = new Property(3, long.class, "albumSongFilesTime", false, "albumSongFilesTime");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "albumName");
        public final static Property Description = new Property(5, String.class, "description", false, "description");
        public final static Property AlbumSongFilesNum = new Property(6, int.class, "albumSongFilesNum", false, "albumSongFilesNum");
        public final static Property AlbumImg = new Property(7, String.class, "albumImg", false, "albumImg");
        public final static Property IsVip = new Property(8, int.class, "isVip", false, "isVip");
        public final static Property FavoriteId = new Property(9, int.class, "favoriteId", false, "FAVORITE_ID");
        /**
         * SQLite has no boolean type, so this column is an INTEGER holding 1 or 0; see bindValues
         * and readEntity.
         */
        public final static Property IsCollected = new Property(10, boolean.class, "isCollected", false, "IS_COLLECTED");
    }


    public AlbumDao(DaoConfig config) {
        super(config);
    }

    public AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; without it,
        // SQLite raises an error. Because albumId is declared INTEGER PRIMARY KEY, it is SQLite's
        // rowid, so a row inserted with a NULL id gets an id assigned. Columns backed by primitive
        // fields are NOT NULL, and text columns accept NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"userAlbum\" (" + //
                "\"albumId\" INTEGER PRIMARY KEY ," + // 0: albumId
                "\"albumSongFilesSize\" INTEGER NOT NULL ," + // 1: albumSongFilesSize
                "\"albumSinger\" TEXT," + // 2: albumSinger
                "\"albumSongFilesTime\" INTEGER NOT NULL ," + // 3: albumSongFilesTime
                "\"albumName\" TEXT," + // 4: albumName
                "\"description\" TEXT," + // 5: description
                "\"albumSongFilesNum\" INTEGER NOT NULL ," + // 6: albumSongFilesNum
                "\"albumImg\" TEXT," + // 7: albumImg
                "\"isVip\" INTEGER NOT NULL ," + // 8: isVip
                "\"FAVORITE_ID\" INTEGER NOT NULL ," + // 9: favoriteId
                "\"IS_COLLECTED\" INTEGER NOT NULL );"); // 10: isCollected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is missing does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"userAlbum\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Album entity) {
        // Clearing first matters because null strings and a null albumId are skipped below.
        // Without it, those parameters would keep the previous row's values instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so column 0 (albumId) binds to 1 and column 10 (isCollected)
        // binds to 11. A null albumId stays unbound, so the insert stores NULL and SQLite assigns
        // a rowid.
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getAlbumSongFilesSize());
 
        String albumSinger = entity.getAlbumSinger();
        if (albumSinger != null) {
            stmt.bindString(3, albumSinger);
        }
        stmt.bindLong(4, entity.getAlbumSongFilesTime());
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getAlbumSongFilesNum());
 
        String albumImg = entity.getAlbumImg();
        if (albumImg != null) {
            stmt.bindString(8, albumImg);
        }
        stmt.bindLong(9, entity.getIsVip());
        stmt.bindLong(10, entity.getFavoriteId());
        // Stored as 1 for true and 0 for false; the readers treat any nonzero value as true.
        stmt.bindLong(11, entity.getIsCollected() ? 1L: 0L);
    }

    /**
     * Same mapping as the DatabaseStatement version, but for the Android SQLiteStatement type; any
     * change to one must be made to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Album entity) {
        stmt.clearBindings();
 
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getAlbumSongFilesSize());
 
        String albumSinger = entity.getAlbumSinger();
        if (albumSinger != null) {
            stmt.bindString(3, albumSinger);
        }
        stmt.bindLong(4, entity.getAlbumSongFilesTime());
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getAlbumSongFilesNum());
 
        String albumImg = entity.getAlbumImg();
        if (albumImg != null) {
            stmt.bindString(8, albumImg);
        }
        stmt.bindLong(9, entity.getIsVip());
        stmt.bindLong(10, entity.getFavoriteId());
        stmt.bindLong(11, entity.getIsCollected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. With offset 3, albumId is
        // read from column 3 and isCollected from column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Album readEntity(Cursor cursor, int offset) {
        // Builds a new Album with the constructor arguments in column order. Text columns and the
        // key are checked with isNull so NULL becomes null, while NOT NULL numeric columns are
        // read directly. The last column is read as a short, and any nonzero value gives true.
        Album entity = new Album( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // albumId
            cursor.getLong(offset + 1), // albumSongFilesSize
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // albumSinger
            cursor.getLong(offset + 3), // albumSongFilesTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // albumSongFilesNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // albumImg
            cursor.getInt(offset + 8), // isVip
            cursor.getInt(offset + 9), // favoriteId
            cursor.getShort(offset + 10) != 0 // isCollected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Album entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the method
        // that constructs a new one.
        entity.setAlbumId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumSongFilesSize(cursor.getLong(offset + 1));
        entity.setAlbumSinger(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumSongFilesTime(cursor.getLong(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumSongFilesNum(cursor.getInt(offset + 6));
        entity.setAlbumImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsVip(cursor.getInt(offset + 8));
        entity.setFavoriteId(cursor.getInt(offset + 9));
        entity.setIsCollected(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Album entity, long rowId) {
        // After an insert, the rowid SQLite assigned is written back as albumId. Because albumId
        // is the INTEGER PRIMARY KEY, the rowid is the key itself.
        entity.setAlbumId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Album entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getAlbumId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Album entity) {
        // Album keeps albumId as a primitive long, so every album has a key.
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows for this entity.
        return true;
    }
    
}
