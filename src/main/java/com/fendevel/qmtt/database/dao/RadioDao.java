/*
 * Maps Radio objects to the radio table for greenDAO. It creates and drops the table, binds a
 * Radio's six fields into prepared statements, reads them back from a cursor, and keeps radioId as
 * the key. Columns, Properties ordinals, bind positions and cursor offsets share one order,
 * radioid first and PAGE_NO last. The favourite flag is stored as the integer 1 or 0 and turned
 * back into a boolean when read.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.radio.Radio;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "radio".
*/
public class RadioDao extends AbstractDao<Radio, Long> {

    public static final String TABLENAME = "radio";

    /**
     * Properties of entity Radio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first three columns have explicit lower-case names, while the last three use
         * upper-case names such as IS_FAVORITE. Raw SQL must use these exact strings.
         */
        public final static Property RadioId = new Property(0, Long.class, "radioId", true, "radioid");
        public final static Property RadioName = new Property(1, String.class, "radioName", false, "radioname");
        public final static Property RadioImg = new Property(2, String.class, "radioImg", false, "radioimg");
        public final static Property IsFavorite = new Property(3, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property TotalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property PageNo = new Property(5, int.class, "pageNo", false, "PAGE_NO");
    }


    public RadioDao(DaoConfig config) {
        super(config);
    }
    
    public RadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // radioid is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id itself. A
        // Radio inserted with a null radioId gets a free id from SQLite, and one with a set id
        // keeps it.
        db.execSQL("CREATE TABLE " + constraint + "\"radio\" (" + //
                "\"radioid\" INTEGER PRIMARY KEY ," + // 0: radioId
                "\"radioname\" TEXT," + // 1: radioName
                "\"radioimg\" TEXT," + // 2: radioImg
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 3: isFavorite
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 4: totalCount
                "\"PAGE_NO\" INTEGER NOT NULL );"); // 5: pageNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radio\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Radio entity) {
        stmt.clearBindings();
 
        // A null radioId is left unbound, so it goes in as NULL and SQLite chooses the id.
        Long radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindLong(1, radioId);
        }
 
        String radioName = entity.getRadioName();
        if (radioName != null) {
            stmt.bindString(2, radioName);
        }
 
        String radioImg = entity.getRadioImg();
        if (radioImg != null) {
            stmt.bindString(3, radioImg);
        }
        // true is stored as 1 and false as 0 in the NOT NULL IS_FAVORITE column.
        stmt.bindLong(4, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getPageNo());
    }

    /**
     * Same bindings as above, for the platform SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Radio entity) {
        stmt.clearBindings();
 
        Long radioId = entity.getRadioId();
        if (radioId != null) {
            stmt.bindLong(1, radioId);
        }
 
        String radioName = entity.getRadioName();
        if (radioName != null) {
            stmt.bindString(2, radioName);
        }
 
        String radioImg = entity.getRadioImg();
        if (radioImg != null) {
            stmt.bindString(3, radioImg);
        }
        stmt.bindLong(4, entity.getIsFavorite() ? 1L: 0L);
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getPageNo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Radio readEntity(Cursor cursor, int offset) {
        // Nullable text and key columns are checked with isNull. The three NOT NULL columns are
        // read directly.
        Radio entity = new Radio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // radioId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // radioName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // radioImg
            cursor.getShort(offset + 3) != 0, // isFavorite
            cursor.getInt(offset + 4), // totalCount
            cursor.getInt(offset + 5) // pageNo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Radio entity, int offset) {
        // Refills an existing Radio in place, using the same column positions and flag conversion
        // as the constructor form above.
        entity.setRadioId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadioName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRadioImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsFavorite(cursor.getShort(offset + 3) != 0);
        entity.setTotalCount(cursor.getInt(offset + 4));
        entity.setPageNo(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Radio entity, long rowId) {
        // Writes the row id back. For example, a Radio inserted without an id and stored as row 12
        // now has radioId 12.
        entity.setRadioId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Radio entity) {
        if(entity != null) {
            return entity.getRadioId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Radio entity) {
        // A Radio without a radioId counts as not yet stored.
        return entity.getRadioId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
