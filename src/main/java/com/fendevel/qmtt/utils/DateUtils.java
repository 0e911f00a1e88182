/*
 * Parses and formats date strings and millisecond values with SimpleDateFormat in Locale.CHINA,
 * and compares them with the device clock through Calendar in the default time zone. The three day
 * checks parse a string into a Calendar and compare it with a Calendar set to now; any exception
 * there is printed and the answer becomes false. getAge splits the gap between a parsed date and
 * now into years, months and days with borrowing. A new formatter is built on every call, so no
 * state is shared.
 */
package com.fendevel.qmtt.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 判断时间是否是今日
     *
     * @param sDate 时间
     * @return 时间是今日返回 true，反之为 false
     */
    public static boolean isToday(String sDate) {
        // Starts as true and is cleared on a mismatch or an exception, so a string without the
        // time part, such as "2024-01-01", fails to parse and returns false.
        boolean b = true;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = format.parse(sDate);
            Calendar time = Calendar.getInstance();
            time.setTime(date);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // 比较年月日，判断是否同一天
            if (today.get(Calendar.YEAR) != time.get(Calendar.YEAR)
                    || today.get(Calendar.MONTH) != time.get(Calendar.MONTH)
                    || today.get(Calendar.DATE) != time.get(Calendar.DATE)) {
                b = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * 判断时间是否是今日
     *
     * @param sDate 时间
     * @return 时间是今日返回 true，反之为 false
     */
    public static boolean isDateToday(String sDate) {
        boolean b = true;
        try {
            // DateFormat.parse(String) does not need to consume the whole string, so a full
            // "yyyy-MM-dd HH:mm:ss" value also parses here and its time part is ignored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(sDate);
            Calendar time = Calendar.getInstance();
            time.setTime(date);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // 比较年月日，判断是否同一天
            if (today.get(Calendar.YEAR) != time.get(Calendar.YEAR)
                    || today.get(Calendar.MONTH) != time.get(Calendar.MONTH)
                    || today.get(Calendar.DATE) != time.get(Calendar.DATE)) {
                b = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * 判断时间是否是昨日
     *
     * @param sDate 时间
     * @return 时间是昨日返回 true，反之 false
     */
    public static boolean isYesterday(String sDate) {
        boolean b = true;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(sDate);
            Calendar time = Calendar.getInstance();
            time.setTime(date);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            // Moving now back one day lets Calendar roll over the month and year. On 2021-01-01
            // the target becomes 2020-12-31, day 366 of a leap year, so "2020-12-31" returns true.
            today.add(Calendar.DATE, -1);
            // 比较年是否相同
            if (today.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
                b = false;
            } else {
                // 判断是否为昨日同一天
                if (today.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
                    b = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * 获取时间的年龄
     *
     * @param birDate 时间
     * @param pattern 指定时间格式
     * @return 0 -- 年，1 -- 月, 2--日
     */
    public static int[] getAge(String birDate, String pattern) {
        // Stays {0, 0, 0} if parsing fails, because the exception is caught before anything has
        // been written.
        int[] age = new int[3];
        try {
            Calendar birCal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = format.parse(birDate);
            birCal.setTime(date);
            // 获取年龄
            Calendar curCal = Calendar.getInstance();
            curCal.setTime(new Date());
            // 获取当前时间年月日
            int birYear = birCal.get(Calendar.YEAR);
            int birMonth = birCal.get(Calendar.MONTH);
            int birDay = birCal.get(Calendar.DAY_OF_MONTH);
            int curYear = curCal.get(Calendar.YEAR);
            int curMonth = curCal.get(Calendar.MONTH);
            int curDay = curCal.get(Calendar.DAY_OF_MONTH);
            age[0] = curYear - birYear;
            age[1] = curMonth - birMonth;
            age[2] = curDay - birDay;
            // 判断当前时间是否未到生日
            if (age[0] > 0 && (age[1] < 0 || (age[1] == 0 && age[2] < 0))) {
                age[0]--;
            }

            if (age[1] < 0) {
                age[1] = age[1] + 12;
            }

            if (age[2] < 0) {
                // The day borrow uses the length of the birth month. With a 31-day month: 31 - 20
                // + 10 = 21. The month is then decremented for the borrow.
                age[2] = birCal.getActualMaximum(Calendar.DAY_OF_MONTH) - birDay + curDay;
                // In that example February 2000 has 29 days, so the days become 29 - 10 + 5 = 24
                // and the months drop from 11 to 10, giving {23, 10, 24}. A zero month difference
                // can fall to -1 here and then wraps to 11.
                age[1]--;
                if (age[1] < 0) {
                    age[1] = age[1] + 12;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * 格式化时间
     *
     * @param time 单位毫秒
     * @return string time
     */
    public static String formatTime(long time) {
        // The value is formatted as a clock time, so only minutes and seconds appear and durations
        // of an hour or more wrap around, unlike formatDotTime.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
        return formatter.format(time);
    }

    /**
     * 格式时间
     *
     * @param formatStr 时间格式
     */
    public static String formatData(String formatStr) {
        if (TextUtils.isEmpty(formatStr)) formatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr, Locale.CHINA);
        Date curDate = new Date();
        return formatter.format(curDate);
    }


    /**
     * 格式时间
     *
     * @param formatStr 时间格式
     * @param time      毫秒
     */
    public static String formatData(long time, String formatStr) {
        if (TextUtils.isEmpty(formatStr)) formatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr, Locale.CHINA);
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed long is
        // formatted as that instant.
        return formatter.format(time);
    }

    /**
     * 格式化时间
     *
     * @param milliseconds 单位毫秒
     */
    public static String formatDotTime(long milliseconds) {
        // Milliseconds are truncated to whole seconds and minutes are not capped: 125000 ms gives
        // 02'05" and 3725000 ms gives 62'05".
        long time = milliseconds / 1000;
        long min = time / 60;
        long sec = time % 60;
        return (min < 10 ? "0" + min : String.valueOf(min)) + "\'"
                + (sec < 10 ? "0" + sec : String.valueOf(sec)) + "\"";
    }
}
