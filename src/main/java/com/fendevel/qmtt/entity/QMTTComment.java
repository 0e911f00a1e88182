/*
 * Holds one comment on a song, with its author, and formats its creation time relative to now.
 * getBetweenTime calls parseData, which parses createTime as "yyyy-MM-dd HH:mm:ss" and stores
 * year, month, day, hour and minute in fields as a side effect. The parcel carries only the raw
 * fields, so the parsed parts are worked out again on each getBetweenTime call.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.help.HelpTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QMTTComment implements Parcelable {
	
	private int commentId;
	private int songId;
	private String content;
	private String createTime;
	//评论者
	private int userId;
	private int pcommentId;
	private QMTTUser user;
	// 以下为从 createTime 解析出的时间字段
	private int year = -1;
	private int month = -1;
	private int day = -1;
	private int hour = -1;
	private int minute = -1;

	public QMTTComment() {
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPcommentId() {
		return pcommentId;
	}

	public void setPcommentId(int pcommentId) {
		this.pcommentId = pcommentId;
	}

	public QMTTUser getUser() {
		return user;
	}

	public void setUser(QMTTUser user) {
		this.user = user;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	/**
	 * Returns null only when createTime is empty. Otherwise the Calendar exists before parsing
	 * starts, so after a ParseException it still holds the current time and the parsed fields keep
	 * their earlier values.
	 */
	private Calendar parseData() {
		Calendar cal = null;
		if (!HelpTools.isStrEmpty(createTime)) {
			try {
				cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dstring = sdf.parse(createTime);
				cal.setTime(dstring);
				year = cal.get(Calendar.YEAR);// 获取年份
				month = cal.get(Calendar.MONTH) + 1;// 获取月份
				day = cal.get(Calendar.DATE);// 获取日
				hour = cal.get(Calendar.HOUR_OF_DAY);// 小时
				minute = cal.get(Calendar.MINUTE);// 分
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return cal;
	}

	/**
	 * Compares the current year, month, day, hour and minute with the parsed ones. The "刚刚"
	 * default is kept when the time is empty or lies in the future. The substrings assume the
	 * 19-character pattern: (0, len-3) drops ":ss", and (5, len-3) leaves "MM-dd HH:mm".
	 */
	public String getBetweenTime() {
		String time = "刚刚";
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);// 获取年份
		int m = cal.get(Calendar.MONTH) + 1;// 获取月份
		int d = cal.get(Calendar.DATE);// 获取日
		int h = cal.get(Calendar.HOUR_OF_DAY);// 小时
		int i = cal.get(Calendar.MINUTE);// 分
		Calendar parse = parseData();
		if (null != parse && !parse.after(cal)) {
			if (y > year) {
				time = createTime.substring(0, createTime.length() - 3);
			} else if (m > month) {
				time = createTime.substring(5, createTime.length() - 3);
			} else {
				if (d - day >= 2) {
					time = createTime.substring(5, createTime.length() - 3);
				} else if (d - day == 1 && h + 24 - hour > 24) {
					time = "昨天" + createTime.substring(10, createTime.length() - 3);
				} else if (d == day && h - hour >= 1) {
					time = (h - hour) + "小时前";
				} else if (d - day == 1 && h + 24 - hour <= 24) {
					time = (h + 24 - hour) + "小时前";
				} else {
					// Falls through to the minute difference, for example 40 - 15 = 25 gives
					// "25分钟前"; an equal minute shows "刚刚".
					if (0 == i - minute) {
						time = "刚刚";
					} else {
						time = (i - minute) + "分钟前";
					}
				}
			}
		}

		return time;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The parsed time fields are not written; the reader rebuilds them from createTime when
	 * needed.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(commentId);
		out.writeInt(songId);
		out.writeString(content);
		out.writeString(createTime);
		out.writeInt(userId);
		out.writeInt(pcommentId);
		out.writeParcelable(user, flags);
	}

	public static final Parcelable.Creator<QMTTComment> CREATOR = new Parcelable.Creator<QMTTComment>() {
		public QMTTComment createFromParcel(Parcel in) {
			return new QMTTComment(in);
		}

		public QMTTComment[] newArray(int size) {
			return new QMTTComment[size];
		}
	};

	private QMTTComment(Parcel _in) {
		commentId = _in.readInt();
		songId = _in.readInt();
		content = _in.readString();
		createTime = _in.readString();
		userId = _in.readInt();
		pcommentId = _in.readInt();
		user = _in.readParcelable(QMTTUser.class.getClassLoader());
	}
}
