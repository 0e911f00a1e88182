/*
 * An anchor event record whose begin and end times arrive as "yyyy-MM-dd HH:mm:ss" strings.
 * getBetweenTime turns them into a short display range, and getActivityState compares them with
 * the current time to return one of the three state constants. Both methods catch every parse
 * failure, print the stack trace and fall back to "" or ACTIVITY_STATE_UNDO. The joined flag is
 * stored as an int and exposed as a boolean.
 */
package com.fendevel.qmtt.entity.conf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 主播活动
 */
public class Activity {
    // 活动状态
    // 0 未开始
    public static final int ACTIVITY_STATE_UNDO = 0;
    // 1 进行中
    public static final int ACTIVITY_STATE_DOING = 1;
    // 2 已完成
    public static final int ACTIVITY_STATE_DONE = 2;
    private int activityId;
    private String activityImg;
    private String activityName;
    private String activityUrl;
    /**
     * Expected in "yyyy-MM-dd HH:mm:ss" form, as is endTime; both methods that compute from them
     * parse with that pattern.
     */
    private String beginTime;
    private String description;
    private String endTime;
    private long userCount;
    /**
     * Only 1 is reported as joined by getJoined.
     */
    private int joined;


    /**
     * 活动的起始时间
     */
    public String getBetweenTime() {
        // Stays empty if either time is null or malformed, because the parse throws and the catch
        // block leaves this value unchanged.
        String dateStr = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date beginDate = dateFormat.parse(beginTime);
            Date endDate = dateFormat.parse(endTime);
            Calendar beginCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            beginCalendar.setTime(beginDate);
            endCalendar.setTime(endDate);
            // The output pattern shrinks with how far apart the two times are: different years use
            // year.month.day, the same day uses hour:minute only, and otherwise month.day is used.
            if (beginCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            } else {
                // Day-of-year is compared only after the years match, so equal values here really
                // mean the same calendar day.
                if (beginCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR)) {
                    dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                } else {
                    dateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
                }
            }
            dateStr = dateFormat.format(beginDate) + "-" + dateFormat.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 根据当前日期获取活动状态
     */
    public int getActivityState() {
        // Also the result when parsing fails, since the catch block leaves this initial value in
        // place.
        int state = ACTIVITY_STATE_UNDO;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beginDate = dateFormat.parse(beginTime);
            Date endDate = dateFormat.parse(endTime);
            Date now = new Date();
            // before and after are strict comparisons, so a current time exactly equal to the
            // begin or end time counts as ACTIVITY_STATE_DOING.
            if (now.before(beginDate)) {
                state = ACTIVITY_STATE_UNDO;
            } else if (now.after(endDate)) {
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
        // Any stored value other than 1, including the default 0, reads as not joined.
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

    public void setJoined(int joined) {
        this.joined = joined;
    }
}
