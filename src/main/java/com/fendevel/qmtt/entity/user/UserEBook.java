/*
 * Holds one user e-book record (id, book name, baby name, birthday, gender, cover image, creation
 * time, age) and turns its creation time into display text. getMonthAndDay parses createTime in
 * the pattern yyyy-MM-dd HH:mm:ss. It returns a three-slot array: the Chinese month name, a
 * two-digit day, and a relative time label measured against the device clock. The Parcelable
 * members write and read all eight fields in one fixed order, so the object can be passed between
 * Android components.
 */
package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserEBook implements Parcelable {
    private long    ebookId;        //电子书ID
    private String  bookName;       //电子书名称
    private String  babyName;       //宝宝姓名
    private String  babyBirthday;   //出生日期
    private String  babyGender;     //性别
    private String  ebookImg;       //电子书封面
    private String  createTime;     //生成时间
    /**
     * Kept as a string and carried through the parcel like the others; nothing in this class
     * computes it.
     */
    private String age;

    /**
     * Returns [monthName, day, relativeTime]. If createTime does not parse, the ParseException is
     * printed and the array comes back with all three slots null.
     */
    public String[] getMonthAndDay() {
        String[] data = new String[3];
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.CHINA only fixes how the pattern is read. The time zone is the device
            // default, the same one the current-time Calendar below uses, so both sides are
            // compared in one zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = format.parse(createTime);
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so 1 is added to get 1..12 for the switch below; the
            // current month gets the same adjustment.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Days below 10 get a leading zero, e.g. day 5 gives "05".
            data[1] = day < 10 ? "0" + day : String.valueOf(day);
            // Maps 1..12 to the Chinese month name. There is no default branch, and a parsed date
            // always yields a month in 1..12.
            switch (month) {
                case 1:
                    data[0] = "一月";
                    break;
                case 2:
                    data[0] = "二月";
                    break;
                case 3:
                    data[0] = "三月";
                    break;
                case 4:
                    data[0] = "四月";
                    break;
                case 5:
                    data[0] = "五月";
                    break;
                case 6:
                    data[0] = "六月";
                    break;
                case 7:
                    data[0] = "七月";
                    break;
                case 8:
                    data[0] = "八月";
                    break;
                case 9:
                    data[0] = "九月";
                    break;
                case 10:
                    data[0] = "十月";
                    break;
                case 11:
                    data[0] = "十一月";
                    break;
                case 12:
                    data[0] = "十二月";
                    break;
            }

            Calendar instance = Calendar.getInstance();
            int curYear = instance.get(Calendar.YEAR);
            int curMonth = instance.get(Calendar.MONTH) + 1;
            int curDay = instance.get(Calendar.DAY_OF_MONTH);
            int curHour = instance.get(Calendar.HOUR_OF_DAY);
            int curMinute = instance.get(Calendar.MINUTE);
            if (curYear > year) {
                // Earlier year: the last 3 characters (":ss") are dropped, so yyyy-MM-dd HH:mm:ss
                // becomes yyyy-MM-dd HH:mm.
                data[2] = createTime.substring(0, createTime.length() - 3);
            } else if (curMonth > month) {
                // Earlier month: the substring starts at index 5 to drop "yyyy-", leaving MM-dd
                // HH:mm.
                data[2] = createTime.substring(5, createTime.length() - 3);
            } else {
                // Two or more days back gives the same MM-dd HH:mm form.
                if (curDay - day >= 2) {
                    data[2] = createTime.substring(5, createTime.length() - 3);
                } else if (curDay - day == 1 && curHour + 24 - hour > 24) {
                    data[2] = "昨天" + createTime.substring(10, createTime.length() - 3);
                } else if (curDay == day && curHour - hour > 1) {
                    data[2] = curHour - hour + "小时前";
                } else if (curDay == day && curHour - hour == 1 && curMinute > minute) {
                    data[2] = curHour - hour + "小时前";
                } else if (curDay - day == 1 && curHour + 24 - hour <= 24) {
                    data[2] = curHour + 24 - hour + "小时前";
                } else {
                    // The remaining cases count only minutes, and a negative difference wraps by
                    // 60. For example, stored :50 and now :10 gives -40+60 = 20 minutes ago, while
                    // 0 shows "just now".
                    int dif = curMinute - minute;
                    if (dif < 0) {
                        dif += 60;
                    }
                    data[2] = dif == 0 ? "刚刚" : dif + "分钟前";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public String getEbookImg() {
        return ebookImg;
    }

    public void setEbookImg(String ebookImg) {
        this.ebookImg = ebookImg;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserEBook() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; a new field
        // has to go at the same position in both.
        dest.writeLong(this.ebookId);
        dest.writeString(this.bookName);
        dest.writeString(this.babyName);
        dest.writeString(this.babyBirthday);
        dest.writeString(this.babyGender);
        dest.writeString(this.ebookImg);
        dest.writeString(this.createTime);
        dest.writeString(this.age);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected UserEBook(Parcel in) {
        this.ebookId = in.readLong();
        this.bookName = in.readString();
        this.babyName = in.readString();
        this.babyBirthday = in.readString();
        this.babyGender = in.readString();
        this.ebookImg = in.readString();
        this.createTime = in.readString();
        this.age = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<UserEBook> CREATOR = new Parcelable.Creator<UserEBook>() {
        @Override
        public UserEBook createFromParcel(Parcel source) {
            return new UserEBook(source);
        }

        @Override
        public UserEBook[] newArray(int size) {
            return new UserEBook[size];
        }
    };
}
