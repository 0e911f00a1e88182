/*
 * Models a comment record that carries a songId, its author, the user it replies to and a list of
 * nested replies, and moves the whole tree between Android components as a Parcel. getBetweenTime
 * turns the createTime string, expected as yyyy-MM-dd HH:mm:ss, into a short relative label. It
 * first calls parseData, which fills the cached year to minute fields that the comparison reads.
 * writeToParcel and the private Parcel constructor must list the fields in the same order, and
 * child comments are rebuilt through this class's own CREATOR, so replies nest recursively.
 */
package com.fendevel.qmtt.entity.ugc;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QTComment implements Parcelable {
    private int commentId;
    private String content;
    private String createTime;
    private long userId;
    private int pcommentId;
    private QTUser user;
    private long songId;
    // 回复用户的信息
    private QTUser toUser;
    // 留言的回复列表
    private List<QTComment> childCommentList;

    /**
     * Calendar parts of createTime, cached by parseData, with month 1-based to match the
     * current-time values in getBetweenTime. They stay -1 until parseData runs and are not
     * parceled, so a copy rebuilt from a Parcel only gets them back on its next getBetweenTime
     * call.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;

    public QTComment() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; childCommentList is rebuilt with CREATOR,
     * so each nested reply goes through this same constructor.
     */
    private QTComment(Parcel in) {
        commentId = in.readInt();
        songId = in.readLong();
        content = in.readString();
        createTime = in.readString();
        userId = in.readLong();
        pcommentId = in.readInt();
        user = in.readParcelable(QTUser.class.getClassLoader());
        toUser = in.readParcelable(QTUser.class.getClassLoader());
        childCommentList = in.createTypedArrayList(CREATOR);
    }

    /**
     * Creates the list on first use, so a comment that never gets a reply keeps a null list;
     * duplicates are not checked.
     */
    public void addChildComment(QTComment childComment) {
        if (childCommentList == null) {
            childCommentList = new ArrayList<>();
        }
        childCommentList.add(childComment);
    }

    /**
     * Compares the parsed creation time with now and narrows from year down to minute: an earlier
     * year shows the date without seconds, an earlier month or a gap of two or more days shows
     * MM-dd HH:mm, and closer times give yesterday, hours or minutes. Example: created at hour 22
     * the previous day and now hour 3, currentDay - day is 1 and 3 + 24 - 22 = 5, so the result is
     * 5小时前.
     */
    public String getBetweenTime() {
        String timeStr = "刚刚";
        Calendar currentCalendar = Calendar.getInstance();

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);

        Calendar createCalendar = parseData();

        // 创建时间晚于当前时间时显示"刚刚"
        if (createCalendar != null && !createCalendar.after(currentCalendar)) {
            if (currentYear > year) {
                timeStr = createTime.substring(0, createTime.length() - 3);
            } else {
                // Reached only in the same year, so month and then day can be compared directly
                // without wrapping.
                if (currentMonth > month) {
                    timeStr = createTime.substring(5, createTime.length() - 3);
                } else {
                    if (currentDay - day >= 2) {
                        timeStr = createTime.substring(5, createTime.length() - 3);
                    } else if (currentDay - day == 1 && (currentHour + 24) - hour > 24) {
                        timeStr = "昨天" + createTime.substring(10, createTime.length() - 3);
                    } else if (currentDay == day && currentHour - hour >= 1) {
                        timeStr = (currentHour - hour) + "小时前";
                    } else if (currentDay - day == 1 && (currentHour + 24) - hour <= 24) {
                        timeStr = (currentHour + 24 - hour) + "小时前";
                    } else {
                        // Only the same day and same hour remain here, so the minute fields alone
                        // give the gap; equal minutes show the default label.
                        int minuteDiff = currentMinute - minute;
                        if (minuteDiff == 0) {
                            timeStr = "刚刚";
                        } else {
                            timeStr = minuteDiff + "分钟前";
                        }
                    }
                }
            }
        }
        return timeStr;
    }

    /**
     * Parses createTime and, as a side effect, stores its year, month, day, hour and minute in the
     * cached fields; returns null when HelpTools.isStrEmpty reports createTime empty.
     */
    private Calendar parseData() {
        Calendar calendar = null;
        if (!HelpTools.isStrEmpty(createTime)) {
            try {
                calendar = Calendar.getInstance();
                // The substring offsets in getBetweenTime assume this exact 19-character layout.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(createTime);
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based; adding 1 matches currentMonth in getBetweenTime.
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPcommentId() {
        return pcommentId;
    }

    public void setPcommentId(int pcommentId) {
        this.pcommentId = pcommentId;
    }

    public QTUser getUser() {
        return user;
    }

    public void setUser(QTUser user) {
        this.user = user;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public QTUser getToUser() {
        return toUser;
    }

    public void setToUser(QTUser toUser) {
        this.toUser = toUser;
    }

    public List<QTComment> getChildCommentList() {
        return childCommentList;
    }

    public void setChildCommentList(List<QTComment> childCommentList) {
        this.childCommentList = childCommentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is what the Parcel constructor reads back; a new field has to be added
        // at the same position in both.
        dest.writeInt(commentId);
        dest.writeLong(songId);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeLong(userId);
        dest.writeInt(pcommentId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeTypedList(childCommentList);
    }

    public static final Creator<QTComment> CREATOR = new Creator<QTComment>() {
        @Override
        public QTComment createFromParcel(Parcel in) {
            return new QTComment(in);
        }

        @Override
        public QTComment[] newArray(int size) {
            return new QTComment[size];
        }
    };
}
