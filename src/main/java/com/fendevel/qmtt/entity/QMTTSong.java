/*
 * Holds one audio item for the app, with file and lyric addresses, counters, uploader data and a
 * creation time string, and carries it between Android components as a Parcelable. The creation
 * time stays as text and parseData parses it lazily into six cached calendar fields. getYear
 * through getSecond and getBetweenTime call parseData, and getBetweenTime turns the gap to the
 * current clock into a short relative label. Counter getters clamp negative values to zero.
 * writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.help.HelpTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 音频资源
 */
public class QMTTSong implements Parcelable {

	/**
	 * Values for the source field, which is stored and parcelled as a plain int with no check
	 * against these constants.
	 */
	public static final int SOURCE_QMTT = 1;
	public static final int SOURCE_USER = 2;
	public static final int SOURCE_NET = 3;
	public static final int SOURCE_PARTNERS = 4;
	public static final int SOURCE_NATIVE = 101;
	/**
	 * Candidate values for packageName, which the class stores and parcels as free text without
	 * checking it against this list.
	 */
	public static final String PACKAGE_ALBUM = "分类";
	public static final String PACKAGE_BANNER = "Banner";
	public static final String PACKAGE_DAILY = "每日精选";
	public static final String PACKAGE_RECENTLY = "最近播放";
	public static final String PACKAGE_PUSH = "推送";
	public static final String PACKAGE_RECORD = "录音";
	public static final String PACKAGE_FAVOURITE = "收藏";
	public static final String PACKAGE_MUSIC_LIST = "榜单";
	public static final String PACKAGE_WEB = "网页";
	public static final String PACKAGE_SEARCH = "搜索";
	public static final String PACKAGE_RADIO = "电台";

	private String songTypeName;
	private long playCount;
	private String songFileUrl;
	private String lrcUrl;
	private long downloadCount;
	private String songSinger;
	private int lrcDisplayMode;
	private String songName;
	private int songId;
	private int songCategoryId;
	private String songImg;
	private long songFileSize;
	private long songTime;
	private int isDownloaded;
	private int id;
	/**
	 * Another song this one links to; writeToParcel writes it recursively, so each linked song in
	 * a chain is copied along with this one.
	 */
	private QMTTSong similarFrom;
	private String packageName;
	private int userId;
	private int showType;//1宝贝秀 2主播秀
	private long likeCount;//点赞
	private long favoriteCount;//收藏
	private long commentCount;//评论
	private long shareCount;//分享
	private int isLike;//当前用户是否赞过  非0-赞过
	private int source;//见 SOURCE_ 常量
	private String author;//上传者
	private String createTime;
	/**
	 * Parcelled through QMTTUser's own writeToParcel, which leaves out that user's song,
	 * queryName, following and selected.
	 */
	private QMTTUser user;
	private String description;
	private String smallImg;
	private String middleImg;
	private String largeImg;
	/**
	 * markList, isSelect and id are not part of the parcel, so after a round trip they come back
	 * as null, false and 0.
	 */
	private String[] markList;
	private boolean isSelect;
	private int packageId;

	public QMTTSong() {
		super();
	}

	/**
	 * Maps showType 1 and 2 to their labels; any other value, including the default 0, yields the
	 * fallback label.
	 */
	public String getShowTypeStr() {
		String str = "其他";
		if (showType == 1) {
			str = "宝贝秀";
		} else if (showType == 2) {
			str = "主播秀";
		}
		return str;
	}

	/**
	 * Puts a fixed label before the play count as returned by HelpTools.formatNumber; nothing is
	 * cached, so the result follows the current playCount.
	 */
	public String getRecordPlayCountFormat(){
		return "试听次数：" + HelpTools.formatNumber(this.playCount);
	}

	// 由 createTime 解析得出，-1 表示尚未解析
	private int year = -1;
	/**
	 * One parseData call sets all six fields together, so checking one of them tells whether the
	 * rest are filled. If createTime fails to parse they stay -1, and each getter retries the
	 * parse on every call.
	 */
	private int month = -1;
	private int day = -1;
	private int hour = -1;
	private int minute = -1;
	private int second = -1;

	/**
	 * The first date getter to run also fills month, day, hour, minute and second, so the others
	 * find their field set and skip the parse.
	 */
	public int getYear() {
		if (year < 0) {
			parseData();
		}
		return year;
	}

	public int getMonth() {
		if (month < 0) {
			parseData();
		}
		return month;
	}

	public int getDay() {
		if (day < 0) {
			parseData();
		}
		return day;
	}

	public int getHour() {
		if (hour < 0)
			parseData();
		return hour;
	}

	public int getMinute() {
		if (minute < 0)
			parseData();
		return minute;
	}

	public int getSecond() {
		if (second < 0)
			parseData();
		return second;
	}

	/**
	 * Reads month directly without calling parseData, so it returns an empty string until a date
	 * getter or getBetweenTime has parsed createTime. Months 1 to 12 map to their Chinese names.
	 */
	public String getMonthCN(){
		String monthCN = "";
		if (month >= 0) {
			switch (month) {
				case 1:
					monthCN = "一月";
					break;
				case 2:
					monthCN = "二月";
					break;
				case 3:
					monthCN = "三月";
					break;
				case 4:
					monthCN = "四月";
					break;
				case 5:
					monthCN = "五月";
					break;
				case 6:
					monthCN = "六月";
					break;
				case 7:
					monthCN = "七月";
					break;
				case 8:
					monthCN = "八月";
					break;
				case 9:
					monthCN = "九月";
					break;
				case 10:
					monthCN = "十月";
					break;
				case 11:
					monthCN = "十一月";
					break;
				case 12:
					monthCN = "十二月";
					break;
				default:
					break;
			}
		}
		return monthCN;
	}

	/**
	 * Compares the parsed creation time with the current clock field by field, coarsest unit
	 * first, and returns at the first match. The substring cuts assume createTime uses the
	 * nineteen-character yyyy-MM-dd HH:mm:ss layout, and each cut drops the last three characters,
	 * the seconds.
	 */
	public String getBetweenTime() {
		String betweenTime = "刚刚";
		// A null createTime is replaced in the field itself with a fixed default, so later
		// getCreateTime calls and the parcel see that value too.
		if (createTime == null)
			createTime = "2015-10-10 00:00:00";

		Calendar c = null;
		Calendar now = Calendar.getInstance();
		int curYear = now.get(Calendar.YEAR);
		int curMonth = now.get(Calendar.MONTH) + 1;
		int curDay = now.get(Calendar.DAY_OF_MONTH);
		int curHour = now.get(Calendar.HOUR_OF_DAY);
		int curMinute = now.get(Calendar.MINUTE);

		// Refreshes year through second from createTime; every comparison below uses those fields.
		c = parseData();

		// A creation time later than now is shown as the just-now label.
		if (c != null && c.after(now)) {
			return betweenTime;
		}

		// Any earlier calendar year shows the full date and minute, even for a short gap: a time
		// late on the last day of last year, viewed minutes after midnight, still gives its whole
		// date text without the seconds.
		if (curYear > year) {
			betweenTime = createTime.substring(0, createTime.length() - 3);
			return betweenTime;
		}

		// In the same year an earlier month also drops the year, since substring(5, length - 3)
		// keeps MM-dd HH:mm. Crossing a month boundary gives this form even if only minutes have
		// passed.
		if (curMonth > month) {
			betweenTime = createTime.substring(5, createTime.length() - 3);
			return betweenTime;
		}

		// Two or more days apart within the same month keeps the month-day form.
		if (curDay - day >= 2) {
			betweenTime = createTime.substring(5, createTime.length() - 3);
			return betweenTime;
		} else if (curDay - day == 1 && curHour + 24 - hour > 24) {
			betweenTime = "昨天" + createTime.substring(10, createTime.length() - 3);
			return betweenTime;
		}

		// Same day and at least one hour of day apart gives whole hours, counted from the hour
		// fields only, so 09:59 to 10:01 already reads as one hour.
		if (curDay == day && curHour - hour >= 1) {
			betweenTime = curHour - hour + "小时前";
			return betweenTime;
		} else if (curDay - day == 1 && curHour + 24 - hour <= 24) {
			betweenTime = curHour + 24 - hour + "小时前";
			return betweenTime;
		}

		// Reached on the same day and hour. For example, 10:05 to 10:17 gives 12 minutes, while a
		// gap of 0 shows the just-now label.
		int minuteDValue = curMinute - minute;
		if (minuteDValue == 0) {
			betweenTime = "刚刚";
		} else {
			betweenTime = minuteDValue + "分钟前";
		}
		return betweenTime;
	}

	/**
	 * Parses createTime with a new SimpleDateFormat on each call and copies six calendar fields
	 * into the cache, adding one to MONTH because Calendar months count from 0. An empty
	 * createTime is first overwritten with the fixed default. On ParseException the trace is
	 * printed, the fields keep their earlier values, and the returned Calendar holds the current
	 * time rather than null.
	 */
	private Calendar parseData() {
		if (HelpTools.isStrEmpty(createTime)) {
			createTime = "2015-10-10 00:00:00";
		}
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(createTime);
			c.setTime(date);

			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			second = c.get(Calendar.SECOND);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * True for any nonzero isLike, not only for 1.
	 */
	public boolean isLike() {
		return isLike != 0;
	}

	public String getSongTypeName() {
		return songTypeName;
	}

	public void setSongTypeName(String songTypeName) {
		this.songTypeName = songTypeName;
	}

	public long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(long playCount) {
		this.playCount = playCount;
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

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getSongSinger() {
		return songSinger;
	}

	public void setSongSinger(String songSinger) {
		this.songSinger = songSinger;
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

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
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

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public QMTTSong getSimilarFrom() {
		return similarFrom;
	}

	public void setSimilarFrom(QMTTSong similarFrom) {
		this.similarFrom = similarFrom;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * This getter and the next three read negative stored counts as 0; the field keeps the raw
	 * value, and that raw value is what writeToParcel sends.
	 */
	public long getLikeCount() {
		return likeCount >= 0 ? likeCount : 0;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public long getFavoriteCount() {
		return favoriteCount >= 0 ? favoriteCount : 0;
	}

	public void setFavoriteCount(long favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public long getCommentCount() {
		return commentCount >= 0 ? commentCount : 0;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public long getShareCount() {
		return shareCount >= 0 ? shareCount : 0;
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

	public QMTTUser getUser() {
		return user;
	}

	public void setUser(QMTTUser user) {
		this.user = user;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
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

	public String[] getMarkList() {
		return markList;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getPackageId(){
		return this.packageId;
	}

	/**
	 * Writes fields in a fixed order that the private Parcel constructor reads back one for one;
	 * adding, removing or reordering a field here needs the same change there, or every later
	 * field is misread. Nested songs and users go through writeParcelable, which also records
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(songTypeName);
		dest.writeLong(playCount);
		dest.writeString(songFileUrl);
		dest.writeString(lrcUrl);
		dest.writeLong(downloadCount);
		dest.writeString(songSinger);
		dest.writeInt(lrcDisplayMode);
		dest.writeString(songName);
		dest.writeInt(songId);
		dest.writeInt(songCategoryId);
		dest.writeString(songImg);
		dest.writeLong(songFileSize);
		dest.writeLong(songTime);
		dest.writeInt(isDownloaded);
		dest.writeParcelable(similarFrom, flags);
		dest.writeString(packageName);
		dest.writeInt(userId);
		dest.writeInt(showType);
		dest.writeLong(likeCount);
		dest.writeLong(favoriteCount);
		dest.writeLong(commentCount);
		dest.writeLong(shareCount);
		dest.writeParcelable(user, flags);
		dest.writeInt(isLike);
		dest.writeString(createTime);
		dest.writeString(author);
		dest.writeInt(source);
		dest.writeString(description);
		dest.writeString(smallImg);
		dest.writeString(middleImg);
		dest.writeString(largeImg);
		dest.writeInt(packageId);
	}

	/**
	 * Required by the Parcelable contract; Android finds it by name through reflection to rebuild
	 * songs and arrays of songs.
	 */
	public static final Creator<QMTTSong> CREATOR = new Creator<QMTTSong>() {
        @Override
		public QMTTSong createFromParcel(Parcel source) {
            return new QMTTSong(source);
        }

        @Override
		public QMTTSong[] newArray(int size) {
            return new QMTTSong[size];
        }
    };

	/**
	 * Reads in writeToParcel's order. The cached date fields start at -1 again, so the first date
	 * getter reparses the restored createTime.
	 */
	private QMTTSong(Parcel in) {
		songTypeName = in.readString();
		playCount = in.readLong();
		songFileUrl = in.readString();
		lrcUrl = in.readString();
		downloadCount = in.readLong();
		songSinger = in.readString();
		lrcDisplayMode = in.readInt();
		songName = in.readString();
		songId = in.readInt();
		songCategoryId = in.readInt();
		songImg = in.readString();
		songFileSize = in.readLong();
		songTime = in.readLong();
		isDownloaded = in.readInt();
		// The class loader is passed so the nested song's and user's CREATOR fields can be found.
		similarFrom = in.readParcelable(QMTTSong.class.getClassLoader());
		packageName = in.readString();
		userId = in.readInt();
		showType = in.readInt();
		likeCount = in.readLong();
		favoriteCount = in.readLong();
		commentCount = in.readLong();
		shareCount = in.readLong();
		user = in.readParcelable(QMTTUser.class.getClassLoader());
		isLike = in.readInt();
		createTime = in.readString();
		author = in.readString();
		source = in.readInt();
		description = in.readString();
		smallImg = in.readString();
		middleImg = in.readString();
		largeImg = in.readString();
		packageId = in.readInt();
	}

	@Override
	public String toString() {
		return "QMTTSong [songName=" + songName + "]";
	}

}
