/*
 * Holds one notification message, with its user, two QMTTComment slots, a song, a title and a
 * creation time string, and can be passed between Android components as a Parcelable.
 * getBetweenTime parses the creation time and compares its calendar fields with the device clock
 * to build a short relative label. writeToParcel and the private Parcel constructor share one
 * field order.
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
 * 通知消息实体
 */
public class QMTTMessage implements Parcelable {

    public static final int TYPE_SYSTEM = 0;

    public static final int TYPE_ATTENTION = 1;

    public static final int TYPE_PRAISE = 2;

    public static final int TYPE_COMMENT = 3;

    public static final int TYPE_REPLY = 4;

    /**
     * Checks run from coarsest to finest and the first match returns, so each later check only
     * sees a creation time whose year and month are not earlier than the current ones.
     */
    public String getBetweenTime() {
        // Returned unchanged when HelpTools.isStrEmpty rejects createTime.
        String betweenTime = "刚刚";

        Calendar currentDate = Calendar.getInstance();

        int cYear = currentDate.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added here and for the parsed time to keep both on
        // the 1 to 12 scale.
        int cMonth = currentDate.get(Calendar.MONTH) + 1;
        int cDay = currentDate.get(Calendar.DAY_OF_MONTH);
        int cHour = currentDate.get(Calendar.HOUR_OF_DAY);
        int cMinute = currentDate.get(Calendar.MINUTE);

        if (!HelpTools.isStrEmpty(createTime)) {
            // If parsing throws, these stay at -1, so the year check below (current year greater
            // than -1) returns the trimmed raw string.
            int year = -1;
            int month = -1;
            int day = -1;
            int hour = -1;
            int minute = -1;

            try {
                // The substring offsets below rely on this 19-character layout: index 5 skips
                // yyyy-, index 10 is the space before the time, and length minus 3 drops :ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(createTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (cYear > year) {
                // Earlier year gives yyyy-MM-dd HH:mm.
                betweenTime = createTime.substring(0, createTime.length() - 3);
                return betweenTime;
            }
            if (cMonth > month) {
                // Earlier month gives MM-dd HH:mm, without year or seconds.
                betweenTime = createTime.substring(5, createTime.length() - 3);
                return betweenTime;
            }
            if (cDay - day >= 2) {
                betweenTime = createTime.substring(5, createTime.length() - 3);
                return betweenTime;
            }
            // Previous day and more than 24 clock hours back: now 09, created 08 gives 9 + 24 - 8
            // = 25, so the label is 昨天 followed by the space and HH:mm taken from index 10.
            if (cDay - day == 1 && cHour + 24 - hour > 24) {
                betweenTime = "昨天" + createTime.substring(10, createTime.length() - 3);
                return betweenTime;
            }
            // Same day and at least one hour earlier; only hour fields count, so created 13:50 and
            // now 14:05 gives 1小时前.
            if (cDay == day && cHour - hour >= 1) {
                betweenTime = (cHour - hour) + "小时前";
                return betweenTime;
            }
            // Previous day but within 24 clock hours: now 09, created 15 gives 9 + 24 - 15 =
            // 18小时前.
            if (cDay - day == 1 && cHour + 24 - hour <= 24) {
                betweenTime = (cHour + 24 - hour) + "小时前";
                return betweenTime;
            }
            // Reached when the day matches and the hour difference is below one, e.g. 14:05 minus
            // 14:02 gives 3分钟前.
            int min = cMinute - minute;
            if (min == 0) {
                betweenTime = "刚刚";
                return betweenTime;
            } 
            betweenTime = min + "分钟前";
        }
        return betweenTime;
    }

    private int messageId;

    private int messageType;

    private String createTime;

    private QMTTUser user;

    private QMTTComment comment;

    private QMTTComment pcomment;

    private QMTTSong song;

    private String title;

    public QMTTSong getSong() {
        return song;
    }

    public void setSong(QMTTSong song) {
        this.song = song;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QMTTComment getComment() {
        return comment;
    }

    public void setComment(QMTTComment comment) {
        this.comment = comment;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public QMTTUser getUser() {
        return user;
    }

    public void setUser(QMTTUser user) {
        this.user = user;
    }

    public QMTTComment getPcomment() {
        return pcomment;
    }

    public void setPcomment(QMTTComment pcomment) {
        this.pcomment = pcomment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor one for one; reordering
        // either side makes fields read the wrong values.
        dest.writeParcelable(song, flags);
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(pcomment, flags);
        dest.writeInt(messageType);
        dest.writeInt(messageId);
        dest.writeParcelable(user, flags);
    }

    private QMTTMessage(Parcel in) {
        song = in.readParcelable(QMTTSong.class.getClassLoader());
        createTime = in.readString();
        title = in.readString();
        comment = in.readParcelable(QMTTComment.class.getClassLoader());
        pcomment = in.readParcelable(QMTTComment.class.getClassLoader());
        messageType = in.readInt();
        messageId = in.readInt();
        user = in.readParcelable(QMTTUser.class.getClassLoader());

    }

    public static final Parcelable.Creator<QMTTMessage> CREATOR = new Parcelable.Creator<QMTTMessage>() {
        @Override
        public QMTTMessage createFromParcel(Parcel in) {
            return new QMTTMessage(in);
        }

        @Override
        public QMTTMessage[] newArray(int size) {
            return new QMTTMessage[size];
        }
    };

}
