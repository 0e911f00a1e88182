package com.fendevel.qmtt.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fendevel.qmtt.entity.book.Book;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "book".
*/
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "book";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SongId = new Property(1, long.class, "songId", false, "songId");
        public final static Property PressBookImg = new Property(2, String.class, "pressBookImg", false, "pressBookImg");
        public final static Property Url = new Property(3, String.class, "url", false, "url");
        public final static Property BookName = new Property(4, String.class, "bookName", false, "bookName");
        public final static Property BookId = new Property(5, int.class, "bookId", false, "bookId");
        public final static Property LikeCount = new Property(6, long.class, "likeCount", false, "likeCount");
        public final static Property BuyUrl = new Property(7, String.class, "buyUrl", false, "buyUrl");
        public final static Property IsLike = new Property(8, int.class, "isLike", false, "isLike");
        public final static Property Content = new Property(9, String.class, "content", false, "content");
        public final static Property ContentUrl = new Property(10, String.class, "contentUrl", false, "contentUrl");
        public final static Property BookUrl = new Property(11, String.class, "bookUrl", false, "bookUrl");
        public final static Property SongCount = new Property(12, int.class, "songCount", false, "songCount");
        public final static Property LetterPage = new Property(13, String.class, "letterPage", false, "letterPage");
        public final static Property PageImgUrl = new Property(14, String.class, "pageImgUrl", false, "pageImgUrl");
        public final static Property Time = new Property(15, long.class, "time", false, "time");
        public final static Property SongPath = new Property(16, String.class, "songPath", false, "songPath");
        public final static Property Nickname = new Property(17, String.class, "nickname", false, "nickname");
    }


    public BookDao(DaoConfig config) {
        super(config);
    }
    
    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"book\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"songId\" INTEGER NOT NULL," + // 1: songId
                "\"pressBookImg\" TEXT," + // 2: pressBookImg
                "\"url\" TEXT," + // 3: url
                "\"bookName\" TEXT," + // 4: bookName
                "\"bookId\" INTEGER NOT NULL," + // 5: bookId
                "\"likeCount\" INTEGER NOT NULL," + // 6: likeCount
                "\"buyUrl\" TEXT," + // 7: buyUrl
                "\"isLike\" INTEGER NOT NULL," + // 8: isLike
                "\"content\" TEXT," + // 9: content
                "\"contentUrl\" TEXT," + // 10: contentUrl
                "\"bookUrl\" TEXT," + // 11: bookUrl
                "\"songCount\" INTEGER NOT NULL," + // 12: songCount
                "\"letterPage\" TEXT," + // 13: letterPage
                "\"pageImgUrl\" TEXT," + // 14: pageImgUrl
                "\"time\" INTEGER NOT NULL," + // 15: time
                "\"songPath\" TEXT," + // 16: songPath
                "\"nickname\" TEXT);"); // 17: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"book\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
 
        String pressBookImg = entity.getPressBookImg();
        if (pressBookImg != null) {
            stmt.bindString(3, pressBookImg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(5, bookName);
        }
        stmt.bindLong(6, entity.getBookId());
        stmt.bindLong(7, entity.getLikeCount());
 
        String buyUrl = entity.getBuyUrl();
        if (buyUrl != null) {
            stmt.bindString(8, buyUrl);
        }
        stmt.bindLong(9, entity.getIsLike());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(11, contentUrl);
        }
 
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(12, bookUrl);
        }
        stmt.bindLong(13, entity.getSongCount());
 
        String letterPage = entity.getLetterPage();
        if (letterPage != null) {
            stmt.bindString(14, letterPage);
        }
 
        String pageImgUrl = entity.getPageImgUrl();
        if (pageImgUrl != null) {
            stmt.bindString(15, pageImgUrl);
        }
        stmt.bindLong(16, entity.getTime());
 
        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(17, songPath);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(18, nickname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
 
        String pressBookImg = entity.getPressBookImg();
        if (pressBookImg != null) {
            stmt.bindString(3, pressBookImg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(5, bookName);
        }
        stmt.bindLong(6, entity.getBookId());
        stmt.bindLong(7, entity.getLikeCount());
 
        String buyUrl = entity.getBuyUrl();
        if (buyUrl != null) {
            stmt.bindString(8, buyUrl);
        }
        stmt.bindLong(9, entity.getIsLike());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(11, contentUrl);
        }
 
        String bookUrl = entity.getBookUrl();
        if (bookUrl != null) {
            stmt.bindString(12, bookUrl);
        }
        stmt.bindLong(13, entity.getSongCount());
 
        String letterPage = entity.getLetterPage();
        if (letterPage != null) {
            stmt.bindString(14, letterPage);
        }
 
        String pageImgUrl = entity.getPageImgUrl();
        if (pageImgUrl != null) {
            stmt.bindString(15, pageImgUrl);
        }
        stmt.bindLong(16, entity.getTime());
 
        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(17, songPath);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(18, nickname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        Book entity = new Book();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
        entity.setPressBookImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookId(cursor.getInt(offset + 5));
        entity.setLikeCount(cursor.getLong(offset + 6));
        entity.setBuyUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsLike(cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSongCount(cursor.getInt(offset + 12));
        entity.setLetterPage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPageImgUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTime(cursor.getLong(offset + 15));
        entity.setSongPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNickname(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Book entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Book entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
