package com.fendevel.qmtt.entity.interaction;

import android.content.Context;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import java.util.ArrayList;

/**
 * A system message of the QT version: 0 a notice (text), 1 a user followed me (user), 2 a user liked my song (user, song).
 */
public class QTSystemMessage {

    private int messageId;
    private int messageType;
    private String text;
    private String createTime;
    private QTUser user;
    private QTSong song;

    public QTSystemMessage() {
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public QTUser getUser() {
        return user;
    }

    public void setUser(QTUser user) {
        this.user = user;
    }

    public QTSong getSong() {
        return song;
    }

    public void setSong(QTSong song) {
        this.song = song;
    }

    /**
     * Plays the message's song; nothing when it has none.
     */
    public void onDoByContent(Context context) {
        if (song == null || song.getSongId() == null) return;
        MusicUtils.playSong(context, new ArrayList<QTSong>(), song);
    }

    /**
     * Opens the sender's home page; nothing for a system notice.
     */
    public void onDoByAvatar(Context context) {
        if (user != null) {
            MusicUtils.toHomePageActivity(context, user);
        }
    }
}
