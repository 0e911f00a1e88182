/*
 * Maps UserLoc objects, each holding three nullable strings, to the SQLite table "loc" through
 * greenDAO's AbstractDao, with no primary key at all. The key type is Void: readKey, getKey and
 * updateKeyAfterInsert always return null and hasKey always returns false, so this class never
 * gives a UserLoc an identity. Column order province, city, county is shared by Properties,
 * createTable, the statement parameters 1 to 3 in both bindValues methods and cursor columns
 * offset + 0 to offset + 2 in both readEntity methods, and all of them must change together.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.UserLoc;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "loc".
*/
public class UserLocDao extends AbstractDao<UserLoc, Void> {

    /**
     * The table name also appears literally inside createTable and dropTable, so a rename must
     * touch all three.
     */
    public static final String TABLENAME = "loc";

    /**
     * Properties of entity UserLoc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every property passes false for the primary-key flag, and column names equal the field
         * names.
         */
        public final static Property Province = new Property(0, String.class, "province", false, "province");
        public final static Property City = new Property(1, String.class, "city", false, "city");
        public final static Property County = new Property(2, String.class, "county", false, "county");
    };


    public UserLocDao(DaoConfig config) {
        super(config);
    }
    
    public UserLocDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid when the "IF NOT EXISTS " clause is added.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY column is declared, so SQLite keeps only its hidden rowid, and
        // updateKeyAfterInsert discards it. All three columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"loc\" (" + //
                "\"province\" TEXT," + // 0: province
                "\"city\" TEXT," + // 1: city
                "\"county\" TEXT);"); // 2: county
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists = false, dropping an absent "loc" table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"loc\"";
        db.execSQL(sql);
    }

    /**
     * Binds province, city and county to parameters 1 to 3 (ordinal plus one). Null strings are
     * left unbound and stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLoc entity) {
        // Clearing first stops a null field from inheriting the value bound for the previous
        // UserLoc on a reused statement.
        stmt.clearBindings();
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(1, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(2, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(3, county);
        }
    }

    /**
     * Same mapping for Android's SQLiteStatement. It must stay identical to the DatabaseStatement
     * overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLoc entity) {
        stmt.clearBindings();
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(1, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(2, city);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(3, county);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so null is returned whatever the cursor holds.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserLoc readEntity(Cursor cursor, int offset) {
        // Reads the three columns starting at offset, turning NULL into null.
        UserLoc entity = new UserLoc( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // province
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // county
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLoc entity, int offset) {
        // Refreshes an existing UserLoc in place, overwriting all three fields, including setting
        // them to null for NULL columns.
        entity.setProvince(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCounty(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(UserLoc entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserLoc entity) {
        // Always null: a UserLoc has no key for this DAO to report.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserLoc entity) {
        // Always false, since no field serves as a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that UserLoc rows may be updated.
        return true;
    }
    
}
