package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "recently".
 * Same table and column names as RecentlyDisplayDao; the singer, VIP and album columns it leaves out are nullable.
*/
public class QTRecentlyDisplayDao extends AbstractDao<QTRecentlyDisplay, Long> {

    public static final String TABLENAME = "recently";

    /**
     * Properties of entity QTRecentlyDisplay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SongRealId = new Property(0, Long.class, "songRealId", true, "songrealid");
        public final static Property SongName = new Property(1, String.class, "songName", false, "songname");
        public final static Property SongSize = new Property(2, long.class, "songSize", false, "songsize");
        public final static Property SongDuration = new Property(3, long.class, "songDuration", false, "songduration");
        public final static Property SongFormat = new Property(4, String.class, "songFormat", false, "songformat");
        public final static Property SongFilePath = new Property(5, String.class, "songFilePath", false, "songfilepath");
        public final static Property SongLrcPath = new Property(6, String.class, "songLrcPath", false, "songlrcpath");
        public final static Property SongIntroduce = new Property(7, String.class, "songIntroduce", false, "songintroduce");
        public final static Property DisplayTime = new Property(8, long.class, "displayTime", false, "displaytime");
        public final static Property LrcDisplayMode = new Property(9, int.class, "lrcDisplayMode", false, "lrcdisplaymode");
        public final static Property SongCategoryId = new Property(10, int.class, "songCategoryId", false, "songcategoryid");
        public final static Property SongSource = new Property(11, int.class, "songSource", false, "songSource");
        public final static Property SongImg = new Property(12, String.class, "songImg", false, "songImg");
        public final static Property SongSinger = new Property(13, String.class, "songSinger", false, "songSinger");
        public final static Property DownloadFlag = new Property(14, Integer.class, "downloadFlag", false, "downloadFlag");
    }


    public QTRecentlyDisplayDao(DaoConfig config) {
        super(config);
    }
    
    public QTRecentlyDisplayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"recently\" (" + //
                "\"songrealid\" INTEGER PRIMARY KEY," + // 0: songRealId
                "\"songname\" TEXT," + // 1: songName
                "\"songsize\" INTEGER NOT NULL," + // 2: songSize
                "\"songduration\" INTEGER NOT NULL," + // 3: songDuration
                "\"songformat\" TEXT," + // 4: songFormat
                "\"songfilepath\" TEXT," + // 5: songFilePath
                "\"songlrcpath\" TEXT," + // 6: songLrcPath
                "\"songintroduce\" TEXT," + // 7: songIntroduce
                "\"displaytime\" INTEGER NOT NULL," + // 8: displayTime
                "\"lrcdisplaymode\" INTEGER NOT NULL," + // 9: lrcDisplayMode
                "\"songcategoryid\" INTEGER NOT NULL," + // 10: songCategoryId
                "\"songSource\" INTEGER NOT NULL," + // 11: songSource
                "\"songImg\" TEXT," + // 12: songImg
                "\"songSinger\" TEXT," + // 13: songSinger
                "\"downloadFlag\" INTEGER);"); // 14: downloadFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recently\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTRecentlyDisplay entity) {
        stmt.clearBindings();
 
        Long songRealId = entity.getSongRealId();
        if (songRealId != null) {
            stmt.bindLong(1, songRealId);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }
        stmt.bindLong(3, entity.getSongSize());
        stmt.bindLong(4, entity.getSongDuration());
 
        String songFormat = entity.getSongFormat();
        if (songFormat != null) {
            stmt.bindString(5, songFormat);
        }
 
        String songFilePath = entity.getSongFilePath();
        if (songFilePath != null) {
            stmt.bindString(6, songFilePath);
        }
 
        String songLrcPath = entity.getSongLrcPath();
        if (songLrcPath != null) {
            stmt.bindString(7, songLrcPath);
        }
 
        String songIntroduce = entity.getSongIntroduce();
        if (songIntroduce != null) {
            stmt.bindString(8, songIntroduce);
        }
        stmt.bindLong(9, entity.getDisplayTime());
        stmt.bindLong(10, entity.getLrcDisplayMode());
        stmt.bindLong(11, entity.getSongCategoryId());
        stmt.bindLong(12, entity.getSongSource());
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(13, songImg);
        }
 
        String songSinger = entity.getSongSinger();
        if (songSinger != null) {
            stmt.bindString(14, songSinger);
        }
 
        Integer downloadFlag = entity.getDownloadFlag();
        if (downloadFlag != null) {
            stmt.bindLong(15, downloadFlag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTRecentlyDisplay entity) {
        stmt.clearBindings();
 
        Long songRealId = entity.getSongRealId();
        if (songRealId != null) {
            stmt.bindLong(1, songRealId);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(2, songName);
        }
        stmt.bindLong(3, entity.getSongSize());
        stmt.bindLong(4, entity.getSongDuration());
 
        String songFormat = entity.getSongFormat();
        if (songFormat != null) {
            stmt.bindString(5, songFormat);
        }
 
        String songFilePath = entity.getSongFilePath();
        if (songFilePath != null) {
            stmt.bindString(6, songFilePath);
        }
 
        String songLrcPath = entity.getSongLrcPath();
        if (songLrcPath != null) {
            stmt.bindString(7, songLrcPath);
        }
 
        String songIntroduce = entity.getSongIntroduce();
        if (songIntroduce != null) {
            stmt.bindString(8, songIntroduce);
        }
        stmt.bindLong(9, entity.getDisplayTime());
        stmt.bindLong(10, entity.getLrcDisplayMode());
        stmt.bindLong(11, entity.getSongCategoryId());
        stmt.bindLong(12, entity.getSongSource());
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(13, songImg);
        }
 
        String songSinger = entity.getSongSinger();
        if (songSinger != null) {
            stmt.bindString(14, songSinger);
        }
 
        Integer downloadFlag = entity.getDownloadFlag();
        if (downloadFlag != null) {
            stmt.bindLong(15, downloadFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QTRecentlyDisplay readEntity(Cursor cursor, int offset) {
        QTRecentlyDisplay entity = new QTRecentlyDisplay();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QTRecentlyDisplay entity, int offset) {
        entity.setSongRealId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongSize(cursor.getLong(offset + 2));
        entity.setSongDuration(cursor.getLong(offset + 3));
        entity.setSongFormat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongLrcPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSongIntroduce(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplayTime(cursor.getLong(offset + 8));
        entity.setLrcDisplayMode(cursor.getInt(offset + 9));
        entity.setSongCategoryId(cursor.getInt(offset + 10));
        entity.setSongSource(cursor.getInt(offset + 11));
        entity.setSongImg(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSongSinger(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDownloadFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QTRecentlyDisplay entity, long rowId) {
        entity.setSongRealId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QTRecentlyDisplay entity) {
        if(entity != null) {
            return entity.getSongRealId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTRecentlyDisplay entity) {
        return entity.getSongRealId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
