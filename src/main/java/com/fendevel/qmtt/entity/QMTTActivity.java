/*
 * Describes one activity whose beginTime and endTime are strings in yyyy-MM-dd HH:mm:ss form.
 * getBetweenTime turns the pair into a short display range, and getActivityState compares it with
 * the device clock to yield one of the three state constants. Both methods parse the strings on
 * every call and fall back to a default value when parsing throws.
 */
package com.fendevel.qmtt.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QMTTActivity {

	public static final int ACTIVITY_STATE_UNDO = 0;
	public static final int ACTIVITY_STATE_DOING = 1;
	public static final int ACTIVITY_STATE_DONE = 2;
	
	private int activityId;
	private String activityImg;
	private String activityName;
	private String beginTime;
	private String endTime;
	private String description;
	private long userCount;
	private String activityUrl;
	private int joined;

	/**
	 * Picks the coarsest format that still tells the ends apart: year.month.day across years,
	 * month.day for different days within one year, and hours:minutes within one day. If either
	 * string is null or malformed, the exception is logged and an empty string is returned.
	 */
	public String getBetweenTime() {
		String time = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beginDate = sdf.parse(beginTime);
			Date endDate = sdf.parse(endTime);
			Calendar beginCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			beginCalendar.setTime(beginDate);
			endCalendar.setTime(endDate);
			String format;
			// Calendar fields use the default time zone, the same zone SimpleDateFormat parsed
			// with.
			if (beginCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
				format = "yyyy.MM.dd";
			} else {
				if (beginCalendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR)) {
					// Same day in the same year uses hours and minutes, e.g.
					// 10:05:30 to 18:00:00 gives "10:05-18:00".
					format = "HH:mm";
				} else {
					format = "MM.dd";
				}
			}
			SimpleDateFormat sameYear = new SimpleDateFormat(format);
			time = sameYear.format(beginDate) + "-" + sameYear.format(endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public int getActivityState() {
		int result = ACTIVITY_STATE_UNDO;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beginDate = sdf.parse(beginTime);
			Date endDate = sdf.parse(endTime);
			Date nowDate = new Date();
			// Both ends count as inclusive: a current time exactly equal to beginTime or endTime
			// yields DOING. A parse failure leaves the UNDO default.
			if (nowDate.before(beginDate)) result = ACTIVITY_STATE_UNDO;
			else if (nowDate.after(endDate)) result = ACTIVITY_STATE_DONE;
			else result = ACTIVITY_STATE_DOING;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Only the stored value 1 counts as joined; 0 or any other value reads as false.
	 */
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
