package com.fendevel.qmtt.entity.song;

import android.os.Parcel;
import android.os.Parcelable;
import com.fendevel.qmtt.entity.user.User;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Audio item of the core version; the first 33 fields are the columns of SongDao (table "songs"), the rest come with the server's JSON.
 */
public class Song implements Parcelable {

    private Long songId;
    private String songTypeName;
    private String songFileUrl;
    private String lrcUrl;
    private int lrcDisplayMode;
    private String songName;
    private int songCategoryId;
    private String songImg;
    private long songFileSize;
    private long songTime;
    private int isDownloaded;
    private long userId;
    private int showType;
    private long likeCount;
    private long favoriteCount;
    private long commentCount;
    private long shareCount;
    private int isLike;
    private int source;
    private String author;
    private String createTime;
    private String description;
    private String smallImg;
    private String middleImg;
    private String largeImg;
    // 0 means none: the callers compare these as numbers (song.getTaskId() > 0), also on songs the server
    // or a record screen left without them
    private Integer activityId = 0;
    private Integer taskId = 0;
    private Integer taskDay = 0;
    private Integer bookId = 0;
    private Integer downloadFlag = 0;
    private Long userAlbumId = 0L;
    private Long albumId;
    private Integer isVip;
    private User user;
    private boolean select;
    private int isTry;
    private int favorite;
    private SongGroup songGroup;
    private String letterPage;
    private int lrcDisplayType;
    private int userBuyStatus;
    private int taskType;
    private int punchDay;
    private int isBook;
    private int isAnchor;
    private long playCount;
    private long songCategorySongRelId;

    public Song() {
    }

    public Song(Long songId, String songTypeName, String songFileUrl, String lrcUrl, int lrcDisplayMode, String songName, int songCategoryId, String songImg, long songFileSize, long songTime, int isDownloaded, long userId, int showType, long likeCount, long favoriteCount, long commentCount, long shareCount, int isLike, int source, String author, String createTime, String description, String smallImg, String middleImg, String largeImg, Integer activityId, Integer taskId, Integer taskDay, Integer bookId, Integer downloadFlag, Long userAlbumId, Long albumId, Integer isVip) {
        this.songId = songId;
        this.songTypeName = songTypeName;
        this.songFileUrl = songFileUrl;
        this.lrcUrl = lrcUrl;
        this.lrcDisplayMode = lrcDisplayMode;
        this.songName = songName;
        this.songCategoryId = songCategoryId;
        this.songImg = songImg;
        this.songFileSize = songFileSize;
        this.songTime = songTime;
        this.isDownloaded = isDownloaded;
        this.userId = userId;
        this.showType = showType;
        this.likeCount = likeCount;
        this.favoriteCount = favoriteCount;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.isLike = isLike;
        this.source = source;
        this.author = author;
        this.createTime = createTime;
        this.description = description;
        this.smallImg = smallImg;
        this.middleImg = middleImg;
        this.largeImg = largeImg;
        this.activityId = activityId;
        this.taskId = taskId;
        this.taskDay = taskDay;
        this.bookId = bookId;
        this.downloadFlag = downloadFlag;
        this.userAlbumId = userAlbumId;
        this.albumId = albumId;
        this.isVip = isVip;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongTypeName() {
        return songTypeName;
    }

    public void setSongTypeName(String songTypeName) {
        this.songTypeName = songTypeName;
    }

    public String getSongFileUrl() {
        return songFileUrl;
    }

    public void setSongFileUrl(String songFileUrl) {
        this.songFileUrl = songFileUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public int getLrcDisplayMode() {
        return lrcDisplayMode;
    }

    public void setLrcDisplayMode(int lrcDisplayMode) {
        this.lrcDisplayMode = lrcDisplayMode;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongCategoryId() {
        return songCategoryId;
    }

    public void setSongCategoryId(int songCategoryId) {
        this.songCategoryId = songCategoryId;
    }

    public String getSongImg() {
        return songImg;
    }

    public void setSongImg(String songImg) {
        this.songImg = songImg;
    }

    public long getSongFileSize() {
        return songFileSize;
    }

    public void setSongFileSize(long songFileSize) {
        this.songFileSize = songFileSize;
    }

    public long getSongTime() {
        return songTime;
    }

    public void setSongTime(long songTime) {
        this.songTime = songTime;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getMiddleImg() {
        return middleImg;
    }

    public void setMiddleImg(String middleImg) {
        this.middleImg = middleImg;
    }

    public String getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(String largeImg) {
        this.largeImg = largeImg;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    /** One song per id: the player's queue and the screens find songs by equals (MusicUtils.startOrPause). */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return songId != null && songId.equals(((Song) o).songId);
    }

    @Override
    public int hashCode() {
        return songId == null ? 0 : songId.hashCode();
    }

    public Integer getTaskId() {
        // callers test getTaskId() > 0; a song from the server has none
        return taskId == null ? Integer.valueOf(0) : taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskDay() {
        return taskDay;
    }

    public void setTaskDay(Integer taskDay) {
        this.taskDay = taskDay;
    }

    public Integer getBookId() {
        return bookId == null ? 0 : bookId; // a recording made without a book has none; callers compare it as a number
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public Integer getDownloadFlag() {
        return downloadFlag == null ? 0 : downloadFlag; // the server sends none for a downloadable song
    }

    public void setDownloadFlag(Integer downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public Long getUserAlbumId() {
        return userAlbumId;
    }

    public void setUserAlbumId(Long userAlbumId) {
        this.userAlbumId = userAlbumId;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getIsTry() {
        return isTry;
    }

    public void setIsTry(int isTry) {
        this.isTry = isTry;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public SongGroup getSongGroup() {
        return songGroup;
    }

    public void setSongGroup(SongGroup songGroup) {
        this.songGroup = songGroup;
    }

    public String getLetterPage() {
        return letterPage;
    }

    public void setLetterPage(String letterPage) {
        this.letterPage = letterPage;
    }

    public int getLrcDisplayType() {
        return lrcDisplayType;
    }

    public void setLrcDisplayType(int lrcDisplayType) {
        this.lrcDisplayType = lrcDisplayType;
    }

    public int getUserBuyStatus() {
        return userBuyStatus;
    }

    public void setUserBuyStatus(int userBuyStatus) {
        this.userBuyStatus = userBuyStatus;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getPunchDay() {
        return punchDay;
    }

    public void setPunchDay(int punchDay) {
        this.punchDay = punchDay;
    }

    public int getIsBook() {
        return isBook;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getSongCategorySongRelId() {
        return songCategorySongRelId;
    }

    public void setSongCategorySongRelId(long songCategorySongRelId) {
        this.songCategorySongRelId = songCategorySongRelId;
    }

    public boolean isLike() {
        return isLike != 0;
    }

    public boolean isVip() {
        return isVip != null && isVip == 1;
    }

    public boolean isBuy() {
        return userBuyStatus == 1;
    }

    /**
     * A song can be played when it is free, bought, or offered as a trial.
     */
    public boolean isCanPlay() {
        return !isVip() || isBuy() || isTry == 1;
    }

    /**
     * songTime in milliseconds as mm'ss".
     */
    public String getFormatTime() {
        long time = songTime / 1000;
        long minute = time / 60;
        long second = time % 60;
        String minuteStr = minute < 10 ? ("0" + minute) : String.valueOf(minute);
        String secondStr = second < 10 ? ("0" + second) : String.valueOf(second);
        return minuteStr + "'" + secondStr + "\"";
    }

    public String getVoiceFrom() {
        switch (source) {
            case 1:
                return "官方";
            case 2:
                return "用户";
            case 3:
                return "网络";
            case 4:
                return "合作方";
            case 101:
                return "本地";
            default:
                return "";
        }
    }

    public String getVoiceCategory() {
        String str = "";
        if (showType == 1) {
            str = "宝贝秀";
        } else if (showType == 2) {
            str = "主播秀";
        }
        return str;
    }

    private transient int year = -1;
    private transient int month = -1;
    private transient int day = -1;
    private transient int hour = -1;
    private transient int minute = -1;

    public int getDay() {
        if (day < 0) parseData();
        return day;
    }

    public String getMonthCN() {
        if (month < 0) parseData();
        String[] names = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        return month >= 1 && month <= 12 ? names[month - 1] : "";
    }

    /**
     * createTime ("yyyy-MM-dd HH:mm:ss") as a label relative to now.
     */
    public String getBetweenTime() {
        if (createTime == null || createTime.length() < 16) {
            return "刚刚";
        }
        Calendar now = Calendar.getInstance();
        Calendar c = parseData();
        if (c == null || c.after(now)) {
            return "刚刚";
        }
        if (now.get(Calendar.YEAR) > year) {
            return createTime.substring(0, 16);
        }
        int curDay = now.get(Calendar.DAY_OF_YEAR);
        int day0 = c.get(Calendar.DAY_OF_YEAR);
        if (curDay - day0 >= 2) {
            return createTime.substring(5, 16);
        }
        long minutes = (now.getTimeInMillis() - c.getTimeInMillis()) / 60000;
        if (curDay - day0 == 1 && minutes >= 24 * 60) {
            return "昨天" + createTime.substring(10, 16);
        }
        if (minutes >= 60) {
            return minutes / 60 + "小时前";
        }
        return minutes <= 0 ? "刚刚" : minutes + "分钟前";
    }

    private Calendar parseData() {
        if (createTime == null) return null;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    protected Song(Parcel in) {
        songId = (Long) in.readValue(Song.class.getClassLoader());
        songTypeName = in.readString();
        songFileUrl = in.readString();
        lrcUrl = in.readString();
        lrcDisplayMode = in.readInt();
        songName = in.readString();
        songCategoryId = in.readInt();
        songImg = in.readString();
        songFileSize = in.readLong();
        songTime = in.readLong();
        isDownloaded = in.readInt();
        userId = in.readLong();
        showType = in.readInt();
        likeCount = in.readLong();
        favoriteCount = in.readLong();
        commentCount = in.readLong();
        shareCount = in.readLong();
        isLike = in.readInt();
        source = in.readInt();
        author = in.readString();
        createTime = in.readString();
        description = in.readString();
        smallImg = in.readString();
        middleImg = in.readString();
        largeImg = in.readString();
        activityId = (Integer) in.readValue(Song.class.getClassLoader());
        taskId = (Integer) in.readValue(Song.class.getClassLoader());
        taskDay = (Integer) in.readValue(Song.class.getClassLoader());
        bookId = (Integer) in.readValue(Song.class.getClassLoader());
        downloadFlag = (Integer) in.readValue(Song.class.getClassLoader());
        userAlbumId = (Long) in.readValue(Song.class.getClassLoader());
        albumId = (Long) in.readValue(Song.class.getClassLoader());
        isVip = (Integer) in.readValue(Song.class.getClassLoader());
        user = (User) in.readValue(Song.class.getClassLoader());
        select = in.readByte() != 0;
        isTry = in.readInt();
        favorite = in.readInt();
        songGroup = (SongGroup) in.readValue(Song.class.getClassLoader());
        letterPage = in.readString();
        lrcDisplayType = in.readInt();
        userBuyStatus = in.readInt();
        taskType = in.readInt();
        punchDay = in.readInt();
        isBook = in.readInt();
        isAnchor = in.readInt();
        playCount = in.readLong();
        songCategorySongRelId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(songId);
        dest.writeString(songTypeName);
        dest.writeString(songFileUrl);
        dest.writeString(lrcUrl);
        dest.writeInt(lrcDisplayMode);
        dest.writeString(songName);
        dest.writeInt(songCategoryId);
        dest.writeString(songImg);
        dest.writeLong(songFileSize);
        dest.writeLong(songTime);
        dest.writeInt(isDownloaded);
        dest.writeLong(userId);
        dest.writeInt(showType);
        dest.writeLong(likeCount);
        dest.writeLong(favoriteCount);
        dest.writeLong(commentCount);
        dest.writeLong(shareCount);
        dest.writeInt(isLike);
        dest.writeInt(source);
        dest.writeString(author);
        dest.writeString(createTime);
        dest.writeString(description);
        dest.writeString(smallImg);
        dest.writeString(middleImg);
        dest.writeString(largeImg);
        dest.writeValue(activityId);
        dest.writeValue(taskId);
        dest.writeValue(taskDay);
        dest.writeValue(bookId);
        dest.writeValue(downloadFlag);
        dest.writeValue(userAlbumId);
        dest.writeValue(albumId);
        dest.writeValue(isVip);
        dest.writeValue(user);
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(isTry);
        dest.writeInt(favorite);
        dest.writeValue(songGroup);
        dest.writeString(letterPage);
        dest.writeInt(lrcDisplayType);
        dest.writeInt(userBuyStatus);
        dest.writeInt(taskType);
        dest.writeInt(punchDay);
        dest.writeInt(isBook);
        dest.writeInt(isAnchor);
        dest.writeLong(playCount);
        dest.writeLong(songCategorySongRelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
