/*
 * Models a book entry with its links, like and recording counts, the user's like flag and an
 * attached song, and passes between Android components as a Parcelable. The two count getters turn
 * any value above 9999 into a one-decimal figure in units of ten thousand followed by 万. The like
 * flag is stored as an int: isLike reads it as a boolean and getIsLike returns the raw number.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * the parcel holds no field names.
 */
package com.fendevel.qmtt.entity.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.song.QTSong;

import java.text.DecimalFormat;

public class QTBook implements Parcelable {
    private Long id;
    private long songId;
    private String pressBookImg;   //出版社封面
    private String url;
    private String bookName;      //电子书名
    private int bookId;          //电子书bookId
    private long likeCount;       //点赞数
    private String buyUrl;          //购买地址
    private int isLike;          //1 已点赞， 0 未点赞
    private String content;       //内容简介
    private String contentUrl;    //内容简介链接
    private String bookUrl;       //电子书Url
    private int songCount;       //多少人录音
    private String letterPage;   //封面字母
    private String pageImgUrl;    //封面图片
    private String songPath;
    private long time;
    private String nickname;
    private QTSong song;

    public QTBook() {
    }

    /**
     * Starts every text field except songPath and nickname as an empty string rather than null. id
     * and song stay null, and the numeric fields stay zero.
     */
    public QTBook(int bookId) {
        this.bookId = bookId;
        bookName = "";
        url = "";
        bookUrl = "";
        buyUrl = "";
        content = "";
        contentUrl = "";
        letterPage = "";
        pageImgUrl = "";
        pressBookImg = "";
    }

    /**
     * Values up to 9999 come back as plain digits. Larger values are divided by 10000 and
     * formatted with the pattern ###.0, which keeps exactly one decimal and uses the default
     * locale's separator. For example, 12345 becomes 1.2345 and shows as 1.2万, and 99999 rounds up
     * to 10.0万.
     */
    public String getLikeCountStr() {
        String count;
        if (likeCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            count = df.format(likeCount * 1.0 / 10000) + "万";
        } else {
            count = String.valueOf(likeCount);
        }
        return count;
    }

    /**
     * Formats songCount with the same rule as getLikeCountStr: 9999 stays 9999, while 10000 shows
     * as 1.0万.
     */
    public String getRecordCountStr() {
        String count;
        if (songCount > 9999) {
            DecimalFormat df = new DecimalFormat("###.0");
            count = df.format(songCount * 1.0 / 10000) + "万";
        } else {
            count = String.valueOf(songCount);
        }
        return count;
    }

    /**
     * Sets every field except nickname and song, which stay null.
     */
    public QTBook(Long id, long songId, String pressBookImg, String url, String bookName, int bookId, long likeCount, String buyUrl, int isLike, String content, String contentUrl, String bookUrl, int songCount, String letterPage, String pageImgUrl, long time, String songPath) {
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


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns an empty string in place of null, so callers can use the name directly.
     */
    public String getBookName() {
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
     * Only an exact 1 counts as liked; 0, or any other number stored through setIsLike(int), reads
     * as false.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Normalises the flag to 1 or 0, unlike the int overload, which stores any number as given.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1 : 0;
    }

    public QTSong getSong() {
        return song;
    }

    public void setSong(QTSong song) {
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

    public int getIsLike() {
        return isLike;
    }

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
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a field here without the same change there shifts every later
     * read. id goes through writeValue so that a null id survives the trip, and song is written
     * with writeParcelable, which also accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeParcelable(this.song, flags);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The class loaders let
     * the Parcel rebuild the boxed Long and the nested QTSong.
     */
    protected QTBook(Parcel in) {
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
        this.song = in.readParcelable(QTSong.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild QTBook objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<QTBook> CREATOR = new Parcelable.Creator<QTBook>() {
        public QTBook createFromParcel(Parcel source) {
            return new QTBook(source);
        }

        public QTBook[] newArray(int size) {
            return new QTBook[size];
        }
    };
}
