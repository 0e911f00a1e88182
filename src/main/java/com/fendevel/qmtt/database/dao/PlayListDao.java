/*
 * Maps PlayList rows, each a pair of a type id and a song id, to and from the playlist table for
 * greenDAO. The table has no primary key, so the DAO's key type is Void. readKey, getKey and
 * updateKeyAfterInsert give null and hasKey gives false, which means rows can be found only by
 * matching column values in queries.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.song.PlayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "playlist".
*/
public class PlayListDao extends AbstractDao<PlayList, Void> {

    public static final String TABLENAME = "playlist";

    /**
     * Properties of entity PlayList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both columns are NOT NULL longs, and the schema places no uniqueness rule on the pair,
         * so the same typeid and songid can appear in more than one row.
         */
        public final static Property TypeId = new Property(0, long.class, "typeId", false, "typeid");
        public final static Property SongId = new Property(1, long.class, "songId", false, "songid");
    }


    public PlayListDao(DaoConfig config) {
        super(config);
    }
    
    public PlayListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"playlist\" (" + //
                "\"typeid\" INTEGER NOT NULL ," + // 0: typeId
                "\"songid\" INTEGER NOT NULL );"); // 1: songId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"playlist\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayList entity) {
        stmt.clearBindings();
        // Positions 1 and 2 match ordinals 0 and 1. Both getters return primitives, so no null
        // checks are needed.
        stmt.bindLong(1, entity.getTypeId());
        stmt.bindLong(2, entity.getSongId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayList entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTypeId());
        stmt.bindLong(2, entity.getSongId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public PlayList readEntity(Cursor cursor, int offset) {
        // Reads both columns starting at offset. For example, offset 3 reads typeid from column 3
        // and songid from column 4.
        PlayList entity = new PlayList( //
            cursor.getLong(offset + 0), // typeId
            cursor.getLong(offset + 1) // songId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PlayList entity, int offset) {
        entity.setTypeId(cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
     }
    
    /**
     * The row id SQLite assigns is dropped, because PlayList has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(PlayList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PlayList entity) {
        return null;
    }

    @Override
    public boolean hasKey(PlayList entity) {
        // Always false, so no PlayList is ever treated as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
