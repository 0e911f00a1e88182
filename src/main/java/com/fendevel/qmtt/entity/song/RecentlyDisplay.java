/*
 * Holds one entry of a recently-played song list. It can be built from a Song (stamped with the
 * current time), written out as ContentValues for a database row, turned back into a Song, or
 * passed between Android components as a Parcelable. The Song constructor and
 * convertRecentlyToSong copy almost the same fields in opposite directions, but neither copies
 * songFormat, and the display time does not go back into the Song. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.fendevel.qmtt.entity.song;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.user.User;

public class RecentlyDisplay implements Parcelable {

    private String songName;
    private long songSize;
    private long songDuration;
    private String songFormat;
    private String songFilePath;
    private String songLrcPath;
    private String songIntroduce;//歌曲简介，如爱国歌曲
    /**
     * Epoch milliseconds. The Song constructor sets it to the moment the object is built, and it
     * is stored under the "displaytime" key.
     */
    private long displayTime;
    private int lrcDisplayMode;
    private Long songRealId;//歌曲真实id
    private int songCategoryId;
    private int songSource;
    private String songImg;
    private String singer;
    private String singerAvatar;
    /**
     * Null means no singer data. convertRecentlyToSong builds a User only when this is non-null.
     */
    private Long singerId;
    /**
     * Starts at 0, but the setter accepts null. The getter turns null into 0, while
     * toContentValues and the parcel write the raw value, so null can still be stored.
     */
    private Integer downloadFlag = 0;
    private Integer isVip;
    private Long albumId;

    public RecentlyDisplay() {
    }

    /**
     * songDuration is in milliseconds, and integer division drops the leftover milliseconds. For
     * example, 185000 ms gives 185 s, which is 3 min 5 s, so the result is "03'05\"". Only values
     * below 10 get a zero pad, so 6000000 ms gives "100'00\"".
     */
    public String getFormatTime() {
        long time = songDuration / 1000;
        long minute = time / 60;
        long second = time % 60;
        String minuteStr = minute < 10 ? ("0" + minute) : String.valueOf(minute);
        String secondStr = second < 10 ? ("0" + second) : String.valueOf(second);
        return minuteStr + "'" + secondStr + "\"";
    }

    public void setSongRealId(Long songRealId) {
        this.songRealId = songRealId;
    }

    public Long getSongRealId() {
        return songRealId;
    }

    /**
     * Stamps displayTime with the current time, so each new object records when it was created.
     * songFormat is left null. The singer fields stay null when the song has no user.
     */
    public RecentlyDisplay(Song song) {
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
        setSongImg(song.getLargeImg());
        setDownloadFlag(song.getDownloadFlag());
        setIsVip(song.getIsVip());
        setAlbumId(song.getAlbumId());

        // Skipping this when there is no user keeps singerId null, and that null is what
        // convertRecentlyToSong checks later.
        if(song.getUser()!=null){
            setSingerId(song.getUser().getUserId());
            setSinger(song.getUser().getShowName());
            setSingerAvatar(song.getUser().getAvatar());
        }
    }

    /**
     * The keys are the column names and must match the table exactly as spelled, including the
     * mixed-case ones such as "songSource" and "singerId". The singer name goes under
     * "songSinger". Boxed fields that are null are put as null values.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("songrealid", songRealId);
        cv.put("songname", songName);
        cv.put("songsize", songSize);
        cv.put("songduration", songDuration);
        cv.put("songformat", songFormat);
        cv.put("songfilepath", songFilePath);
        cv.put("songlrcpath", songLrcPath);
        cv.put("songintroduce", songIntroduce);
        cv.put("displaytime", displayTime);
        cv.put("lrcdisplaymode", lrcDisplayMode);
        cv.put("songcategoryid", songCategoryId);
        cv.put("songSource", songSource);
        cv.put("songImg", songImg);
        cv.put("singerId", singerId);
        cv.put("songSinger", singer);
        cv.put("singerAvatar",singerAvatar);
        cv.put("downloadFlag", downloadFlag);
        cv.put("isVip", isVip);
        cv.put("albumId", albumId);
        return cv;
    }

    /**
     * Builds a new Song from the stored fields. displayTime and songFormat are not carried over.
     * The singer name is set as the user's nickname, while the Song constructor read it from
     * getShowName.
     */
    public Song convertRecentlyToSong(){
        Song song = new Song();
        song.setLrcDisplayMode(lrcDisplayMode);
        song.setLrcUrl(songLrcPath);
        song.setSongFileSize(songSize);
        song.setSongFileUrl(songFilePath);
        song.setSongName(songName);
        song.setSongTime(songDuration);
        song.setSongTypeName(songIntroduce);
        song.setSongId(songRealId);
        song.setSongCategoryId(songCategoryId);
        song.setSource(songSource);
        song.setLargeImg(songImg);
        song.setDownloadFlag(downloadFlag);
        song.setIsVip(isVip);
        song.setAlbumId(albumId);
        // A row with a singer name but a null singerId produces a Song with no user at all.
        if(singerId!=null){
            User user = new User();
            user.setUserId(singerId);
            user.setNickname(singer);
            user.setAvatar(singerAvatar);
            song.setUser(user);
        }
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

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getDownloadFlag() {
        // Never returns null, so callers can compare the result as a plain int.
        return downloadFlag == null ? 0 : downloadFlag;
    }

    public void setDownloadFlag(Integer downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public Long getSingerId() {
        return singerId;
    }

    public void setSingerId(Long singerId) {
        this.singerId = singerId;
    }

    public String getSingerAvatar() {
        return singerAvatar;
    }

    public void setSingerAvatar(String singerAvatar) {
        this.singerAvatar = singerAvatar;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeValue(this.singerId);
        dest.writeString(this.singer);
        dest.writeString(this.singerAvatar);
        dest.writeValue(this.downloadFlag);
        dest.writeValue(this.isVip);
        dest.writeValue(this.albumId);
    }

    protected RecentlyDisplay(Parcel in) {
        // The casts work because writeValue stored these as Long or Integer, or as null.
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
        this.singerId = (Long) in.readValue(Long.class.getClassLoader());
        this.singer = in.readString();
        this.singerAvatar = in.readString();
        this.downloadFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isVip = (Integer) in.readValue(Integer.class.getClassLoader());
        this.albumId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Sets every field as given, without the time stamping done by the Song constructor. Its
     * parameter order is the same as the parcel layout.
     */
    public RecentlyDisplay(Long songRealId, String songName, long songSize, long songDuration, String songFormat,
                           String songFilePath, String songLrcPath, String songIntroduce, long displayTime, int lrcDisplayMode,
                           int songCategoryId, int songSource, String songImg, Long singerId, String singer, String singerAvatar,
                           Integer downloadFlag, Integer isVip, Long albumId) {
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
        this.singerId = singerId;
        this.singer = singer;
        this.singerAvatar = singerAvatar;
        this.downloadFlag = downloadFlag;
        this.isVip = isVip;
        this.albumId = albumId;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and createFromParcel hands the work to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RecentlyDisplay> CREATOR = new Parcelable.Creator<RecentlyDisplay>() {
        @Override
        public RecentlyDisplay createFromParcel(Parcel source) {
            return new RecentlyDisplay(source);
        }

        @Override
        public RecentlyDisplay[] newArray(int size) {
            return new RecentlyDisplay[size];
        }
    };


}
