/*
 * Maps Folder objects to rows of the type table for greenDAO. It creates and drops that table,
 * binds a Folder's fields into prepared statements for writes, and builds or refills a Folder from
 * a cursor row. The Properties ordinals, the column order in createTable, the one-based bind
 * positions and the cursor offsets all follow one order, id first and folderType last, so they
 * must change together. The numeric id is the key, and it is filled in from the row id after an
 * insert.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.Folder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "type".
*/
public class FolderDao extends AbstractDao<Folder, Long> {

    public static final String TABLENAME = "type";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n matches column n in createTable and cursor offset + n. The Java names differ
         * from the column names: folderName is stored in typename, folderIconId in typeicon and
         * filesCount in songscount.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property FolderIconId = new Property(1, int.class, "folderIconId", false, "typeicon");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "typename");
        public final static Property FilesCount = new Property(3, int.class, "filesCount", false, "songscount");
        public final static Property IsSystemFolder = new Property(4, int.class, "isSystemFolder", false, "issystemfolder");
        public final static Property FolderId = new Property(5, int.class, "folderId", false, "folderID");
        public final static Property FolderImg = new Property(6, String.class, "folderImg", false, "folderImg");
        public final static Property FolderType = new Property(7, Integer.class, "folderType", false, "folderType");
    }


    public FolderDao(DaoConfig config) {
        super(config);
    }
    
    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite pick the id for a folder inserted without one. typename is
        // UNIQUE, so a second folder with the same non-null name is rejected, while several NULL
        // names are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"type\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"typeicon\" INTEGER NOT NULL ," + // 1: folderIconId
                "\"typename\" TEXT UNIQUE ," + // 2: folderName
                "\"songscount\" INTEGER NOT NULL ," + // 3: filesCount
                "\"issystemfolder\" INTEGER NOT NULL ," + // 4: isSystemFolder
                "\"folderID\" INTEGER NOT NULL ," + // 5: folderId
                "\"folderImg\" TEXT," + // 6: folderImg
                "\"folderType\" INTEGER);"); // 7: folderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"type\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Clearing first makes every field skipped below go in as NULL instead of keeping the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        // Bind positions are one-based, so ordinal 0 binds at 1. A null id stays unbound, and the
        // AUTOINCREMENT column then assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive int fields are bound unconditionally, which fits their NOT NULL columns.
        stmt.bindLong(2, entity.getFolderIconId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        stmt.bindLong(4, entity.getFilesCount());
        stmt.bindLong(5, entity.getIsSystemFolder());
        stmt.bindLong(6, entity.getFolderId());
 
        String folderImg = entity.getFolderImg();
        if (folderImg != null) {
            stmt.bindString(7, folderImg);
        }
 
        Integer folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindLong(8, folderType);
        }
    }

    /**
     * Same bindings as above, for the platform SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFolderIconId());
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
        stmt.bindLong(4, entity.getFilesCount());
        stmt.bindLong(5, entity.getIsSystemFolder());
        stmt.bindLong(6, entity.getFolderId());
 
        String folderImg = entity.getFolderImg();
        if (folderImg != null) {
            stmt.bindString(7, folderImg);
        }
 
        Integer folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindLong(8, folderType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The key is the first of
        // them, so an id column at offset 0 reads position 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so a NULL folderType becomes a
        // null Integer rather than 0.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // folderIconId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.getInt(offset + 3), // filesCount
            cursor.getInt(offset + 4), // isSystemFolder
            cursor.getInt(offset + 5), // folderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // folderImg
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // folderType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Refills an existing Folder in place from the same column positions used by the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderIconId(cursor.getInt(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilesCount(cursor.getInt(offset + 3));
        entity.setIsSystemFolder(cursor.getInt(offset + 4));
        entity.setFolderId(cursor.getInt(offset + 5));
        entity.setFolderImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFolderType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity. For example, a new folder stored
        // as row 7 now has id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Folder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // A Folder with a null id counts as not yet stored; one with an id counts as stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
