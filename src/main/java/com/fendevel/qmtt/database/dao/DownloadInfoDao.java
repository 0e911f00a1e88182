package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.download.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "download".
*/
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    public static final String TABLENAME = "download";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property State = new Property(1, int.class, "state", false, "state");
        public final static Property Url = new Property(2, String.class, "url", false, "url");
        public final static Property Label = new Property(3, String.class, "label", false, "label");
        public final static Property FileSavePath = new Property(4, String.class, "fileSavePath", false, "fileSavePath");
        public final static Property Progress = new Property(5, long.class, "progress", false, "progress");
        public final static Property FileLength = new Property(6, long.class, "fileLength", false, "fileLength");
        public final static Property AutoResume = new Property(7, boolean.class, "autoResume", false, "autoResume");
        public final static Property AutoRename = new Property(8, boolean.class, "autoRename", false, "autoRename");
        public final static Property SongId = new Property(9, long.class, "songId", false, "songId");
        public final static Property CategoryId = new Property(10, int.class, "categoryId", false, "categoryId");
        public final static Property UserId = new Property(11, long.class, "userId", false, "userId");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"download\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"state\" INTEGER NOT NULL," + // 1: state
                "\"url\" TEXT," + // 2: url
                "\"label\" TEXT," + // 3: label
                "\"fileSavePath\" TEXT," + // 4: fileSavePath
                "\"progress\" INTEGER NOT NULL," + // 5: progress
                "\"fileLength\" INTEGER NOT NULL," + // 6: fileLength
                "\"autoResume\" INTEGER NOT NULL," + // 7: autoResume
                "\"autoRename\" INTEGER NOT NULL," + // 8: autoRename
                "\"songId\" INTEGER NOT NULL," + // 9: songId
                "\"categoryId\" INTEGER NOT NULL," + // 10: categoryId
                "\"userId\" INTEGER NOT NULL);"); // 11: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"download\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
 
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(5, fileSavePath);
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getFileLength());
        stmt.bindLong(8, entity.isAutoResume() ? 1L: 0L);
        stmt.bindLong(9, entity.isAutoRename() ? 1L: 0L);
        stmt.bindLong(10, entity.getSongId());
        stmt.bindLong(11, entity.getCategoryId());
        stmt.bindLong(12, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
 
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(5, fileSavePath);
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getFileLength());
        stmt.bindLong(8, entity.isAutoResume() ? 1L: 0L);
        stmt.bindLong(9, entity.isAutoRename() ? 1L: 0L);
        stmt.bindLong(10, entity.getSongId());
        stmt.bindLong(11, entity.getCategoryId());
        stmt.bindLong(12, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        DownloadInfo entity = new DownloadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSavePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.getLong(offset + 5));
        entity.setFileLength(cursor.getLong(offset + 6));
        entity.setAutoResume(cursor.getShort(offset + 7) != 0);
        entity.setAutoRename(cursor.getShort(offset + 8) != 0);
        entity.setSongId(cursor.getLong(offset + 9));
        entity.setCategoryId(cursor.getInt(offset + 10));
        entity.setUserId(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
