package com.fendevel.qmtt.entity.comment;

import android.os.Parcel;
import android.os.Parcelable;
import com.fendevel.qmtt.entity.user.User;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A comment on a song with its replies (childCommentList).
 */
public class Comment implements Parcelable {

    private int commentId;
    private String content;
    private String createTime;
    private long songId;
    private long userId;
    private int pcommentId;
    private User user;
    private User toUser;
    private List<Comment> childCommentList;

    public Comment() {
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

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public List<Comment> getChildCommentList() {
        return childCommentList;
    }

    public void setChildCommentList(List<Comment> childCommentList) {
        this.childCommentList = childCommentList;
    }

    /**
     * createTime ("yyyy-MM-dd HH:mm:ss") as a label relative to now: 刚刚, n分钟前, n小时前, 昨天 HH:mm,
     * MM-dd HH:mm, or the full date of an earlier year.
     */
    public String getBetweenTime() {
        if (createTime == null || createTime.length() < 16) {
            return "刚刚";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createTime);
        } catch (ParseException e) {
            return createTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.after(now)) {
            return "刚刚";
        }
        if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
            return createTime.substring(0, 16);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
        long minutes = (now.getTimeInMillis() - c.getTimeInMillis()) / 60000;
        if (days >= 2) {
            return createTime.substring(5, 16);
        }
        if (days == 1 && minutes >= 24 * 60) {
            return "昨天" + createTime.substring(10, 16);
        }
        if (minutes >= 60) {
            return minutes / 60 + "小时前";
        }
        return minutes <= 0 ? "刚刚" : minutes + "分钟前";
    }

    protected Comment(Parcel in) {
        commentId = in.readInt();
        content = in.readString();
        createTime = in.readString();
        songId = in.readLong();
        userId = in.readLong();
        pcommentId = in.readInt();
        user = (User) in.readValue(Comment.class.getClassLoader());
        toUser = (User) in.readValue(Comment.class.getClassLoader());
        childCommentList = (List<Comment>) in.readValue(Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeLong(songId);
        dest.writeLong(userId);
        dest.writeInt(pcommentId);
        dest.writeValue(user);
        dest.writeValue(toUser);
        dest.writeValue(childCommentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
