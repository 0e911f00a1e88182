/*
 * Shows a paged list of songs fetched from the server and lets the user preview one by tapping it.
 * onViewCreated wires the pull-to-refresh listener, creates a MediaPlayer and loads page one.
 * getRecordBgm replaces or appends to mSongs, which the adapter reads directly. Taps go through
 * onItemClick, which either starts playMusic for a new song or toggles pause and resume for the
 * selected one, and the player callbacks move mState forward. mPlaySong and mState are shared by
 * the click handler, the player callbacks and the adapter, which redraws the highlighted row from
 * them after each change.
 */
package com.fendevel.qmtt.module.record.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseFragment;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录歌歌曲选择页
 */
public class RecordSuggestSongFragment extends BaseFragment implements MediaPlayer.OnPreparedListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, AdapterView.OnItemClickListener {
    private XListView mListView;
    private MediaPlayer mMediaPlayer;
    private MyAdapter mAdapter;
    /**
     * Playback state codes as set in this class: -1 nothing playing, 1 preparing after
     * prepareAsync, 2 playing, 3 paused.
     */
    private int mState;

    /**
     * Backing list shared by reference with the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private final List<QMTTSong> mSongs = new ArrayList<>();

    /**
     * Song currently selected for preview, compared to rows by song id rather than by object
     * identity. It is null before any tap and again after playback completes.
     */
    private QMTTSong mPlaySong;
    /**
     * 1-based page index for the next request; onLoadFailed never lowers it below 1.
     */
    private int mPageNo = 1;

    /**
     * Returns the selected preview song, which is null before any tap and after the song finishes
     * playing.
     */
    public QMTTSong getPlaySong() {
        return this.mPlaySong;
    }

    public RecordSuggestSongFragment() {
        this.mState = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setSelector(R.drawable.selector_white_bg);
        // Load-more stays off until a response shows the server holds more songs than are loaded.
        mListView.setPullLoadEnable(false);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener(this);
        // The adapter gets mSongs itself, so later changes to the list only need
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page one, and the success handler then clears mSongs
                // before adding.
                mPageNo = 1;
                getRecordBgm();
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and is rolled back if the
                // request fails.
                mPageNo++;
                getRecordBgm();
            }
        });

        // The player is created after the list is set up and is released in onDestroy. A
        // recreated view releases the old player before making a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mState = -1;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        getRecordBgm();
    }

    /**
     * Starts a preview of song. reset returns the player to idle so a new source can be set even
     * while another song plays, and prepareAsync buffers without blocking, with onPrepared
     * starting playback. If setting the source throws, the error is only printed and mState is
     * left unchanged.
     */
    private void playMusic(QMTTSong song) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(song.getSongFileUrl());
            mMediaPlayer.prepareAsync();// 缓冲资源
            mState = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests page mPageNo. Page one replaces the list and later pages append. Load-more is
     * enabled only while fewer songs are held than totalCount: with totalCount 25 and pages of 10,
     * it stays on after 10 and 20 songs and turns off at 25.
     */
    private void getRecordBgm() {
        HttpUtils.getRecordBGM(mPageNo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Any state other than -1 counts as success. On failure the list is left as it was
                // and the refresh indicator is stopped.
                ResultData<PageData<QMTTSong>> data = GSonHelper.json2PageSongList(content, -1, "榜单");
                if (data.getState() != -1) {
                    if (mPageNo == 1)
                        mSongs.clear();
                    mSongs.addAll(data.getData().getPageData());
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    if (mSongs.size() >= data.getData().getTotalCount())
                        mListView.setPullLoadEnable(false);
                    else
                        mListView.setPullLoadEnable(true);
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                onLoadFailed();
            }
        });
    }

    /**
     * Undoes the advance made by onLoadMore so the same page is requested again next time; on page
     * one only the refresh indicator is stopped.
     */
    private void onLoadFailed() {
        if (mPageNo > 1)
            mPageNo--;
        mListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and cleared after the superclass teardown.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached once prepareAsync finishes buffering; playback begins and the rows are redrawn
        // to show the pause icon.
        mMediaPlayer.start();
        mAdapter.notifyDataSetChanged();
        mState = 2;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the selection returns every row to its unselected look and makes getPlaySong
        // return null.
        mPlaySong = null;
        mAdapter.notifyDataSetChanged();
        mState = -1;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering progress is only logged.
        HelpTools.AceLog(getClass(), "" + percent);
    }

    /**
     * Handles a tap. A different song becomes the selection and starts. The selected song toggles
     * between playing (2) and paused (3), and in any other state, such as still preparing, it is
     * prepared again from the start.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QMTTSong s = (QMTTSong) parent.getItemAtPosition(position);
        // Songs are matched by id, so a fresh copy from a reloaded page still counts as the
        // selected song.
        if (mPlaySong != null && mPlaySong.getSongId() == s.getSongId()) {
            if (mState == 2) {
                mMediaPlayer.pause();
                mState = 3;
            } else if (mState == 3) {
                mMediaPlayer.start();
                mState = 2;
            } else {
                playMusic(mPlaySong);
            }
        } else {
            mPlaySong = s;
            playMusic(mPlaySong);
        }
        // Redraw so the highlight and the play/pause icon follow the new selection and state.
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<QMTTSong> songs;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<QMTTSong> songs) {
            this.context = context;
            this.songs = songs;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a ViewHolder stored in the view tag. Both branches of the
         * highlight check set every image and color, because a recycled row may still carry the
         * selected look.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            if (convertView == null) {
                v = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_record_suggest_song_item, null);
                v.chooseView = (ImageView) convertView.findViewById(R.id.recordSuggestSongChoose);
                v.nameView = (TextView) convertView.findViewById(R.id.recordSuggestSongName);
                v.lengthView = (TextView) convertView.findViewById(R.id.recordSuggestSongLength);
                v.playView = (ImageView) convertView.findViewById(R.id.recordSuggestSongPlay);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }

            QMTTSong s = (QMTTSong) getItem(position);
            v.nameView.setText(s.getSongName());
            v.lengthView.setText(HelpTools.formatPlayTime(s.getSongTime()));
            if (mPlaySong != null && mPlaySong.getSongId() == s.getSongId()) {
                v.chooseView.setImageResource(R.drawable.icon_record_suggest_choose);
                // Pause icon only while playing; preparing or paused shows the red play icon.
                v.playView.setImageResource(mState == 2 ? R.drawable.icon_record_suggest_pause : R.drawable.icon_record_suggest_play_red);
                v.nameView.setTextColor(getResources().getColor(R.color.pink));
                v.lengthView.setTextColor(getResources().getColor(R.color.pink));
            } else {
                v.chooseView.setImageResource(R.drawable.bg_circle_cdcdcd);
                v.playView.setImageResource(R.drawable.icon_record_suggest_play);
                v.nameView.setTextColor(getResources().getColor(R.color.black_2d3037));
                v.lengthView.setTextColor(getResources().getColor(R.color.black_6c6c6c));
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView chooseView;
            public TextView nameView;
            public TextView lengthView;
            public ImageView playView;
        }
    }
}
