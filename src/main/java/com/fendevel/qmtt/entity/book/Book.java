/*
 * A Parcelable picture-book record that carries book metadata, like and recording counts, share
 * and purchase links, and an embedded Song. Two helpers turn counts above 9999 into short strings
 * measured in units of ten thousand, suffixed with "万". The like flag is stored as an int, and
 * both boolean and int accessors read and write it. writeToParcel and the protected Parcel
 * constructor must handle fields in exactly the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.fendevel.qmtt.entity.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.song.Song;

import java.text.DecimalFormat;

/**
 * 绘本
 */
public class Book implements Parcelable {
    /**
     * Boxed so it can be null; it is written with writeValue and read back with readValue, which
     * carry the null through the parcel.
     */
    private Long id;
    /**
     * 歌曲id
     */
    private long songId;
    /**
     * 绘本图片
     */
    private String pressBookImg;
    /**
     * 绘本音频路径
     */
    private String url;
    /**
     * 绘本名称
     */
    private String bookName;
    /**
     * 绘本id
     */
    private int bookId;
    /**
     * 绘本点赞数
     */
    private long likeCount;
    /**
     * 绘本购买地址
     */
    private String buyUrl;
    /**
     * 是否已经点赞
     */
    private int isLike;
    /**
     * 绘本简介
     */
    private String content;
    /**
     * 分享绘本简介
     */
    private String contentUrl;
    /**
     * 分享绘本详情
     */
    private String bookUrl;
    /**
     * 录制人数
     */
    private int songCount;
    /**
     * 编辑信
     */
    private String letterPage;
    /**
     * Covered by both the parcel round trip and the long constructor, but the Book(int)
     * constructor initialises it to an empty string.
     */
    private String pageImgUrl;
    /**
     * 创建时间
     */
    private long time;
    /**
     * 歌曲地址
     */
    private String songPath;

    /**
     * Only the setter and the parcel round trip fill this; neither non-default constructor sets
     * it, so it stays null there.
     */
    private String nickname;
    /**
     * Travels through the parcel as a nested Parcelable and is read back with Song's class loader;
     * neither non-default constructor sets it.
     */
    private Song song;


    public Book() {
    }

    /**
     * Sets every String field except songPath and nickname to an empty string, so their getters
     * return "" instead of null until the data is filled in.
     */
    public Book(int bookId) {
        this.bookId = bookId;
        url = "";
        bookName = "";
        bookUrl = "";
        buyUrl = "";
        content = "";
        contentUrl = "";
        letterPage = "";
        pageImgUrl = "";
        pressBookImg = "";
    }


    /**
     * Counts up to 9999 are shown as plain digits; larger counts are divided by 10000 and
     * formatted with one decimal place, so 12345 becomes 1.2345 and then "1.2万", and 10000 becomes
     * "1.0万".
     */
    public String getLikeCountStr() {
        String likeCountStr;
        if (likeCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            likeCountStr = df.format(likeCount * 1.0 / 10000.0) + "万";
        } else {
            likeCountStr = String.valueOf(likeCount);
        }
        return likeCountStr;
    }

    /**
     * Uses the same rule as getLikeCountStr, but applied to songCount, so a value of 9999 prints
     * as "9999" while 12345 prints as "1.2万".
     */
    public String getRecordCountStr() {
        String recordPeopleCount;
        if (songCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            recordPeopleCount = df.format(songCount * 1.0 / 10000.0) + "万";
        } else {
            recordPeopleCount = String.valueOf(songCount);
        }
        return recordPeopleCount;
    }

    public String getBookName() {
        // Null is turned into "", so callers can use the name directly without a null check.
        return bookName == null ? "" : bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPressBookImg() {
        return pressBookImg;
    }

    public void setPressBookImg(String pressBookImg) {
        this.pressBookImg = pressBookImg;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Only the stored value 1 counts as liked; 0 and any other integer read as not liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Stores 1 or 0, so the value round-trips through isLike() and getIsLike() unchanged.
     */
    public void setIsLike(boolean like) {
        isLike = like ? 1 : 0;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getLetterPage() {
        return letterPage;
    }

    public void setLetterPage(String letterPage) {
        this.letterPage = letterPage;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getPageImgUrl() {
        return pageImgUrl;
    }

    public void setPageImgUrl(String pageImgUrl) {
        this.pageImgUrl = pageImgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the raw stored integer, which the parcel writes and the long constructor accepts as
     * it is.
     */
    public int getIsLike() {
        return isLike;
    }

    /**
     * Accepts any integer without checking it, but isLike() treats every value other than 1 as
     * false.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    /**
     * Android uses this to rebuild Book objects, and arrays of them, from a Parcel by way of the
     * protected constructor.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the wire format: the Parcel constructor reads the same fields
        // in the same order, so adding, removing or reordering a field here needs the same change
        // there.
        dest.writeValue(this.id);
        dest.writeLong(this.songId);
        dest.writeString(this.pressBookImg);
        dest.writeString(this.url);
        dest.writeString(this.bookName);
        dest.writeInt(this.bookId);
        dest.writeLong(this.likeCount);
        dest.writeString(this.buyUrl);
        dest.writeInt(this.isLike);
        dest.writeString(this.content);
        dest.writeString(this.contentUrl);
        dest.writeString(this.bookUrl);
        dest.writeInt(this.songCount);
        dest.writeString(this.letterPage);
        dest.writeString(this.pageImgUrl);
        dest.writeLong(this.time);
        dest.writeString(this.songPath);
        dest.writeString(this.nickname);
        // Written last, so it must also be read last in the Parcel constructor.
        dest.writeParcelable(this.song, flags);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; any mismatch would shift every
     * later read onto the wrong field.
     */
    protected Book(Parcel in) {
        // readValue returns Object, so the result is cast back to Long, and it may be null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.songId = in.readLong();
        this.pressBookImg = in.readString();
        this.url = in.readString();
        this.bookName = in.readString();
        this.bookId = in.readInt();
        this.likeCount = in.readLong();
        this.buyUrl = in.readString();
        this.isLike = in.readInt();
        this.content = in.readString();
        this.contentUrl = in.readString();
        this.bookUrl = in.readString();
        this.songCount = in.readInt();
        this.letterPage = in.readString();
        this.pageImgUrl = in.readString();
        this.time = in.readLong();
        this.songPath = in.readString();
        this.nickname = in.readString();
        this.song = in.readParcelable(Song.class.getClassLoader());
    }

    /**
     * Assigns every field except nickname and song, which stay null when an object is built this
     * way.
     */
    public Book(Long id, long songId, String pressBookImg, String url, String bookName, int bookId,
                long likeCount, String buyUrl, int isLike, String content, String contentUrl, String bookUrl,
                int songCount, String letterPage, String pageImgUrl, long time, String songPath) {
        this.id = id;
        this.songId = songId;
        this.pressBookImg = pressBookImg;
        this.url = url;
        this.bookName = bookName;
        this.bookId = bookId;
        this.likeCount = likeCount;
        this.buyUrl = buyUrl;
        this.isLike = isLike;
        this.content = content;
        this.contentUrl = contentUrl;
        this.bookUrl = bookUrl;
        this.songCount = songCount;
        this.letterPage = letterPage;
        this.pageImgUrl = pageImgUrl;
        this.time = time;
        this.songPath = songPath;
    }

}
