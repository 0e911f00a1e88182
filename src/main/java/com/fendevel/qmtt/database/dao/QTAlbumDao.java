package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.song.QTAlbum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "album".
*/
public class QTAlbumDao extends AbstractDao<QTAlbum, Long> {

    public static final String TABLENAME = "album";

    /**
     * Properties of entity QTAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AlbumId = new Property(0, Long.class, "albumId", true, "albumId");
        public final static Property AlbumSongFilesSize = new Property(1, long.class, "albumSongFilesSize", false, "albumSongFilesSize");
        public final static Property AlbumSinger = new Property(2, String.class, "albumSinger", false, "albumSinger");
        public final static Property AlbumSongFilesTime = new Property(3, long.class, "albumSongFilesTime", false, "albumSongFilesTime");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "albumName");
        public final static Property Description = new Property(5, String.class, "description", false, "description");
        public final static Property AlbumSongFilesNum = new Property(6, int.class, "albumSongFilesNum", false, "albumSongFilesNum");
        public final static Property AlbumImg = new Property(7, String.class, "albumImg", false, "albumImg");
        public final static Property FavoriteId = new Property(8, int.class, "favoriteId", false, "favoriteId");
        public final static Property IsCollected = new Property(9, boolean.class, "isCollected", false, "isCollected");
    }


    public QTAlbumDao(DaoConfig config) {
        super(config);
    }
    
    public QTAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"album\" (" + //
                "\"albumId\" INTEGER PRIMARY KEY," + // 0: albumId
                "\"albumSongFilesSize\" INTEGER NOT NULL," + // 1: albumSongFilesSize
                "\"albumSinger\" TEXT," + // 2: albumSinger
                "\"albumSongFilesTime\" INTEGER NOT NULL," + // 3: albumSongFilesTime
                "\"albumName\" TEXT," + // 4: albumName
                "\"description\" TEXT," + // 5: description
                "\"albumSongFilesNum\" INTEGER NOT NULL," + // 6: albumSongFilesNum
                "\"albumImg\" TEXT," + // 7: albumImg
                "\"favoriteId\" INTEGER NOT NULL," + // 8: favoriteId
                "\"isCollected\" INTEGER NOT NULL);"); // 9: isCollected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"album\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTAlbum entity) {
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
        stmt.bindLong(9, entity.getFavoriteId());
        stmt.bindLong(10, entity.getIsCollected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTAlbum entity) {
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
        stmt.bindLong(9, entity.getFavoriteId());
        stmt.bindLong(10, entity.getIsCollected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QTAlbum readEntity(Cursor cursor, int offset) {
        QTAlbum entity = new QTAlbum();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QTAlbum entity, int offset) {
        entity.setAlbumId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumSongFilesSize(cursor.getLong(offset + 1));
        entity.setAlbumSinger(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumSongFilesTime(cursor.getLong(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumSongFilesNum(cursor.getInt(offset + 6));
        entity.setAlbumImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFavoriteId(cursor.getInt(offset + 8));
        entity.setIsCollected(cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QTAlbum entity, long rowId) {
        entity.setAlbumId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QTAlbum entity) {
        if(entity != null) {
            return entity.getAlbumId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTAlbum entity) {
        return entity.getAlbumId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
