/*
 * Maps one user hit from a search response, with fastjson filling each field from its annotated
 * JSON key. getAvatar resolves the avatar URL, and toUser copies the profile counts and identity
 * into the app's User model. Which of the two avatar fields is used depends on yunflag, so both
 * must be filled as the response supplies them.
 */
package com.fendevel.qmtt.entity.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.StringUtils;

public class SearchUser {

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "userid")
    private long userId;

    @JSONField(name = "avatarfilepath")
    private String avatar;

    @JSONField(name = "avatarfilename")
    private String avatarName;

    /**
     * Arrives as a number; toUser hands it to User as its decimal string, so 3 becomes "3".
     */
    @JSONField(name = "title")
    private int title;

    @JSONField(name = "yunflag")
    private int yunflag;

    @JSONField(name = "followercount")
    private int followerCount;

    @JSONField(name = "followingcount")
    private int followingCount;

    @JSONField(name = "songcount")
    private int songCount;

    @JSONField(name = "is_fx")
    private int isFx;

    /**
     * Creates a fresh User each call; the avatar goes through getAvatar, so the User receives the
     * resolved URL rather than either raw field.
     */
    public User toUser() {
        User user = new User();
        user.setUserId(userId);
        user.setAvatar(getAvatar());
        user.setNickname(nickname);
        user.setTitle(String.valueOf(title));
        user.setFollowerCount(followerCount);
        user.setFollowingCount(followingCount);
        user.setSongCount(songCount);
        user.setIsFx(isFx);
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * With yunflag 1, the file name is resolved; any other value resolves the file path. Both go
     * through StringUtils.findFileUrlPath with the "avatar" kind.
     */
    public String getAvatar() {
        return StringUtils.findFileUrlPath("avatar", yunflag == 1 ? avatarName : avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public int getYunflag() {
        return yunflag;
    }

    public void setYunflag(int yunflag) {
        this.yunflag = yunflag;
    }

    public int getIsFx() {
        return isFx;
    }

    public void setIsFx(int isFx) {
        this.isFx = isFx;
    }
}
