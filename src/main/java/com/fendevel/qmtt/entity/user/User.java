/*
 * Holds a user profile and turns stored codes into display text: identity and gender labels, a
 * display name built from the baby's name and the parent role, a level icon picked from the title
 * code, and a Chinese age phrase worked out from the birthday. Several getters replace null with
 * an empty string or 0 so that views can use them directly. writeToParcel and the Parcel
 * constructor must keep the same field order. The nested wx object travels as a two-string array,
 * while loc and song travel as Parcelables.
 */
package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.entity.song.Song;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class User implements Parcelable {

    /**
     * Nullable; getUserId reports null as 0.
     */
    private Long userId; // 用户ID
    /**
     * Compared against the Constant identity codes in getIdentityName, getShowName and getAgeZN.
     */
    private int identity; // 身份 (1,妈妈，2爸爸，3其他，4主播)
    private String phone; // 手机号
    private String babyBirthday; // 宝宝生日
    private String babyName; // 宝宝昵称
    private int babyGender; // 宝宝性别
    private String nickname; // 昵称
    private String avatar; // 头像地址(宝宝头像)
    private boolean isImprove; // 是否完善资料
    private String password; // 密码
    private int songCount; // 歌曲数量
    private int followingCount; // 关注数量
    private int followerCount; // 粉丝数
    /**
     * Kept as a string code; getAnchorLevel compares it with "1" to "5".
     */
    private String title; //称号  1萌新，2铜牌，3银牌，4金牌，5钻石
    private String intro; // 简介
    private int webSite;//是否导入
    private String loginToken;//用户令牌
    /**
     * Boxed, so it may be null; isBuyMember counts only a value of exactly 1.
     */
    private Integer isFx;//是否购买会员
    /**
     * Parcelled with writeParcelable and read back with UserLoc's class loader.
     */
    private UserLoc loc;//loc信息
    /**
     * Not parcelled as an object: it is flattened into a two-string array of weixin and wxcode.
     */
    private UserWx wx;//微信信息
    private String shareTitle;

    private int role;// 是否为主播 1主播,0普通用户
    private String openId;//微信登录
    private String uId;
    private boolean selected; // for select
    private Song song;
    private List<Song> songList;

    //查询关注的人
    private boolean following; //被我关注
    private String queryName;

    private boolean root; //标识用户是否开通会员

    public User() {
    }

    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", identity=" + identity +
                ", phone='" + phone + '\'' +
                ", babyBirthday='" + babyBirthday + '\'' +
                ", babyName='" + babyName + '\'' +
                ", babyGender=" + babyGender +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isImprove=" + isImprove +
                ", password='" + password + '\'' +
                ", songCount=" + songCount +
                ", followingCount=" + followingCount +
                ", followerCount=" + followerCount +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", webSite=" + webSite +
                ", loginToken='" + loginToken + '\'' +
                ", isFx=" + isFx +
                ", loc=" + loc +
                ", wx=" + wx +
                ", shareTitle='" + shareTitle + '\'' +
                ", role=" + role +
                ", openId='" + openId + '\'' +
                ", uId='" + uId + '\'' +
                ", selected=" + selected +
                ", song=" + song +
                ", songList=" + songList +
                ", following=" + following +
                ", queryName='" + queryName + '\'' +
                ", root=" + root +
                '}';
    }

    /**
     * Any identity code outside the four cases keeps the default "other" label.
     */
    public String getIdentityName() {
        String showName = "其他";
        switch (identity) {
            case Constant.MOTHER:
                showName = "妈妈";
                break;
            case Constant.FATHER:
                showName = "爸爸";
                break;
            case Constant.OTHER:
                showName = "其他";
                break;
            case Constant.ANCHOR:
                showName = "主播";
                break;
        }
        return showName;
    }

    /**
     * A gender code that matches neither Constant.BOY nor Constant.GIRL yields an empty string.
     */
    public String getBabyGenderName() {
        String showName = "";
        switch (babyGender) {
            case Constant.BOY:
                showName = "男宝宝";
                break;
            case Constant.GIRL:
                showName = "女宝宝";
                break;
        }
        return showName;
    }

    /**
     * Both names empty falls back to a prefix plus userId, so userId 42 gives "萌友42". With only
     * nickname set, the result is the nickname. With babyName "Lily", a MOTHER or FATHER identity
     * gives "Lily的妈妈" or "Lily的爸爸", while OTHER and ANCHOR fall back to the nickname. An identity
     * code outside these cases keeps the prefix-plus-userId default.
     */
    public String getShowName() {
        String showName = "萌友" + userId;
        if (!TextUtils.isEmpty(babyName) || !TextUtils.isEmpty(nickname)) {

            if (TextUtils.isEmpty(babyName)) {
                showName = nickname;
            } else {
                switch (identity) {
                    case Constant.MOTHER:
                        showName = babyName + "的妈妈";
                        break;
                    case Constant.FATHER:
                        showName = babyName + "的爸爸";
                        break;
                    case Constant.OTHER:
                        showName = nickname;
                        break;
                    case Constant.ANCHOR:
                        showName = nickname;
                        break;
                }
            }

        }
        return showName;
    }

    /**
     * Title "3" maps to the silver drawable. A null title or one outside "1" to "5" returns 0,
     * which callers must treat as no icon.
     */
    public int getAnchorLevel() {
        int drawableId = 0;
        if (title != null) {
            if (title.equals("1")) {
                drawableId = R.drawable.ic_user_level_new;
            } else if (title.equals("2")) {
                drawableId = R.drawable.ic_user_level_copper;
            } else if (title.equals("3")) {
                drawableId = R.drawable.ic_user_level_silver;
            } else if (title.equals("4")) {
                drawableId = R.drawable.ic_user_level_gold;
            } else if (title.equals("5")) {
                drawableId = R.drawable.ic_user_level_diamond;
            }
        }
        return drawableId;
    }

    /**
     * The birthday must match the yyyy年MM月dd日 pattern; if parsing fails, the exception is caught
     * and the empty string is returned. Identities OTHER and ANCHOR never get an age.
     */
    public String getAgeZN() {
        String age = "";
        if (TextUtils.isEmpty(babyBirthday)) {
            return age;
        }

        if (identity == Constant.OTHER || identity == Constant.ANCHOR) {
            return age;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(babyBirthday));

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());

            // The year, month and day differences are taken separately and never carried into one
            // another; the branches below do the borrowing themselves.
            int yearInt = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            int monthInt = now.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
            int dayInt = now.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            // The date is in the future only when the first differing part, checked from year to
            // month to day, is negative.
            if (yearInt < 0 || (yearInt == 0 && monthInt < 0) || (yearInt == 0 && monthInt == 0 && dayInt < 0)) {
                age = "未出生";
            } else if (yearInt == 0 && monthInt == 0) {
                age = "宝宝" + dayInt + "天";
            } else if ((yearInt == 0 && monthInt > 0) || (yearInt == 1 && monthInt < 0)) {
                age = monthInt > 0 ? "宝宝" + monthInt + "个月" : "宝宝" + (monthInt + 12) + "个月";
            } else if (yearInt > 0 && monthInt == 0 && dayInt < 0) {
                age = "距宝宝" + yearInt + "岁还有" + Math.abs(dayInt) + "天";
            } else if (yearInt > 0 && monthInt == 0) {
                age = "宝宝" + yearInt + "岁";
            } else if (yearInt > 0) {
                if (monthInt > 0) {
                    age = "宝宝" + yearInt + "岁" + monthInt + "个月";
                } else if (monthInt < 0) {
                    age = "宝宝" + (yearInt - 1) + "岁" + (monthInt + 12) + "个月";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return age;
    }

    /**
     * A null isFx counts as not bought, so the result then depends only on root.
     */
    public boolean isBuyMember() {
        return (isFx != null && isFx == 1) || root;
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
        // Null or empty both come back as "", so callers never see null.
        return TextUtils.isEmpty(babyBirthday) ? "" : babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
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

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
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

    public List<Song> getSongList() {
        return songList;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    /**
     * Reads the same field as isImprove(); setImprove and setIsImprove both write it.
     */
    public boolean getIsImprove() {
        return isImprove;
    }

    public void setIsImprove(boolean improve) {
        isImprove = improve;
    }

    public Long getUserId() {
        // A null userId gives 0, so callers unboxing the result do not hit a null.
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

    public Integer getIsFx() {
        return isFx;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getLoginToken() {
        return TextUtils.isEmpty(loginToken) ? "" : loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * Same field as isRoot(); both exist for callers using either accessor style.
     */
    public boolean getRoot() {
        return root;
    }

    public void setIsFx(Integer isFx) {
        this.isFx = isFx;
    }

    public UserLoc getLoc() {
        return loc;
    }

    public UserWx getWx() {
        return wx;
    }

    public boolean isRoot() {
        return root;
    }

    public void setLoc(UserLoc loc) {
        this.loc = loc;
    }

    public void setWx(UserWx wx) {
        this.wx = wx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeInt(this.identity);
        dest.writeString(this.phone);
        dest.writeString(this.babyBirthday);
        dest.writeString(this.babyName);
        dest.writeInt(this.babyGender);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeByte(this.isImprove ? (byte) 1 : (byte) 0);
        dest.writeString(this.password);
        dest.writeInt(this.songCount);
        dest.writeInt(this.followingCount);
        dest.writeInt(this.followerCount);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeInt(this.webSite);
        dest.writeString(this.loginToken);
        dest.writeValue(this.isFx);
        dest.writeParcelable(this.loc, flags);
        // A null array stands for a null wx. Otherwise, index 0 is weixin and index 1 is wxcode,
        // the argument order the Parcel constructor passes to new UserWx.
        dest.writeStringArray(this.wx == null ? null : new String[]{this.wx.getWeixin(), this.wx.getWxcode()});
        dest.writeString(this.shareTitle);
        dest.writeInt(this.role);
        dest.writeString(this.openId);
        dest.writeString(this.uId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.song, flags);
        // Read back with createTypedArrayList(Song.CREATOR); a null list is written as a null
        // marker and read back as null.
        dest.writeTypedList(this.songList);
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeString(this.queryName);
        dest.writeByte(this.root ? (byte) 1 : (byte) 0);
    }

    protected User(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.identity = in.readInt();
        this.phone = in.readString();
        this.babyBirthday = in.readString();
        this.babyName = in.readString();
        this.babyGender = in.readInt();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.isImprove = in.readByte() != 0;
        this.password = in.readString();
        this.songCount = in.readInt();
        this.followingCount = in.readInt();
        this.followerCount = in.readInt();
        this.title = in.readString();
        this.intro = in.readString();
        this.webSite = in.readInt();
        this.loginToken = in.readString();
        this.isFx = (Integer) in.readValue(Integer.class.getClassLoader());
        this.loc = in.readParcelable(UserLoc.class.getClassLoader());
        // The array read here is the one writeToParcel built from wx, or null when wx was null.
        String[] wx = in.createStringArray();
        this.wx = wx == null ? null : new UserWx(wx[0], wx[1]);
        this.shareTitle = in.readString();
        this.role = in.readInt();
        this.openId = in.readString();
        this.uId = in.readString();
        this.selected = in.readByte() != 0;
        this.song = in.readParcelable(Song.class.getClassLoader());
        this.songList = in.createTypedArrayList(Song.CREATOR);
        this.following = in.readByte() != 0;
        this.queryName = in.readString();
        this.root = in.readByte() != 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Sets only the profile fields; loc, wx, shareTitle, role, openId, uId, song, songList, the
     * selection and follow flags, and root keep their defaults.
     */
    public User(Long userId, int identity, String phone, String babyBirthday, String babyName, int babyGender, String nickname, String avatar, boolean isImprove, String password, int songCount, int followingCount, int followerCount, String title, String intro, int webSite, String loginToken, Integer isFx) {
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
        this.loginToken = loginToken;
        this.isFx = isFx;
    }
}
