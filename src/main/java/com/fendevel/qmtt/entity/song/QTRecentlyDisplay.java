/*
 * Records one recently played song. It can be built from a QTSong at play time and stamped with
 * the current time, turned into database column values by toContentValues, turned back into a
 * QTSong by convertRecentlyToSong, and passed between components as a Parcelable. The conversions
 * do not carry every field. The QTSong constructor leaves songFormat unset, and
 * convertRecentlyToSong drops songFormat, displayTime and songSinger. downloadFlag is a boxed
 * Integer that starts at 0 in the no-argument constructor, and getDownloadFlag reports null as 0.
 */
package com.fendevel.qmtt.entity.song;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class QTRecentlyDisplay implements Parcelable{
    private Long songRealId;            //歌曲Id
    private String songName;              //歌曲名
    private long songSize;               //歌曲文件大小
    private long songDuration;           //歌曲时长
    private String songFormat;            //歌曲文件格式
    private String songFilePath;          //歌曲文件地址
    private String songLrcPath;           //歌词文件地址
    private String songIntroduce;         //歌曲简介
    private long displayTime;            //播放时间

    private int lrcDisplayMode;          //歌词显示模式
    private int songCategoryId;          //歌曲类型
    private int songSource;
    private String songImg;
    private String songSinger;
    /**
     * Boxed, so it can be null when it comes from the full constructor or a Parcel.
     * getDownloadFlag maps that null to 0.
     */
    private Integer downloadFlag;


    public QTRecentlyDisplay() {
        // Starts at 0 so that an instance built with this constructor has a non-null flag.
        downloadFlag = 0;
    }

    /**
     * Formats songDuration, taken as milliseconds, as minutes, an apostrophe, seconds and a double
     * quote, padding each part to two digits. For example, 185500 ms gives 185 s, which is 3 min 5
     * s, shown as 03'05". Minutes are not capped at 59, so 6000000 ms gives 100'00".
     */
    public String getFormatTime(){
        String timeStr = "";
        // Integer division drops any leftover milliseconds, so 59999 ms counts as 59 s and shows
        // as 00'59".
        long second = songDuration / 1000;
        long minute = second / 60;
        long remainSec = second % 60;
        if( minute < 10){
            timeStr += "0" + minute;
        }else{
            timeStr += minute;
        }
        timeStr+="'";
        if(remainSec < 10){
            timeStr += "0" + remainSec;
        }else{
            timeStr += remainSec;
        }
        timeStr+="\"";
        return timeStr;
    }

    public void setSongRealId(Long songRealId) {
        this.songRealId = songRealId;
    }

    public Long getSongRealId() {
        return songRealId;
    }

    /**
     * Copies the play-related fields from a non-null QTSong and sets displayTime to the current
     * wall-clock time in milliseconds. songFormat is not filled here and stays null.
     */
    public QTRecentlyDisplay(QTSong song) {
        setDisplayTime(System.currentTimeMillis());
        setSongDuration(song.getSongTime());
        setSongFilePath(song.getSongFileUrl());
        setSongIntroduce(song.getSongTypeName());
        setSongLrcPath(song.getLrcUrl());
        setSongName(song.getSongName());
        setSongRealId(song.getSongId());
        setSongSize(song.getSongFileSize());
        setLrcDisplayMode(song.getLrcDisplayMode());
        setSongCategoryId(song.getSongCategoryId());
        setSongSource(song.getSource());
        setSongImg(song.getMiddleImg());
        // A song with no user gets an empty singer string instead of null.
        setSongSinger(song.getUser() != null ? song.getUser().getShowName() : "");
        setDownloadFlag(song.getDownloadFlag());
    }

    /**
     * When these values go to an SQLite insert or update, each key is taken as a column name. The
     * keys must therefore match the table exactly as spelled, including the mixed case of the last
     * four. Boxed fields that are null are stored as SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("songrealid", songRealId);
        values.put("songname", songName);
        values.put("songsize", songSize);
        values.put("songduration", songDuration);
        values.put("songformat", songFormat);
        values.put("songfilepath", songFilePath);
        values.put("songlrcpath", songLrcPath);
        values.put("songintroduce", songIntroduce);
        values.put("displaytime", displayTime);
        values.put("lrcdisplaymode", lrcDisplayMode);
        values.put("songcategoryid", songCategoryId);
        values.put("songSource", songSource);
        values.put("songImg", songImg);
        values.put("songSinger", songSinger);
        values.put("downloadFlag", downloadFlag);
        return values;
    }

    /**
     * Sets every field, including songFormat, which the QTSong constructor does not fill. The
     * downloadFlag passed here may be null.
     */
    public QTRecentlyDisplay(Long songRealId, String songName, long songSize, long songDuration, String songFormat,
                             String songFilePath, String songLrcPath, String songIntroduce, long displayTime, int lrcDisplayMode,
                             int songCategoryId, int songSource, String songImg, String songSinger, Integer downloadFlag) {
        this.songRealId = songRealId;
        this.songName = songName;
        this.songSize = songSize;
        this.songDuration = songDuration;
        this.songFormat = songFormat;
        this.songFilePath = songFilePath;
        this.songLrcPath = songLrcPath;
        this.songIntroduce = songIntroduce;
        this.displayTime = displayTime;
        this.lrcDisplayMode = lrcDisplayMode;
        this.songCategoryId = songCategoryId;
        this.songSource = songSource;
        this.songImg = songImg;
        this.songSinger = songSinger;
        this.downloadFlag = downloadFlag;
    }

    /**
     * Builds a new QTSong from this record. songFormat, displayTime and songSinger are not carried
     * over, since QTSong is given no setter call for them.
     */
    public QTSong convertRecentlyToSong() {
        QTSong song = new QTSong();
        song.setLrcDisplayMode(getLrcDisplayMode());
        song.setLrcUrl(getSongLrcPath());
        song.setSongFileSize(getSongSize());
        song.setSongFileUrl(getSongFilePath());
        song.setSongName(getSongName());
        song.setSongTime(getSongDuration());
        song.setSongTypeName(getSongIntroduce());
        song.setSongId(getSongRealId());
        song.setSongCategoryId(getSongCategoryId());
        song.setSource(getSongSource());
        // Every converted song gets this same constant package name, whatever the record holds.
        song.setPackageName("\u6700\u8fd1\u64ad\u653e");
        song.setMiddleImg(getSongImg());
        song.setDownloadFlag(downloadFlag);
        return song;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public long getSongSize() {
        return songSize;
    }

    public void setSongSize(long songSize) {
        this.songSize = songSize;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }

    public String getSongFormat() {
        return songFormat;
    }

    public void setSongFormat(String songFormat) {
        this.songFormat = songFormat;
    }

    public String getSongFilePath() {
        return songFilePath;
    }

    public void setSongFilePath(String songFilePath) {
        this.songFilePath = songFilePath;
    }

    public String getSongLrcPath() {
        return songLrcPath;
    }

    public void setSongLrcPath(String songLrcPath) {
        this.songLrcPath = songLrcPath;
    }

    public String getSongIntroduce() {
        return songIntroduce;
    }

    public void setSongIntroduce(String songIntroduce) {
        this.songIntroduce = songIntroduce;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public int getLrcDisplayMode() {
        return lrcDisplayMode;
    }

    public void setLrcDisplayMode(int lrcDisplayMode) {
        this.lrcDisplayMode = lrcDisplayMode;
    }

    public int getSongCategoryId() {
        return songCategoryId;
    }

    public void setSongCategoryId(int songCategoryId) {
        this.songCategoryId = songCategoryId;
    }

    public void setSongSource(int songSource) {
        this.songSource = songSource;
    }

    public int getSongSource() {
        return songSource;
    }

    public String getSongImg() {
        return songImg;
    }

    public void setSongImg(String songImg) {
        this.songImg = songImg;
    }

    public String getSongSinger() {
        return songSinger;
    }

    public void setSongSinger(String songSinger) {
        this.songSinger = songSinger;
    }

    /**
     * Turns a null flag into 0, so callers always receive a primitive int.
     */
    public int getDownloadFlag() {
        return downloadFlag == null ? 0 : downloadFlag;
    }

    public void setDownloadFlag(Integer downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two boxed fields, the id here and downloadFlag at the end, use writeValue so a null
        // stays distinct from 0. Everything in between follows the fixed order that the Parcel
        // constructor reads back.
        dest.writeValue(this.songRealId);
        dest.writeString(this.songName);
        dest.writeLong(this.songSize);
        dest.writeLong(this.songDuration);
        dest.writeString(this.songFormat);
        dest.writeString(this.songFilePath);
        dest.writeString(this.songLrcPath);
        dest.writeString(this.songIntroduce);
        dest.writeLong(this.displayTime);
        dest.writeInt(this.lrcDisplayMode);
        dest.writeInt(this.songCategoryId);
        dest.writeInt(this.songSource);
        dest.writeString(this.songImg);
        dest.writeString(this.songSinger);
        dest.writeValue(this.downloadFlag);
    }

    protected QTRecentlyDisplay(Parcel in) {
        this.songRealId = (Long) in.readValue(Long.class.getClassLoader());
        this.songName = in.readString();
        this.songSize = in.readLong();
        this.songDuration = in.readLong();
        this.songFormat = in.readString();
        this.songFilePath = in.readString();
        this.songLrcPath = in.readString();
        this.songIntroduce = in.readString();
        this.displayTime = in.readLong();
        this.lrcDisplayMode = in.readInt();
        this.songCategoryId = in.readInt();
        this.songSource = in.readInt();
        this.songImg = in.readString();
        this.songSinger = in.readString();
        // readValue returns the Integer that was written, or null, so the flag keeps its null
        // state across parceling.
        this.downloadFlag = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild a record from a Parcel through the protected constructor, and
     * to allocate arrays of records.
     */
    public static final Creator<QTRecentlyDisplay> CREATOR = new Creator<QTRecentlyDisplay>() {
        @Override
        public QTRecentlyDisplay createFromParcel(Parcel source) {return new QTRecentlyDisplay(source);}

        @Override
        public QTRecentlyDisplay[] newArray(int size) {return new QTRecentlyDisplay[size];}
    };
}
