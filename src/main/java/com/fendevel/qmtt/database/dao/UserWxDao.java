/*
 * Maps UserWx objects to and from the two-column "wx" SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's two strings into
 * statement parameters 1 and 2, and the readEntity overloads read them back from a cursor starting
 * at the given column offset. The table has no primary-key column, so every key method returns
 * null or false, and rows have no identity for key-based lookup.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.UserWx;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "wx".
 */
public class UserWxDao extends AbstractDao<UserWx, Void> {

    /**
     * The same name is also written as a literal inside createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "wx";

    /**
     * Properties of entity UserWx.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable, the bind indexes 1 and 2, and
         * the cursor offsets in readEntity.
         */
        public final static Property Weixin = new Property(0, String.class, "weixin", false, "WEIXIN");
        public final static Property Wxcode = new Property(1, String.class, "wxcode", false, "WXCODE");
    }


    public UserWxDao(DaoConfig config) {
        super(config);
    }
    
    public UserWxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "wx" (...), which
        // does nothing instead of failing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"wx\" (" + //
                "\"WEIXIN\" TEXT," + // 0: weixin
                "\"WXCODE\" TEXT);"); // 1: wxcode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"wx\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserWx entity) {
        // Statements are reused, and a null field skips its bind, so without clearing, a value
        // left from the previous entity would be written into that column.
        stmt.clearBindings();
 
        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(1, weixin);
        }
 
        String wxcode = entity.getWxcode();
        if (wxcode != null) {
            stmt.bindString(2, wxcode);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; both
     * must keep the same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserWx entity) {
        stmt.clearBindings();
 
        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(1, weixin);
        }
 
        String wxcode = entity.getWxcode();
        if (wxcode != null) {
            stmt.bindString(2, wxcode);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserWx readEntity(Cursor cursor, int offset) {
        // offset + 0 is WEIXIN and offset + 1 is WXCODE; an SQL NULL becomes a Java null, not an
        // empty string.
        UserWx entity = new UserWx( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // weixin
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // wxcode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserWx entity, int offset) {
        entity.setWeixin(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWxcode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserWx entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserWx entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserWx entity) {
        // Always false, because UserWx has no key in this table.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
