/*
 * Carries one page of query results, with the page's songs, total count, page number, source song
 * and a recommend flag, and can be passed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order.
 */
package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类、专辑、演唱风格选取歌曲信息
 *
 */
public class QMTTPageSong implements Parcelable {

    /**
     * 歌曲列表查询成功
     */
    public static final int SONGS_QUERY_SUCCESS = 60003;

    /**
     * 歌曲列表查询失败
     */
    public static final int SONGS_QUERY_FAIL = 60002;

    /**
     * 歌曲列表查询开始
     */
    public static final int SONGS_QUERY_START = 60001;

    /**
     * 歌曲列表查询结束
     */
    public static final int SONGS_QUERY_FINISH = 60004;

    /**
     * 总量
     */
    private int totalCount;

    /**
     * 歌曲列表
     */
    private List<QMTTSong> songList;

    /**
     * 当前页码
     */
    private int mPageNo;

    /**
     * 来源歌曲
     */
    private QMTTSong mFromSong;

    /**
     * 是否推荐
     */
    private boolean recommend;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<QMTTSong> getSongList() {
        return songList;
    }

    public void setSongList(List<QMTTSong> songList) {
        this.songList = songList;
    }

    public QMTTSong getFromSong() {
        return mFromSong;
    }

    public void setFromSong(QMTTSong fromSong) {
        mFromSong = fromSong;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int mPageNo) {
        this.mPageNo = mPageNo;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as totalCount, songList, mPageNo, mFromSong; the constructor reads them
        // back in exactly this order.
        dest.writeInt(totalCount);
        // writeTypedList needs each QMTTSong to be Parcelable, and the reader rebuilds them with
        // QMTTSong.CREATOR.
        dest.writeTypedList(songList);
        dest.writeInt(mPageNo);
        dest.writeParcelable(mFromSong, flags);
    }

    private QMTTPageSong(Parcel in) {
        totalCount = in.readInt();
        // readTypedList fills an existing list, so a fresh one is created first; a songList
        // written as null comes back as this empty list.
        songList = new ArrayList<QMTTSong>();
        in.readTypedList(songList, QMTTSong.CREATOR);
        mPageNo = in.readInt();
        mFromSong = in.readParcelable(QMTTSong.class.getClassLoader());
    }

    public static final Parcelable.Creator<QMTTPageSong> CREATOR = new Parcelable.Creator<QMTTPageSong>() {
        @Override
        public QMTTPageSong createFromParcel(Parcel in) {
            return new QMTTPageSong(in);
        }

        @Override
        public QMTTPageSong[] newArray(int size) {
            return new QMTTPageSong[size];
        }
    };

}
