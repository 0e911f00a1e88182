/*
 * Represents one comment notification in a message list: the comment, its song, the user who
 * commented and the user commented on, and, for replies, the parent comment. getClickableSpan
 * builds the line of text shown under the message. That text is the song name, a deleted
 * placeholder, or a user's name followed by the parent comment, and the name prefix becomes a pink
 * link to that user's home page. The onDo methods are tap handlers that play the song, open its
 * comments screen, or open a user's home page. getCreateTime reformats the stored timestamp and
 * writes the result back into the field.
 */
package com.fendevel.qmtt.entity.interaction;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.player.QTCommentsActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 *  用户消息/给我的评论
 */
public class QTCommentMessage {
    private int commentId;
    private String content;//评论内容
    private String createTime;//创建时间
    private int pcommentId;//上级评论id
    private QTSong song;//评论的歌曲
    private long songId;
    private QTUser toUser;//受评论的用户
    private long userId;
    private QTUser user;//评论人
    private QTComment pComment;

    /**
     * When pComment is null the text is built from song.getSongName(), so song must be set or this
     * call throws. Only a reply whose chosen user is non-null and has a non-zero id gets a
     * clickable span.
     */
    public SpannableString getClickableSpan(final Context context, boolean isSend) {
        SpannableString spannableInfo;
        final QTUser finalUser;
        if (isSend) {
            if (pComment == null) {
                // An empty song name is treated as a deleted song and is replaced by a
                // placeholder.
                if (TextUtils.isEmpty(song.getSongName())) {
                    spannableInfo = new SpannableString("该歌曲已经被删除");
                } else {
                    spannableInfo = new SpannableString(song.getSongName());
                }
                finalUser = null;
            } else {
                // Empty content or a parent comment id of 0 turns the reply into a deleted
                // placeholder with no link.
                if (TextUtils.isEmpty(content) || pComment.getCommentId() == 0) {
                    spannableInfo = new SpannableString("该评论已经被删除");
                    finalUser = null;
                } else {
                    finalUser = toUser;
                    // The name comes first, so the span from 0 to the name's length covers exactly
                    // the name. For example, "abc: nice" links characters 0 to 3.
                    spannableInfo = new SpannableString(finalUser.getShowName() + ": " + pComment.getContent());
                }
            }
        } else {
            if (pComment == null) {
                // Unlike the isSend branch, an empty song name is shown as it is, with no
                // placeholder.
                spannableInfo = new SpannableString(song.getSongName());
                finalUser = null;
            } else {
                finalUser = HelpTools.getUser();
                // This rewrites the content field itself, so getContent returns the placeholder
                // afterwards. The text built below still uses the parent comment's content.
                if (TextUtils.isEmpty(content)) {
                    content = "该评论已经被删除";
                }
                spannableInfo = new SpannableString(finalUser.getShowName() + ": " + pComment.getContent());
            }
        }
        // 用户名部分可点击,跳转到用户主页
        if (finalUser != null && finalUser.getUserLongId() != 0) {
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MusicUtils.toHomePageActivity(context, finalUser);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.pink));
                    // Keeps the name pink and removes the underline that a link draws by default.
                    ds.setUnderlineText(false);
                }
            }, 0, finalUser.getShowName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableInfo;
    }

    //点击内容,播放该歌曲
    public void onDoByContent(Context context) {
        // Does nothing when the song or its id is missing; otherwise it plays the song with an
        // empty list as the list argument.
        if (song == null || song.getSongId() == null) return;
        MusicUtils.playSong(context, new ArrayList<QTSong>(), song);
    }

    //打开歌曲评论页
    public void onDoBySelf(Context context) {
        // Same guard as onDoByContent; the song reaches QTCommentsActivity as the intent_song
        // extra.
        if (song == null || song.getSongId() == null) return;
        Intent intent = new Intent(context, QTCommentsActivity.class);
        intent.putExtra("intent_song", song);
        context.startActivity(intent);
    }

    //点击头像,进入用户主页
    public void onDoByAvatar(Context context) {
        // Prefers the user who commented. When only toUser is set, this opens the page of the user
        // from HelpTools.getUser(), not toUser's page. When neither is set, nothing happens.
        if (user != null) {
            MusicUtils.toHomePageActivity(context, user);
        } else if (toUser != null) {
            MusicUtils.toHomePageActivity(context, HelpTools.getUser());
        }
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * A null value reads as an empty string.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and stores the result back as "yyyy-MM-dd  HH:mm", with two
     * spaces and no seconds. Each call rewrites the field, so later calls parse the already
     * shortened text. On a ParseException the stack trace is printed and the field is returned as
     * it stands.
     */
    public String getCreateTime() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.CHINA);
        try {
            SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = sformat.parse(createTime);
            createTime = sf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPcommentId() {
        return pcommentId;
    }

    public void setPcommentId(int pcommentId) {
        this.pcommentId = pcommentId;
    }

    public QTSong getSong() {
        return song;
    }

    public void setSong(QTSong song) {
        this.song = song;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public QTUser getToUser() {
        return toUser;
    }

    public void setToUser(QTUser toUser) {
        this.toUser = toUser;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public QTUser getUser() {
        return user;
    }

    public void setUser(QTUser user) {
        this.user = user;
    }

    public QTComment getpComment() {
        return pComment;
    }

    public void setpComment(QTComment pComment) {
        this.pComment = pComment;
    }
}
