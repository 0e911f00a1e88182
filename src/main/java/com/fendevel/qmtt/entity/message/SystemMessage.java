package com.fendevel.qmtt.entity.message;

import android.content.Context;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;
import java.util.ArrayList;

/**
 * A system message: 0 a notice from the system (text), 1 a user followed me (user), 2 a user liked my song (user, song).
 */
public class SystemMessage {

    private int messageId;
    private int messageType;
    private String text;
    private String createTime;
    private User user;
    private Song song;

    public SystemMessage() {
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Song getSong() {
        return song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    /**
     * Plays the message's song alone; nothing when it has none.
     */
    public void onDoByContent(Context context) {
        if (song == null || song.getSongId() == null) {
            return;
        }
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        MusicUtils.playSongs(context, songs, 0);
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
