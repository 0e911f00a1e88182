/*
 * Maps QTPlayList objects, each a pair of a typeid and a songid, to rows of the SQLite table
 * "playlist" through greenDAO. The table has no primary key, so the key type is Void and every key
 * method returns null or false. Rows are written by binding the two columns at statement indices 1
 * and 2, and read back from cursor offsets offset+0 and offset+1, in the order the Properties
 * ordinals give.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.song.QTPlayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p>
 * 描述：播放列表dao
 * </p>
 */
public class QTPlayListDao extends AbstractDao<QTPlayList, Void> {

    public static final String TABLENAME = "playlist";

    /**
     * Properties of entity QTPlayList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TypeId = new Property(0, long.class, "typeId", false, "typeid");
        public final static Property SongId = new Property(1, long.class, "songId", false, "songid");
    }

    public QTPlayListDao(DaoConfig config) {
        super(config);
    }

    public QTPlayListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both columns are NOT NULL, and there is no key or UNIQUE constraint, so the same typeid
        // and songid pair can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"playlist\" (" +
                "\"typeid\" INTEGER NOT NULL ," + // 0: typeId
                "\"songid\" INTEGER NOT NULL );"); // 1: songId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"playlist\"";
        db.execSQL(sql);
    }

    /**
     * Both values are primitive longs, so each slot is always bound and no null check is needed.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QTPlayList entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTypeId());
        stmt.bindLong(2, entity.getSongId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTPlayList entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTypeId());
        stmt.bindLong(2, entity.getSongId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so the cursor is not read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public QTPlayList readEntity(Cursor cursor, int offset) {
        // offset points at typeid, and songid is the next column; neither column can be NULL, so
        // no isNull check is made.
        QTPlayList entity = new QTPlayList( //
                cursor.getLong(offset + 0), // typeId
                cursor.getLong(offset + 1) // songId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QTPlayList entity, int offset) {
        entity.setTypeId(cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(QTPlayList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(QTPlayList entity) {
        return null;
    }

    @Override
    public boolean hasKey(QTPlayList entity) {
        // hasKey is false for every entity and getKey always returns null, so no QTPlayList is
        // ever found by key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
