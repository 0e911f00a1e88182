package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.QTDailyTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "daily_task".
*/
public class QTDailyTaskDao extends AbstractDao<QTDailyTask, Long> {

    public static final String TABLENAME = "daily_task";

    /**
     * Properties of entity QTDailyTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "userId");
        public final static Property DisplayRemainTimes = new Property(2, boolean.class, "displayRemainTimes", false, "displayRemainTimes");
        public final static Property RemainTimes = new Property(3, int.class, "remainTimes", false, "remainTimes");
        public final static Property IntegralTypeId = new Property(4, int.class, "integralTypeId", false, "integralTypeId");
        public final static Property Points = new Property(5, int.class, "points", false, "points");
        public final static Property IntegralTypeName = new Property(6, String.class, "integralTypeName", false, "integralTypeName");
        public final static Property MaxRewardTimes = new Property(7, int.class, "maxRewardTimes", false, "maxRewardTimes");
    }


    public QTDailyTaskDao(DaoConfig config) {
        super(config);
    }
    
    public QTDailyTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"daily_task\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"userId\" INTEGER NOT NULL," + // 1: userId
                "\"displayRemainTimes\" INTEGER NOT NULL," + // 2: displayRemainTimes
                "\"remainTimes\" INTEGER NOT NULL," + // 3: remainTimes
                "\"integralTypeId\" INTEGER NOT NULL," + // 4: integralTypeId
                "\"points\" INTEGER NOT NULL," + // 5: points
                "\"integralTypeName\" TEXT," + // 6: integralTypeName
                "\"maxRewardTimes\" INTEGER NOT NULL);"); // 7: maxRewardTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"daily_task\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTDailyTask entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getDisplayRemainTimes() ? 1L: 0L);
        stmt.bindLong(4, entity.getRemainTimes());
        stmt.bindLong(5, entity.getIntegralTypeId());
        stmt.bindLong(6, entity.getPoints());
 
        String integralTypeName = entity.getIntegralTypeName();
        if (integralTypeName != null) {
            stmt.bindString(7, integralTypeName);
        }
        stmt.bindLong(8, entity.getMaxRewardTimes());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTDailyTask entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getDisplayRemainTimes() ? 1L: 0L);
        stmt.bindLong(4, entity.getRemainTimes());
        stmt.bindLong(5, entity.getIntegralTypeId());
        stmt.bindLong(6, entity.getPoints());
 
        String integralTypeName = entity.getIntegralTypeName();
        if (integralTypeName != null) {
            stmt.bindString(7, integralTypeName);
        }
        stmt.bindLong(8, entity.getMaxRewardTimes());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QTDailyTask readEntity(Cursor cursor, int offset) {
        QTDailyTask entity = new QTDailyTask();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QTDailyTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setDisplayRemainTimes(cursor.getShort(offset + 2) != 0);
        entity.setRemainTimes(cursor.getInt(offset + 3));
        entity.setIntegralTypeId(cursor.getInt(offset + 4));
        entity.setPoints(cursor.getInt(offset + 5));
        entity.setIntegralTypeName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaxRewardTimes(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QTDailyTask entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QTDailyTask entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTDailyTask entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
