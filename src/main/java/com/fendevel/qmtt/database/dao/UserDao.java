package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.user.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user".
 * Its first 16 columns are those of QTUserDao, which uses the same table.
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, Long.class, "userId", true, "userid");
        public final static Property Identity = new Property(1, int.class, "identity", false, "identity");
        public final static Property Phone = new Property(2, String.class, "phone", false, "phone");
        public final static Property BabyBirthday = new Property(3, String.class, "babyBirthday", false, "babybirthday");
        public final static Property BabyName = new Property(4, String.class, "babyName", false, "babyname");
        public final static Property BabyGender = new Property(5, int.class, "babyGender", false, "babygender");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "nickname");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "avatar");
        public final static Property IsImprove = new Property(8, boolean.class, "isImprove", false, "isimprove");
        public final static Property Password = new Property(9, String.class, "password", false, "password");
        public final static Property SongCount = new Property(10, int.class, "songCount", false, "songcount");
        public final static Property FollowingCount = new Property(11, int.class, "followingCount", false, "followingCount");
        public final static Property FollowerCount = new Property(12, int.class, "followerCount", false, "followerCount");
        public final static Property Title = new Property(13, String.class, "title", false, "title");
        public final static Property Intro = new Property(14, String.class, "intro", false, "intro");
        public final static Property WebSite = new Property(15, int.class, "webSite", false, "website");
        public final static Property LoginToken = new Property(16, String.class, "loginToken", false, "loginToken");
        public final static Property IsFx = new Property(17, Integer.class, "isFx", false, "isFx");
        public final static Property ShareTitle = new Property(18, String.class, "shareTitle", false, "shareTitle");
        public final static Property OpenId = new Property(19, String.class, "openId", false, "openId");
        public final static Property UId = new Property(20, String.class, "uId", false, "uId");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" + //
                "\"userid\" INTEGER PRIMARY KEY," + // 0: userId
                "\"identity\" INTEGER NOT NULL," + // 1: identity
                "\"phone\" TEXT," + // 2: phone
                "\"babybirthday\" TEXT," + // 3: babyBirthday
                "\"babyname\" TEXT," + // 4: babyName
                "\"babygender\" INTEGER NOT NULL," + // 5: babyGender
                "\"nickname\" TEXT," + // 6: nickname
                "\"avatar\" TEXT," + // 7: avatar
                "\"isimprove\" INTEGER NOT NULL," + // 8: isImprove
                "\"password\" TEXT," + // 9: password
                "\"songcount\" INTEGER NOT NULL," + // 10: songCount
                "\"followingCount\" INTEGER NOT NULL," + // 11: followingCount
                "\"followerCount\" INTEGER NOT NULL," + // 12: followerCount
                "\"title\" TEXT," + // 13: title
                "\"intro\" TEXT," + // 14: intro
                "\"website\" INTEGER NOT NULL," + // 15: webSite
                "\"loginToken\" TEXT," + // 16: loginToken
                "\"isFx\" INTEGER," + // 17: isFx
                "\"shareTitle\" TEXT," + // 18: shareTitle
                "\"openId\" TEXT," + // 19: openId
                "\"uId\" TEXT);"); // 20: uId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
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
 
        String loginToken = entity.getLoginToken();
        if (loginToken != null) {
            stmt.bindString(17, loginToken);
        }
 
        Integer isFx = entity.getIsFx();
        if (isFx != null) {
            stmt.bindLong(18, isFx);
        }
 
        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(19, shareTitle);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(20, openId);
        }
 
        String uId = entity.getuId();
        if (uId != null) {
            stmt.bindString(21, uId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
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
 
        String loginToken = entity.getLoginToken();
        if (loginToken != null) {
            stmt.bindString(17, loginToken);
        }
 
        Integer isFx = entity.getIsFx();
        if (isFx != null) {
            stmt.bindLong(18, isFx);
        }
 
        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(19, shareTitle);
        }
 
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(20, openId);
        }
 
        String uId = entity.getuId();
        if (uId != null) {
            stmt.bindString(21, uId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentity(cursor.getInt(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBabyBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBabyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBabyGender(cursor.getInt(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsImprove(cursor.getShort(offset + 8) != 0);
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSongCount(cursor.getInt(offset + 10));
        entity.setFollowingCount(cursor.getInt(offset + 11));
        entity.setFollowerCount(cursor.getInt(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIntro(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWebSite(cursor.getInt(offset + 15));
        entity.setLoginToken(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsFx(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setShareTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOpenId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setuId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
