/*
 * Describes an activity whose begin and end times arrive as text in yyyy-MM-dd HH:mm:ss form. From
 * these it derives a short display range and whether the activity is upcoming, running or over.
 * Both derived getters parse the two strings again on every call, using the device clock and
 * default time zone. They swallow any failure, returning an empty range or the not-started state.
 */
package com.fendevel.qmtt.entity.conf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 活动实体
 */
public class QTActivity {
    /**
     * getActivityState returns one of these three values.
     */
    public static final int ACTIVITY_STATE_UNDO = 0;  //活动未进行
    public static final int ACTIVITY_STATE_DOING = 1;  //活动进行中
    public static final int ACTIVITY_STATE_DONE = 2;  //活动已结束

    private int activityId;
    private String activityName;
    private String description;
    private String beginTime;
    private String endTime;
    private String activityImg;
    private long userCount;
    private String activityUrl;
    /**
     * A value of 1 means joined; getJoined reads any other value as false.
     */
    private int joined;

    /**
     * Picks the shortest format that still tells begin and end apart. Different years give
     * year.month.day on both sides, the same calendar day gives only hours and minutes, and
     * different days in one year give month.day. A missing or malformed time makes parse throw;
     * the exception is printed and the empty string is returned.
     */
    public String getBetweenTime() {
        String betweenTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beginTime = sdf.parse(this.beginTime);
            Date endTime = sdf.parse(this.endTime);

            Calendar calendarBegin = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            calendarBegin.setTime(beginTime);
            calendarEnd.setTime(endTime);

            final SimpleDateFormat sdfF;
            if (calendarBegin.get(Calendar.YEAR) != calendarEnd.get(Calendar.YEAR)) {
                sdfF = new SimpleDateFormat("yyyy.MM.dd");
            } else {
                // Comparing the day of year identifies the same calendar day only because the
                // years were already found equal.
                if (calendarBegin.get(Calendar.DAY_OF_YEAR) == calendarEnd.get(Calendar.DAY_OF_YEAR)) {
                    sdfF = new SimpleDateFormat("HH:mm");
                } else {
                    sdfF = new SimpleDateFormat("MM.dd");
                }
            }
            betweenTime = sdfF.format(beginTime) + "-" + sdfF.format(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return betweenTime;
    }

    /**
     * A current time exactly equal to begin or end is neither before begin nor after end, so it
     * counts as running. If either string fails to parse, the state stays ACTIVITY_STATE_UNDO.
     */
    public int getActivityState() {
        int state = ACTIVITY_STATE_UNDO;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beginTime = sdf.parse(this.beginTime);
            Date endTime = sdf.parse(this.endTime);
            Date now = new Date();

            if (now.before(beginTime)) {
                state = ACTIVITY_STATE_UNDO;
            } else if (now.after(endTime)) {
                state = ACTIVITY_STATE_DONE;
            } else {
                state = ACTIVITY_STATE_DOING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public boolean getJoined() {
        return joined == 1;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getUserCount() {
        return userCount;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
