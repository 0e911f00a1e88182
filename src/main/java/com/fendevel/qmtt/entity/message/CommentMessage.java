/*
 * Holds one comment notification and turns it into a display line and tap actions.
 * getClickableSpan builds the quoted text from the song, the parent comment and a user. The user
 * is toUser when isSend is true and the logged-in user otherwise, and the method turns that user's
 * name prefix into a pink, tappable link to their home page. The onDo methods each handle one tap
 * target: the message body plays the song alone, the message itself opens the song's comment
 * screen, and the avatar opens a home page. The date getter reformats the stored server time
 * string on every call.
 */
package com.fendevel.qmtt.entity.message;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.player.SongCommentsActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.comment.Comment;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CommentMessage {

    private int commentId;

    private String content;

    private String createTime;

    /**
     * Id of the parent comment as a plain number, kept apart from the pComment object below.
     */
    private int pcommentId;

    private Comment pComment;

    private User toUser;

    private User user;

    private Song song;

    private long songId;

    private long userId;

    /**
     * Results for isSend true: with no parent comment it shows the song name, or a deleted-song
     * notice when the name is empty. With a parent comment it shows toUser's name, a colon and the
     * parent text, or a deleted-comment notice when content is empty or the parent id is 0. For
     * isSend false, the branch starting at the else below applies.
     */
    public SpannableString getClickableSpan(final Context context, boolean isSend) {
        SpannableString spannableInfo = null;
        User finalUser = null;

        if (isSend) {
            if (pComment == null) {
                if(TextUtils.isEmpty(song.getSongName())) {
                    spannableInfo = new SpannableString("该歌曲已经被删除");
                }
                else {
                    spannableInfo = new SpannableString(song.getSongName());
                }
            }
            else {
                if (TextUtils.isEmpty(content) || pComment.getCommentId() == 0) {
                    spannableInfo = new SpannableString("该评论已经被删除");
                }
                else {
                    finalUser = toUser;
                    spannableInfo = new SpannableString(finalUser.getShowName() + ": " + pComment.getContent());
                }
            }
        }
        else {
            // When isSend is false, the same layout uses the logged-in user's name; a null song
            // name reaches SpannableString unchanged here, with no empty-name check.
            if(pComment == null) {
                spannableInfo = new SpannableString(song.getSongName());
            }
            else {
                finalUser = UserViewModel.getLoginUser();
                if(TextUtils.isEmpty(content)) {
                    content = "该评论已经被删除";
                }
                spannableInfo = new SpannableString(finalUser.getShowName() + ": " + pComment.getContent());
            }
        }

        // A notice or song-name line has no user, so it is returned with no link; a user id of 0
        // is treated the same way.
        if(finalUser == null || finalUser.getUserId() == 0L) {
            return spannableInfo;
        }

        // The anonymous span needs a final reference, and finalUser is reassigned above.
        final User finalUser1 = finalUser;
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MusicUtils.toHomePageActivity(context, finalUser1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, 0, finalUser.getShowName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    /**
     * Wraps the single song in a fresh list and starts playback at index 0; a missing song or song
     * id is a no-op.
     */
    public void onDoByContent(Context context) {
        if(song == null || song.getSongId() == null) {
            return;
        }

        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        MusicUtils.playSongs(context, songs, 0);
    }

    /**
     * Opens the comment screen for the song, which is passed as the "intent_song" extra; it does
     * nothing without a song id.
     */
    public void onDoBySelf(Context context) {
        if(song == null || song.getSongId() == null) {
            return;
        }

        Intent intent = new Intent(context, SongCommentsActivity.class);
        intent.putExtra("intent_song", song);
        context.startActivity(intent);
    }

    /**
     * The sender's page wins; when only toUser is set, the logged-in user's page is opened
     * instead, and with neither set nothing happens.
     */
    public void onDoByAvatar(Context context) {
        if(user != null) {
            MusicUtils.toHomePageActivity(context, user);
        }
        else if(toUser != null) {
            MusicUtils.toHomePageActivity(context, UserViewModel.getLoginUser());
        }
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * A null content is returned as "" so callers can concatenate or measure it directly.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        // "2020-01-02 03:04:05" is shown as "2020-01-02 03:04".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // The field keeps the server's value, so each call parses it again; a null field ends
            // with this call throwing, since only ParseException is caught.
            return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createTime));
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

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Comment getpComment() {
        return pComment;
    }

    public void setpComment(Comment pComment) {
        this.pComment = pComment;
    }
}
