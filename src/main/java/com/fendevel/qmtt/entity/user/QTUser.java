/*
 * Holds a user profile for parents and anchors, derives display text from it and carries it
 * between Android components as a Parcel. The identity code picks the role label and the shown
 * name, and decides whether getAgeZN reports a baby's age. title serves both as the anchor level
 * for getAnchorLevel and as the marker isVip checks. writeToParcel writes every field and the
 * protected Parcel constructor reads them back in the same order; QTComment parcels embed this
 * class, so that order also shapes comment parcels.
 */
package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.song.QTSong;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QTUser implements Parcelable {
    /**
     * 用户ID
     */
    private Long userId;
    /**
     * 用户类型：1：妈妈；2：爸爸；3：其他；4：主播
     */
    private int identity;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 宝宝生日
     */
    private String babyBirthday;
    /**
     * 宝宝名字
     */
    private String babyName;
    /**
     * 宝宝性别
     */
    private int babyGender;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像地址
     */
    private String avatar;

    /**
     * 是否完善信息
     */
    private boolean isImprove;
    /**
     * 密码
     */
    private String password;
    /**
     * 歌曲数量
     */
    private int songCount;
    /**
     * 关注的人数
     */
    private int followingCount;
    /**
     * 被关注的人数
     */
    private int followerCount;
    /**
     * 主播等级
     */
    private String title;
    /**
     * 介绍
     */
    private String intro;
    /**
     * 是否关注
     */
    private boolean following;
    /**
     * 搜索用的query名字
     */
    private String queryName;

    /**
     * 主播 的单曲
     */
    private QTSong song;

    private int webSite;

    /**
     * 分享标题
     */
    private String shareTitle;

    private int role;

    private String openId;
    private String uId;
    // 是否选中
    private boolean selected;
    /**
     * Parceled with writeTypedList and rebuilt through QTSong.CREATOR; it stays null unless set.
     */
    private List<QTSong> songList;

    public QTUser() {

    }

    /**
     * Falls back to 其他 for any identity that matches none of the four QTConstant codes.
     */
    public String getIdentityName() {
        String showName = "其他";
        switch (identity) {
            case QTConstant.MOTHER:
                showName = "妈妈";
                break;
            case QTConstant.FATHER:
                showName = "爸爸";
                break;
            case QTConstant.OTHER:
                showName = "其他";
                break;
            case QTConstant.ANCHOR:
                showName = "主播";
                break;
        }
        return showName;
    }

    /**
     * Returns an empty string for any gender code other than BOY or GIRL.
     */
    public String getBabyGenderName() {
        String showName = "";
        switch (babyGender) {
            case QTConstant.BOY:
                showName = "男宝宝";
                break;
            case QTConstant.GIRL:
                showName = "女宝宝";
                break;
        }
        return showName;
    }

    /**
     * Builds the name in this order. With neither babyName nor nickname set it gives 萌友 plus
     * userId, and a null userId prints as null. With no babyName it gives the nickname. Otherwise
     * identity decides: e.g. babyName 小米 with identity MOTHER gives 小米的妈妈. For OTHER or ANCHOR the
     * nickname is used even if empty or null, and an identity matching no code keeps the 萌友 form.
     */
    public String getShowName() {
        String showName = "萌友" + userId;
        if (TextUtils.isEmpty(babyName) && TextUtils.isEmpty(nickname)) {
            return showName;
        }

        if (TextUtils.isEmpty(babyName)) {
            showName = nickname;
        } else {
            switch (identity) {
                case QTConstant.MOTHER:
                    showName = babyName + "的妈妈";
                    break;
                case QTConstant.FATHER:
                    showName = babyName + "的爸爸";
                    break;
                case QTConstant.OTHER:
                    showName = nickname;
                    break;
                case QTConstant.ANCHOR:
                    showName = nickname;
                    break;
            }
        }
        return showName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Maps the title strings 1 to 5 onto level badge drawables; null or any other title, including
     * the 6 that isVip checks, gives 0.
     */
    public int getAnchorLevel() {
        int drawableRes = 0;
        if (title != null) {
            if (title.equals("1")) {
                drawableRes = R.drawable.ic_user_level_new;
            } else if (title.equals("2")) {
                drawableRes = R.drawable.ic_user_level_copper;
            } else if (title.equals("3")) {
                drawableRes = R.drawable.ic_user_level_silver;
            } else if (title.equals("4")) {
                drawableRes = R.drawable.ic_user_level_gold;
            } else if (title.equals("5")) {
                drawableRes = R.drawable.ic_user_level_diamond;
            }
        }
        return drawableRes;
    }

    /**
     * Returns an empty string when there is no birthday, when identity is OTHER or ANCHOR, or when
     * parsing fails.
     */
    public String getAgeZN() {
        if (TextUtils.isEmpty(babyBirthday)) {
            return "";
        }

        if (identity == QTConstant.OTHER || identity == QTConstant.ANCHOR) {
            return "";
        }

        try {
            // Birthdays must follow the yyyy年MM月dd日 pattern; anything else throws ParseException,
            // which is caught below and yields an empty string.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Calendar birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTime(df.parse(babyBirthday));

            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(new Date());

            // Differences are taken field by field without borrowing, so monthDiff and dayDiff can
            // be negative; Calendar.MONTH is zero-based on both sides, so their difference is
            // unaffected.
            int yearDiff = dateCalendar.get(Calendar.YEAR) - birthdayCalendar.get(Calendar.YEAR);
            int monthDiff = dateCalendar.get(Calendar.MONTH) - birthdayCalendar.get(Calendar.MONTH);
            int dayDiff = dateCalendar.get(Calendar.DAY_OF_MONTH) - birthdayCalendar.get(Calendar.DAY_OF_MONTH);

            // A birthday later than today, compared by year, then month, then day, reads as not
            // yet born.
            if (yearDiff < 0 ||
                    (yearDiff == 0 && monthDiff < 0) ||
                    (yearDiff == 0 && monthDiff == 0 && dayDiff < 0)) {
                return "未出生";
            }

            // Same year and month: the age is dayDiff days, e.g. born on the 3rd and today the
            // 20th gives 宝宝17天.
            if (yearDiff == 0 && monthDiff == 0) {
                return "宝宝" + dayDiff + "天";
            } else if ((yearDiff == 0 && monthDiff > 0) || (yearDiff == 1 && monthDiff < 0)) {
                if (monthDiff > 0) {
                    return "宝宝" + monthDiff + "个月";
                } else {
                    return "宝宝" + (monthDiff + 12) + "个月";
                }
            } else if (yearDiff > 0 && monthDiff == 0 && dayDiff < 0) {
                return "距宝宝" + yearDiff + "岁还有" + Math.abs(dayDiff) + "天";
            } else if (yearDiff > 0 && monthDiff == 0) {
                return "宝宝" + yearDiff + "岁";
            } else if (yearDiff > 0) {
                if (monthDiff > 0) {
                    return "宝宝" + yearDiff + "岁" + monthDiff + "个月";
                } else if (monthDiff < 0) {
                    return "宝宝" + (yearDiff - 1) + "岁" + (monthDiff + 12) + "个月";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * getTitle turns a null title into an empty string, so the comparison needs no null check;
     * only the title 6 counts.
     */
    public boolean isVip() {
        if (getTitle().equals("6")) {
            return true;
        }
        return false;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBabyBirthday() {
        // The babyBirthday, babyName, title and intro getters return an empty string in place of
        // null, while the other String getters return the field as is.
        return TextUtils.isEmpty(babyBirthday) ? "" : babyBirthday;
    }

    public void setBabyBirthday(String birthday) {
        this.babyBirthday = birthday;
    }

    public String getBabyName() {
        return TextUtils.isEmpty(babyName) ? "" : babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isImprove() {
        return isImprove;
    }

    public void setImprove(boolean improve) {
        isImprove = improve;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro == null ? "" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public QTSong getSong() {
        return song;
    }

    public void setSong(QTSong song) {
        this.song = song;
    }

    public int getWebSite() {
        return webSite;
    }

    public void setWebSite(int webSite) {
        this.webSite = webSite;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public List<QTSong> getSongList() {
        return songList;
    }

    public void setSongList(List<QTSong> songList) {
        this.songList = songList;
    }

    /**
     * Same field as isImprove; setIsImprove and setImprove both write it.
     */
    public boolean getIsImprove() {
        return isImprove;
    }

    public void setIsImprove(boolean improve) {
        isImprove = improve;
    }

    public Long getUserId() {
        return userId;
    }

    public long getUserLongId() {
        // Unboxes userId, returning 0 when it is null.
        return userId == null ? 0 : userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    /**
     * Sets the sixteen profile fields; shareTitle, role, openId, uId, selected, song and songList
     * keep their defaults.
     */
    public QTUser(Long userId, int identity, String phone, String babyBirthday, String babyName, int babyGender, String nickname, String avatar, boolean isImprove, String password, int songCount, int followingCount, int followerCount, String title, String intro, int webSite) {
        this.userId = userId;
        this.identity = identity;
        this.phone = phone;
        this.babyBirthday = babyBirthday;
        this.babyName = babyName;
        this.babyGender = babyGender;
        this.nickname = nickname;
        this.avatar = avatar;
        this.isImprove = isImprove;
        this.password = password;
        this.songCount = songCount;
        this.followingCount = followingCount;
        this.followerCount = followerCount;
        this.title = title;
        this.intro = intro;
        this.webSite = webSite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; userId goes through
        // writeValue so a null survives, and each boolean travels as a single byte, 1 for true.
        dest.writeValue(userId);
        dest.writeInt(identity);
        dest.writeString(phone);
        dest.writeString(babyBirthday);
        dest.writeString(babyName);
        dest.writeInt(babyGender);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeByte(isImprove ? (byte) 1 : (byte) 0);
        dest.writeString(password);
        dest.writeInt(songCount);
        dest.writeInt(followingCount);
        dest.writeInt(followerCount);
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeInt(webSite);
        dest.writeString(shareTitle);
        dest.writeInt(role);
        dest.writeString(openId);
        dest.writeString(uId);
        dest.writeByte((byte) (selected ? 1 : 0));
        // writeParcelable stores song together with its class name, and the read side uses
        // QTSong's class loader; writeTypedList stores no class info, so reading songList relies
        // on QTSong.CREATOR.
        dest.writeParcelable(song, flags);
        dest.writeTypedList(songList);
    }

    protected QTUser(Parcel in) {
        // readValue with Long's class loader restores the boxed userId, or null if null was
        // written.
        userId = (Long) in.readValue(Long.class.getClassLoader());
        identity = in.readInt();
        phone = in.readString();
        babyBirthday = in.readString();
        babyName = in.readString();
        babyGender = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        isImprove = in.readByte() != 0;
        password = in.readString();
        songCount = in.readInt();
        followingCount = in.readInt();
        followerCount = in.readInt();
        title = in.readString();
        intro = in.readString();
        webSite = in.readInt();
        shareTitle = in.readString();
        role = in.readInt();
        openId = in.readString();
        uId = in.readString();
        selected = in.readByte() != 0;
        song = in.readParcelable(QTSong.class.getClassLoader());
        songList = in.createTypedArrayList(QTSong.CREATOR);
    }

    public static final Creator<QTUser> CREATOR = new Creator<QTUser>() {
        @Override
        public QTUser createFromParcel(Parcel source) {
            return new QTUser(source);
        }

        @Override
        public QTUser[] newArray(int size) {
            return new QTUser[size];
        }
    };
}
