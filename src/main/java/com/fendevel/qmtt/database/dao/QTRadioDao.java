/*
 * Maps QTRadio objects to rows of the SQLite table "radio" through greenDAO. Properties fixes each
 * field's ordinal and column. createTable, both bindValues methods and both readEntity methods
 * follow that order, binding field i at statement index i+1 and reading it at cursor offset+i.
 * radioId is the key: the caller can supply it, or leave it null for SQLite to assign.
 * updateKeyAfterInsert copies the resulting row id back, so getKey and hasKey then see it. The
 * last three columns use upper-case names, unlike the first three.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.radio.QTRadio;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p>
 * 描述：电台对象dao
 * </p>
 */
public class QTRadioDao extends AbstractDao<QTRadio, Long> {

    public static final String TABLENAME = "radio";

    /**
     * Properties of entity QTRadio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only radioId has the primary-key flag set, matching the INTEGER PRIMARY KEY column
         * radioid.
         */
        public final static Property RadioId = new Property(0, Long.class, "radioId", true, "radioid");
        public final static Property RadioName = new Property(1, String.class, "radioName", false, "radioname");
        public final static Property RadioImg = new Property(2, String.class, "radioImg", false, "radioimg");
        /**
         * Stored in an INTEGER column: bindValues writes 1 or 0, and readEntity turns any non-zero
         * value back into true.
         */
        public final static Property IsFavorite = new Property(3, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property TotalCount = new Property(4, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property PageNo = new Property(5, int.class, "pageNo", false, "PAGE_NO");
    }

    public QTRadioDao(DaoConfig config) {
        super(config);
    }

    public QTRadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // radioid is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the SQLite row id. A
        // supplied id is stored as given, and a second insert with the same id fails. A null id
        // usually gets one more than the largest existing id, so a freed id may be reused.
        // radioname and radioimg are the only nullable columns.
        db.execSQL("CREATE TABLE " + constraint + "\"radio\" (" +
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

    /**
     * clearBindings runs first, so a null radioId, radioName or radioImg leaves its slot NULL
     * rather than holding a value from an earlier bind.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QTRadio entity) {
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
        // The boolean becomes an SQLite integer: true binds 1 and false binds 0.
        stmt.bindLong(4, entity.getIsFavorite() ? 1L : 0L);
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getPageNo());
    }

    /**
     * Makes the same bindings as the DatabaseStatement version, for the framework SQLiteStatement;
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QTRadio entity) {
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
        stmt.bindLong(4, entity.getIsFavorite() ? 1L : 0L);
        stmt.bindLong(5, entity.getTotalCount());
        stmt.bindLong(6, entity.getPageNo());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public QTRadio readEntity(Cursor cursor, int offset) {
        // isFavorite is read with getShort and compared with 0, so a stored 1 gives true and 0
        // gives false. The NOT NULL int columns skip the isNull check.
        QTRadio entity = new QTRadio( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // radioId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // radioName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // radioImg
                cursor.getShort(offset + 3) != 0, // isFavorite
                cursor.getInt(offset + 4), // totalCount
                cursor.getInt(offset + 5) // pageNo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QTRadio entity, int offset) {
        entity.setRadioId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadioName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRadioImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Refreshes an existing object in place with the same reads the constructor path uses
        // above.
        entity.setIsFavorite(cursor.getShort(offset + 3) != 0);
        entity.setTotalCount(cursor.getInt(offset + 4));
        entity.setPageNo(cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(QTRadio entity, long rowId) {
        // Because radioid is the row id, the rowId returned for the insert is the radioid itself,
        // whether the caller supplied it or SQLite assigned it.
        entity.setRadioId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QTRadio entity) {
        if (entity != null) {
            return entity.getRadioId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTRadio entity) {
        // Unlike getKey, which returns null for a null argument, this needs a non-null entity.
        return entity.getRadioId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
