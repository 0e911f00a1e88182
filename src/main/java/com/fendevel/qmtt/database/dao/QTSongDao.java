package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.song.QTSong;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "songs".
 * Same table and columns as SongDao.
*/
public class QTSongDao extends AbstractDao<QTSong, Long> {

    public static final String TABLENAME = "songs";

    /**
     * Properties of entity QTSong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property SongId = new Property(0, Long.class, "songId", true, "songrealid");
        public final static Property SongTypeName = new Property(1, String.class, "songTypeName", false, "songintroduce");
        public final static Property SongFileUrl = new Property(2, String.class, "songFileUrl", false, "filepath");
        public final static Property LrcUrl = new Property(3, String.class, "lrcUrl", false, "lrcUrl");
        public final static Property LrcDisplayMode = new Property(4, int.class, "lrcDisplayMode", false, "lrcDisplayMode");
        public final static Property SongName = new Property(5, String.class, "songName", false, "songname");
        public final static Property SongCategoryId = new Property(6, int.class, "songCategoryId", false, "realtype");
        public final static Property SongImg = new Property(7, String.class, "songImg", false, "songImg");
        public final static Property SongFileSize = new Property(8, long.class, "songFileSize", false, "size");
        public final static Property SongTime = new Property(9, long.class, "songTime", false, "duration");
        public final static Property IsDownloaded = new Property(10, int.class, "isDownloaded", false, "isdownloaded");
        public final static Property UserId = new Property(11, long.class, "userId", false, "userId");
        public final static Property ShowType = new Property(12, int.class, "showType", false, "showType");
        public final static Property LikeCount = new Property(13, long.class, "likeCount", false, "likeCount");
        public final static Property FavoriteCount = new Property(14, long.class, "favoriteCount", false, "favoriteCount");
        public final static Property CommentCount = new Property(15, long.class, "commentCount", false, "commentCount");
        public final static Property ShareCount = new Property(16, long.class, "shareCount", false, "shareCount");
        public final static Property IsLike = new Property(17, int.class, "isLike", false, "isLike");
        public final static Property Source = new Property(18, int.class, "source", false, "source");
        public final static Property Author = new Property(19, String.class, "author", false, "author");
        public final static Property CreateTime = new Property(20, String.class, "createTime", false, "createTime");
        public final static Property Description = new Property(21, String.class, "description", false, "description");
        public final static Property SmallImg = new Property(22, String.class, "smallImg", false, "smallImg");
        public final static Property MiddleImg = new Property(23, String.class, "middleImg", false, "middleImg");
        public final static Property LargeImg = new Property(24, String.class, "largeImg", false, "largeImg");
        public final static Property ActivityId = new Property(25, Integer.class, "activityId", false, "activityId");
        public final static Property TaskId = new Property(26, Integer.class, "taskId", false, "taskId");
        public final static Property TaskDay = new Property(27, Integer.class, "taskDay", false, "taskDay");
        public final static Property BookId = new Property(28, Integer.class, "bookId", false, "bookId");
        public final static Property DownloadFlag = new Property(29, Integer.class, "downloadFlag", false, "downloadFlag");
        public final static Property UserAlbumId = new Property(30, Long.class, "userAlbumId", false, "userAlbumId");
        public final static Property AlbumId = new Property(31, Long.class, "albumId", false, "albumId");
        public final static Property IsVip = new Property(32, Integer.class, "isVip", false, "isVip");
    }


    public QTSongDao(DaoConfig config) {
        super(config);
    }
    
    public QTSongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"songs\" (" + //
                "\"songrealid\" INTEGER PRIMARY KEY," + // 0: songId
                "\"songintroduce\" TEXT," + // 1: songTypeName
                "\"filepath\" TEXT," + // 2: songFileUrl
                "\"lrcUrl\" TEXT," + // 3: lrcUrl
                "\"lrcDisplayMode\" INTEGER NOT NULL," + // 4: lrcDisplayMode
                "\"songname\" TEXT," + // 5: songName
                "\"realtype\" INTEGER NOT NULL," + // 6: songCategoryId
                "\"songImg\" TEXT," + // 7: songImg
                "\"size\" INTEGER NOT NULL," + // 8: songFileSize
                "\"duration\" INTEGER NOT NULL," + // 9: songTime
                "\"isdownloaded\" INTEGER NOT NULL," + // 10: isDownloaded
                "\"userId\" INTEGER NOT NULL," + // 11: userId
                "\"showType\" INTEGER NOT NULL," + // 12: showType
                "\"likeCount\" INTEGER NOT NULL," + // 13: likeCount
                "\"favoriteCount\" INTEGER NOT NULL," + // 14: favoriteCount
                "\"commentCount\" INTEGER NOT NULL," + // 15: commentCount
                "\"shareCount\" INTEGER NOT NULL," + // 16: shareCount
                "\"isLike\" INTEGER NOT NULL," + // 17: isLike
                "\"source\" INTEGER NOT NULL," + // 18: source
                "\"author\" TEXT," + // 19: author
                "\"createTime\" TEXT," + // 20: createTime
                "\"description\" TEXT," + // 21: description
                "\"smallImg\" TEXT," + // 22: smallImg
                "\"middleImg\" TEXT," + // 23: middleImg
                "\"largeImg\" TEXT," + // 24: largeImg
                "\"activityId\" INTEGER," + // 25: activityId
                "\"taskId\" INTEGER," + // 26: taskId
                "\"taskDay\" INTEGER," + // 27: taskDay
                "\"bookId\" INTEGER," + // 28: bookId
                "\"downloadFlag\" INTEGER," + // 29: downloadFlag
                "\"userAlbumId\" INTEGER," + // 30: userAlbumId
                "\"albumId\" INTEGER," + // 31: albumId
                "\"isVip\" INTEGER);"); // 32: isVip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"songs\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QTSong entity) {
        stmt.clearBindings();
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(1, songId);
        }
 
        String songTypeName = entity.getSongTypeName();
        if (songTypeName != null) {
            stmt.bindString(2, songTypeName);
        }
 
        String songFileUrl = entity.getSongFileUrl();
        if (songFileUrl != null) {
            stmt.bindString(3, songFileUrl);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(4, lrcUrl);
        }
        stmt.bindLong(5, entity.getLrcDisplayMode());
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(6, songName);
        }
        stmt.bindLong(7, entity.getSongCategoryId());
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(8, songImg);
        }
        stmt.bindLong(9, entity.getSongFileSize());
        stmt.bindLong(10, entity.getSongTime());
        stmt.bindLong(11, entity.getIsDownloaded());
        stmt.bindLong(12, entity.getUserId());
        stmt.bindLong(13, entity.getShowType());
        stmt.bindLong(14, entity.getLikeCount());
        stmt.bindLong(15, entity.getFavoriteCount());
        stmt.bindLong(16, entity.getCommentCount());
        stmt.bindLong(17, entity.getShareCount());
        stmt.bindLong(18, entity.getIsLike());
        stmt.bindLong(19, entity.getSource());
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(20, author);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(21, createTime);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(22, description);
        }
 
        String smallImg = entity.getSmallImg();
        if (smallImg != null) {
            stmt.bindString(23, smallImg);
        }
 
        String middleImg = entity.getMiddleImg();
        if (middleImg != null) {
            stmt.bindString(24, middleImg);
        }
 
        String largeImg = entity.getLargeImg();
        if (largeImg != null) {
            stmt.bindString(25, largeImg);
        }
 
        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(26, activityId);
        }
 
        Integer taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(27, taskId);
        }
 
        Integer taskDay = entity.getTaskDay();
        if (taskDay != null) {
            stmt.bindLong(28, taskDay);
        }
 
        Integer bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(29, bookId);
        }
 
        Integer downloadFlag = entity.getDownloadFlag();
        if (downloadFlag != null) {
            stmt.bindLong(30, downloadFlag);
        }
 
        Long userAlbumId = entity.getUserAlbumId();
        if (userAlbumId != null) {
            stmt.bindLong(31, userAlbumId);
        }
 
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(32, albumId);
        }
 
        Integer isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindLong(33, isVip);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QTSong entity) {
        stmt.clearBindings();
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(1, songId);
        }
 
        String songTypeName = entity.getSongTypeName();
        if (songTypeName != null) {
            stmt.bindString(2, songTypeName);
        }
 
        String songFileUrl = entity.getSongFileUrl();
        if (songFileUrl != null) {
            stmt.bindString(3, songFileUrl);
        }
 
        String lrcUrl = entity.getLrcUrl();
        if (lrcUrl != null) {
            stmt.bindString(4, lrcUrl);
        }
        stmt.bindLong(5, entity.getLrcDisplayMode());
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(6, songName);
        }
        stmt.bindLong(7, entity.getSongCategoryId());
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(8, songImg);
        }
        stmt.bindLong(9, entity.getSongFileSize());
        stmt.bindLong(10, entity.getSongTime());
        stmt.bindLong(11, entity.getIsDownloaded());
        stmt.bindLong(12, entity.getUserId());
        stmt.bindLong(13, entity.getShowType());
        stmt.bindLong(14, entity.getLikeCount());
        stmt.bindLong(15, entity.getFavoriteCount());
        stmt.bindLong(16, entity.getCommentCount());
        stmt.bindLong(17, entity.getShareCount());
        stmt.bindLong(18, entity.getIsLike());
        stmt.bindLong(19, entity.getSource());
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(20, author);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(21, createTime);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(22, description);
        }
 
        String smallImg = entity.getSmallImg();
        if (smallImg != null) {
            stmt.bindString(23, smallImg);
        }
 
        String middleImg = entity.getMiddleImg();
        if (middleImg != null) {
            stmt.bindString(24, middleImg);
        }
 
        String largeImg = entity.getLargeImg();
        if (largeImg != null) {
            stmt.bindString(25, largeImg);
        }
 
        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(26, activityId);
        }
 
        Integer taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(27, taskId);
        }
 
        Integer taskDay = entity.getTaskDay();
        if (taskDay != null) {
            stmt.bindLong(28, taskDay);
        }
 
        Integer bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(29, bookId);
        }
 
        Integer downloadFlag = entity.getDownloadFlag();
        if (downloadFlag != null) {
            stmt.bindLong(30, downloadFlag);
        }
 
        Long userAlbumId = entity.getUserAlbumId();
        if (userAlbumId != null) {
            stmt.bindLong(31, userAlbumId);
        }
 
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(32, albumId);
        }
 
        Integer isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindLong(33, isVip);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QTSong readEntity(Cursor cursor, int offset) {
        QTSong entity = new QTSong();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QTSong entity, int offset) {
        entity.setSongId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLrcUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLrcDisplayMode(cursor.getInt(offset + 4));
        entity.setSongName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongCategoryId(cursor.getInt(offset + 6));
        entity.setSongImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSongFileSize(cursor.getLong(offset + 8));
        entity.setSongTime(cursor.getLong(offset + 9));
        entity.setIsDownloaded(cursor.getInt(offset + 10));
        entity.setUserId(cursor.getLong(offset + 11));
        entity.setShowType(cursor.getInt(offset + 12));
        entity.setLikeCount(cursor.getLong(offset + 13));
        entity.setFavoriteCount(cursor.getLong(offset + 14));
        entity.setCommentCount(cursor.getLong(offset + 15));
        entity.setShareCount(cursor.getLong(offset + 16));
        entity.setIsLike(cursor.getInt(offset + 17));
        entity.setSource(cursor.getInt(offset + 18));
        entity.setAuthor(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCreateTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDescription(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSmallImg(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMiddleImg(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLargeImg(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setActivityId(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setTaskId(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setTaskDay(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setBookId(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setDownloadFlag(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setUserAlbumId(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setAlbumId(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setIsVip(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QTSong entity, long rowId) {
        entity.setSongId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QTSong entity) {
        if(entity != null) {
            return entity.getSongId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QTSong entity) {
        return entity.getSongId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
