/*
 * Maps QTUserLevel objects to the SQLite table "user_level" through the greenDAO AbstractDao
 * hooks, with the same positional rule: Property ordinal n is column n, bind slot n + 1 and cursor
 * column offset + n. levelID is the key, and SQLite fills it in on insert when it is left null.
 * userID is a plain long stored in a NOT NULL column; nothing in this class links it to the user
 * table. Text fields may be null, while numeric fields always bind a value.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.QTUserLevel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user_level".
*/
public class QTUserLevelDao extends AbstractDao<QTUserLevel, Long> {

    /**
     * Must equal the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "user_level";

    /**
     * Properties of entity QTUserLevel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column names here keep their camel case and must match createTable character for
         * character.
         */
        public final static Property LevelID = new Property(0, Long.class, "levelID", true, "levelID");
        public final static Property LevelImg = new Property(1, String.class, "levelImg", false, "levelImg");
        /**
         * A primitive long, so unlike levelID it can never be null and is always bound.
         */
        public final static Property UserID = new Property(2, long.class, "userID", false, "userID");
        public final static Property NextLevelName = new Property(3, String.class, "nextLevelName", false, "nextLevelName");
        public final static Property LevelName = new Property(4, String.class, "levelName", false, "levelName");
        public final static Property Score = new Property(5, int.class, "score", false, "score");
        public final static Property NextLevelScore = new Property(6, int.class, "nextLevelScore", false, "nextLevelScore");
    }


    public QTUserLevelDao(DaoConfig config) {
        super(config);
    }
    
    public QTUserLevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // levelID uses AUTOINCREMENT, so SQLite never hands out an id again after its row is
        // deleted, unlike userid in the user table.
        db.execSQL("CREATE TABLE " + constraint + "\"user_level\" (" +
                "\"levelID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: levelID
                "\"levelImg\" TEXT," + // 1: levelImg
                "\"userID\" INTEGER NOT NULL ," + // 2: userID
                "\"nextLevelName\" TEXT," + // 3: nextLevelName
                "\"levelName\" TEXT," + // 4: levelName
                "\"score\" INTEGER NOT NULL ," + // 5: score
                "\"nextLevelScore\" INTEGER NOT NULL );"); // 6: nextLevelScore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_level\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTUserLevel entity) {
        // Clearing first makes skipped null fields bind as NULL instead of keeping a reused
        // statement's stale values.
        stmt.clearBindings();
 
        Long levelID = entity.getLevelID();
        // A null levelID leaves slot 1 NULL so the insert receives a new auto-incremented id.
        if (levelID != null) {
            stmt.bindLong(1, levelID);
        }
 
        String levelImg = entity.getLevelImg();
        if (levelImg != null) {
            stmt.bindString(2, levelImg);
        }
        stmt.bindLong(3, entity.getUserID());
 
        String nextLevelName = entity.getNextLevelName();
        if (nextLevelName != null) {
            stmt.bindString(4, nextLevelName);
        }
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(5, levelName);
        }
        stmt.bindLong(6, entity.getScore());
        // Slot 7 is the last column; for example, nextLevelScore has ordinal 6, hence slot 7 and
        // cursor column offset + 6.
        stmt.bindLong(7, entity.getNextLevelScore());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTUserLevel entity) {
        // Must stay identical to the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long levelID = entity.getLevelID();
        if (levelID != null) {
            stmt.bindLong(1, levelID);
        }
 
        String levelImg = entity.getLevelImg();
        if (levelImg != null) {
            stmt.bindString(2, levelImg);
        }
        stmt.bindLong(3, entity.getUserID());
 
        String nextLevelName = entity.getNextLevelName();
        if (nextLevelName != null) {
            stmt.bindString(4, nextLevelName);
        }
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            stmt.bindString(5, levelName);
        }
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getNextLevelScore());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QTUserLevel readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull; userID, score and nextLevelScore are read
        // directly because their columns are NOT NULL.
        QTUserLevel entity = new QTUserLevel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // levelID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // levelImg
            cursor.getLong(offset + 2), // userID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nextLevelName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // levelName
            cursor.getInt(offset + 5), // score
            cursor.getInt(offset + 6) // nextLevelScore
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QTUserLevel entity, int offset) {
        // Refills an existing object using the same positions as the constructing readEntity.
        entity.setLevelID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevelImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserID(cursor.getLong(offset + 2));
        entity.setNextLevelName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevelName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.getInt(offset + 5));
        entity.setNextLevelScore(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QTUserLevel entity, long rowId) {
        // Stores SQLite's new row id in the entity, so after the insert hasKey returns true and
        // later updates target that row.
        entity.setLevelID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QTUserLevel entity) {
        // A null entity returns null.
        if(entity != null) {
            return entity.getLevelID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QTUserLevel entity) {
        // entity must be non-null; false means it has no id yet.
        return entity.getLevelID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true: updateKeyAfterInsert and the three-argument readEntity modify entities in
        // place.
        return true;
    }

}
