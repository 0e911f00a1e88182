/*
 * Maps QTFolder objects to and from rows of the SQLite table "type" through greenDAO. Properties
 * fixes each field's ordinal and column. createTable writes the columns in that same order, so
 * both bindValues methods bind field i at statement index i+1, and both readEntity methods read it
 * at cursor position offset+i. After an insert, updateKeyAfterInsert writes the new row id into
 * the entity, and getKey and hasKey then see it. Column names differ from field names (filesCount
 * is stored as songscount), so raw SQL must use the column names.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.QTFolder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p>
 * 描述：文件夹dao
 * </p>
 */
public class QTFolderDao extends AbstractDao<QTFolder, Long> {

    /**
     * createTable and dropTable spell the same table name themselves, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "type";

    /**
     * Properties of entity QTFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal must equal the column's position in createTable and its cursor offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property FolderIconId = new Property(1, int.class, "folderIconId", false, "typeicon");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "typename");
        public final static Property FilesCount = new Property(3, int.class, "filesCount", false, "songscount");
        public final static Property IsSystemFolder = new Property(4, int.class, "isSystemFolder", false, "issystemfolder");
        public final static Property FolderId = new Property(5, int.class, "folderId", false, "folderID");
    }

    public QTFolderDao(DaoConfig config) {
        super(config);
    }

    public QTFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id is AUTOINCREMENT, so an insert with no id bound gets a new id that is never reused.
        // typename is UNIQUE, so inserting a second folder with an existing name fails with a
        // constraint error, while several NULL names are still allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"type\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"typeicon\" INTEGER NOT NULL ," + // 1: folderIconId
                "\"typename\" TEXT UNIQUE ," + // 2: folderName
                "\"songscount\" INTEGER NOT NULL ," + // 3: filesCount
                "\"issystemfolder\" INTEGER NOT NULL ," + // 4: isSystemFolder
                "\"folderID\" INTEGER NOT NULL );"); // 5: folderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"type\"";
        db.execSQL(sql);
    }

    /**
     * Statement indices start at 1, so index = ordinal + 1 (id at 1, folderId at 6). After
     * clearBindings, an unbound slot is NULL: a null id lets SQLite pick the key, and a null
     * folderName stores NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QTFolder entity) {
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
    }

    /**
     * Makes the same bindings as the DatabaseStatement version, for the framework SQLiteStatement;
     * a change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QTFolder entity) {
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
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; for example, offset 3 reads
        // the id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public QTFolder readEntity(Cursor cursor, int offset) {
        // Only id and folderName can be NULL, so only they are checked with isNull; the NOT NULL
        // int columns are read directly.
        QTFolder entity = new QTFolder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // folderIconId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
                cursor.getInt(offset + 3), // filesCount
                cursor.getInt(offset + 4), // isSystemFolder
                cursor.getInt(offset + 5) // folderId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QTFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderIconId(cursor.getInt(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilesCount(cursor.getInt(offset + 3));
        entity.setIsSystemFolder(cursor.getInt(offset + 4));
        entity.setFolderId(cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(QTFolder entity, long rowId) {
        // Because id is the INTEGER PRIMARY KEY, the rowId returned for the insert equals the new
        // id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QTFolder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTFolder entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
