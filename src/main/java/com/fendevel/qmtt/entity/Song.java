/*
 * Local song record that can be passed both through Java serialization and as an Android
 * Parcelable. writeToParcel packs all eight fields into one Bundle under string keys, and CREATOR
 * reads the same keys back, so the key names must stay the same in both places. The lyric path
 * uses the literal "LRCPATH" key rather than a constant. A key that is missing from the Bundle
 * reads back as 0 or null.
 */
package com.fendevel.qmtt.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本地音乐
 */
public class Song implements Parcelable, Serializable {

    /**
     * Fixed id so serialized songs stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -4005100909388702388L;
    // 音乐ID
    private static final String SONG_ID = "id";
    // 歌曲名字
    private static final String SONG_SONGNAME = "songname";
    // 歌曲简介
    private static final String SONG_SONGINTRODUCE = "songintroduce";
    // 歌曲类型ID
    private static final String SONG_TYPEID = "typeid";
    // 歌曲路径
    private static final String SONG_FILEPATH = "filepath";
    // 歌曲大小
    private static final String SONG_SIZE = "size";
    // 歌曲时长
    private static final String SONG_DURATION = "duration";
    // 序列化实体类
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {

        @Override
        public Song createFromParcel(Parcel in) {

            Song music = new Song();
            Bundle bundle = new Bundle();
            bundle = in.readBundle();

            // Bundle getters return 0 for a missing int or long key and null for a missing String
            // key.
            music.songId = bundle.getInt(SONG_ID);
            music.songName = bundle.getString(SONG_SONGNAME);
            music.songIntroduce = bundle.getString(SONG_SONGINTRODUCE);
            music.typeid = bundle.getInt(SONG_TYPEID);
            music.filePath = bundle.getString(SONG_FILEPATH);
            music.size = bundle.getString(SONG_SIZE);
            music.duration = bundle.getLong(SONG_DURATION);
            music.lrcPath = bundle.getString("LRCPATH");
            return music;
        }

        // The system uses this to build typed arrays when reading arrays of songs from a parcel.
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
    // 音乐ID本地服务器id
    private int songId;
    // 歌曲名字
    private String songName;
    // 歌曲简介
    private String songIntroduce;
    // 歌曲类型ID
    private int typeid;
    private String filePath;// 歌曲路径
    // 歌曲大小
    private String size;
    // 歌曲时长
    private long duration;
    // 歌词路径
    private String lrcPath;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongIntroduce() {
        return songIntroduce;
    }

    public void setSongIntroduce(String songIntroduce) {
        this.songIntroduce = songIntroduce;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {

        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // All fields go into one Bundle, so the read side depends only on the keys, not on field
        // order.
        Bundle bundle = new Bundle();
        bundle.putInt(SONG_ID, songId);
        bundle.putString(SONG_SONGNAME, songName);
        bundle.putString(SONG_SONGINTRODUCE, songIntroduce);
        bundle.putInt(SONG_TYPEID, typeid);
        bundle.putString(SONG_FILEPATH, filePath);
        bundle.putString(SONG_SIZE, size);
        bundle.putLong(SONG_DURATION, duration);
        bundle.putString("LRCPATH", lrcPath);
        dest.writeBundle(bundle);
    }

}
