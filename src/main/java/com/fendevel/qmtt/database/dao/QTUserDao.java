/*
 * Maps QTUser objects to rows of the SQLite table "user" for the greenDAO AbstractDao base, which
 * calls these hooks to create and drop the table, write entities and read them back. Each mapping
 * works by position: a field's Property ordinal n is column n in createTable, bind slot n + 1 in
 * bindValues, and cursor column offset + n in readKey and readEntity. userId is the key; when it
 * is null on insert, SQLite picks the row id and updateKeyAfterInsert copies it into the entity.
 * Nullable text fields become SQL NULL, while int and boolean fields always bind a number.
 */
package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.QTUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user".
*/
public class QTUserDao extends AbstractDao<QTUser, Long> {

    /**
     * Must equal the quoted table name written into createTable and dropTable, as neither method
     * reads this constant.
     */
    public static final String TABLENAME = "user";

    /**
     * Properties of entity QTUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes this field's column position, and true
         * marks the primary key; userId is a Long so that null can mean the entity has no row id
         * yet.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "userid");
        public final static Property Identity = new Property(1, int.class, "identity", false, "identity");
        public final static Property Phone = new Property(2, String.class, "phone", false, "phone");
        public final static Property BabyBirthday = new Property(3, String.class, "babyBirthday", false, "babybirthday");
        public final static Property BabyName = new Property(4, String.class, "babyName", false, "babyname");
        public final static Property BabyGender = new Property(5, int.class, "babyGender", false, "babygender");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "nickname");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "avatar");
        /**
         * Declared boolean but stored in an INTEGER column as 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property IsImprove = new Property(8, boolean.class, "isImprove", false, "isimprove");
        public final static Property Password = new Property(9, String.class, "password", false, "password");
        public final static Property SongCount = new Property(10, int.class, "songCount", false, "songcount");
        /**
         * Unlike most columns, followingCount and followerCount keep camel case, which must match
         * the names in createTable exactly.
         */
        public final static Property FollowingCount = new Property(11, int.class, "followingCount", false, "followingCount");
        public final static Property FollowerCount = new Property(12, int.class, "followerCount", false, "followerCount");
        public final static Property Title = new Property(13, String.class, "title", false, "title");
        public final static Property Intro = new Property(14, String.class, "intro", false, "intro");
        public final static Property WebSite = new Property(15, int.class, "webSite", false, "website");
    }


    public QTUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession through to AbstractDao along with the config.
     */
    public QTUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table, so repeated
        // calls are harmless; with false, a second create fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // userid is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the row id
        // and may reuse the id of a deleted last row; the NOT NULL columns are exactly the
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" +
                "\"userid\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"identity\" INTEGER NOT NULL ," + // 1: identity
                "\"phone\" TEXT," + // 2: phone
                "\"babybirthday\" TEXT," + // 3: babyBirthday
                "\"babyname\" TEXT," + // 4: babyName
                "\"babygender\" INTEGER NOT NULL ," + // 5: babyGender
                "\"nickname\" TEXT," + // 6: nickname
                "\"avatar\" TEXT," + // 7: avatar
                "\"isimprove\" INTEGER NOT NULL ," + // 8: isImprove
                "\"password\" TEXT," + // 9: password
                "\"songcount\" INTEGER NOT NULL ," + // 10: songCount
                "\"followingCount\" INTEGER NOT NULL ," + // 11: followingCount
                "\"followerCount\" INTEGER NOT NULL ," + // 12: followerCount
                "\"title\" TEXT," + // 13: title
                "\"intro\" TEXT," + // 14: intro
                "\"website\" INTEGER NOT NULL );"); // 15: webSite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTUser entity) {
        // Resets every slot to NULL first; a null field's slot is skipped below, so without this a
        // reused statement would keep the previous entity's value there.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        // A null userId leaves slot 1 NULL, which on insert lets SQLite assign the row id.
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getIdentity());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String babyBirthday = entity.getBabyBirthday();
        if (babyBirthday != null) {
            stmt.bindString(4, babyBirthday);
        }
 
        String babyName = entity.getBabyName();
        if (babyName != null) {
            stmt.bindString(5, babyName);
        }
        stmt.bindLong(6, entity.getBabyGender());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
        // Booleans are written as 1L or 0L; for example, isImprove true binds 1 into slot 9.
        stmt.bindLong(9, entity.getIsImprove() ? 1L: 0L);
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
        stmt.bindLong(11, entity.getSongCount());
        stmt.bindLong(12, entity.getFollowingCount());
        stmt.bindLong(13, entity.getFollowerCount());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(15, intro);
        }
        // Slot 16 is the last of the sixteen columns; bind slots are one-based, so each is the
        // Property ordinal plus one.
        stmt.bindLong(16, entity.getWebSite());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTUser entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement; the
        // two must be changed together or the two statement kinds would write different rows.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getIdentity());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
 
        String babyBirthday = entity.getBabyBirthday();
        if (babyBirthday != null) {
            stmt.bindString(4, babyBirthday);
        }
 
        String babyName = entity.getBabyName();
        if (babyName != null) {
            stmt.bindString(5, babyName);
        }
        stmt.bindLong(6, entity.getBabyGender());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
        stmt.bindLong(9, entity.getIsImprove() ? 1L: 0L);
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
        stmt.bindLong(11, entity.getSongCount());
        stmt.bindLong(12, entity.getFollowingCount());
        stmt.bindLong(13, entity.getFollowerCount());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(15, intro);
        }
        stmt.bindLong(16, entity.getWebSite());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; offset is where this entity's columns start in
        // the cursor row, so the same code serves rows that carry other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QTUser readEntity(Cursor cursor, int offset) {
        // Key and text columns check isNull so SQL NULL comes back as Java null; primitive columns
        // are read directly because their NOT NULL constraint guarantees a stored value.
        QTUser entity = new QTUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.getInt(offset + 1), // identity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // babyBirthday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // babyName
            cursor.getInt(offset + 5), // babyGender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
            cursor.getShort(offset + 8) != 0, // isImprove
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // password
            cursor.getInt(offset + 10), // songCount
            cursor.getInt(offset + 11), // followingCount
            cursor.getInt(offset + 12), // followerCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // intro
            cursor.getInt(offset + 15) // webSite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QTUser entity, int offset) {
        // Refills an existing object in place with the same column positions as the constructing
        // readEntity; both must change together.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentity(cursor.getInt(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBabyBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBabyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBabyGender(cursor.getInt(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, so the 1 written by bindValues comes back as
        // true and 0 as false.
        entity.setIsImprove(cursor.getShort(offset + 8) != 0);
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSongCount(cursor.getInt(offset + 10));
        entity.setFollowingCount(cursor.getInt(offset + 11));
        entity.setFollowerCount(cursor.getInt(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIntro(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWebSite(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QTUser entity, long rowId) {
        // Receives the row id SQLite produced for the insert; for example, inserting with userId
        // null might yield 7, which is set on the entity and returned as its key.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QTUser entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QTUser entity) {
        // Unlike getKey, this requires a non-null entity; false means the object has no row id
        // yet.
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, consistent with updateKeyAfterInsert and the three-argument readEntity
        // changing entities through their setters.
        return true;
    }

}
