/*
 * Shows the lyrics of the song handed in as the "intent_song" argument and keeps the highlighted
 * line in step with playback. loadLyric builds a local file path from the song's lyric URL and
 * display mode; it shows a cached file at once, or else downloads it on a background task and then
 * shows the result. Timed lyrics go through LyricLoadHelper, whose listener fills the adapter and
 * scrolls to the current sentence, while plain text replaces the list with a scrollable TextView.
 * Local player broadcasts and calls to notifyTime feed the current position to the helper.
 */
package com.fendevel.qmtt.main.fragment.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.LyricAdapter;
import com.fendevel.qmtt.entity.song.QTLyricSentence;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.LyricLoadHelper;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.media.QTServiceManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放歌曲歌词Fragment
 */
@ContentView(R.layout.fragment_player_lyric)
public class QTPlayerLyricFragment extends QTBaseFragment
{
    // 当前歌词行距列表顶部的高度比例
    public static final float ratio = 0.33333334F;
    // 播放器管理类
    private final QTServiceManager mServiceManager = QTApplication.PLAYER_MANAGER;
    // 歌词适配器
    private LyricAdapter mLyricAdapter;
    // 加载音乐歌词辅助类
    private LyricLoadHelper mLyricLoadHelper;
    // 音乐实体
    private QTSong mSong;
    // 音乐歌词列表
    @ViewInject(R.id.player_lyric_lv)
    private ListView mLyricLv;
    // 音乐歌词置空列表
    @ViewInject(R.id.player_lyric_empty_tv)
    private TextView mEmptyTv;
    // 寻找歌词提示语
    @ViewInject(R.id.player_find_tv)
    private TextView mFindTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field, so
        // the views exist only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must carry a song under "intent_song"; with no arguments at all this call
        // throws.
        mSong = getArguments().getParcelable("intent_song");

        // The receiver is registered here and removed in onDestroy, so broadcasts reach this
        // fragment only while its view exists.
        register();

        mLyricAdapter = new LyricAdapter(getActivity());
        mLyricLv.setAdapter(mLyricAdapter);
        mLyricLv.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

        // 加载歌词
        mLyricLoadHelper = new LyricLoadHelper();
        // The listener is set before the first loadLyric because a cached file is parsed straight
        // away and reports through this listener.
        mLyricLoadHelper.setLyricListener(mLyricListener);

        loadLyric();
    }

    /**
     * 音乐播放广播监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // The song is replaced before the action is dispatched, so each handler below loads
            // lyrics for the song named in the broadcast.
            if (intent.hasExtra("intent_song"))
            {
                mSong = intent.getParcelableExtra("intent_song");
            }

            if (action.equals("broadcast_music_pause"))
            {
                onPlayerPause();
            }
            else if (action.equals("broadcast_music_play"))
            {
                onPlayerPlay();
            }
            else if (action.equals("broadcast_music_none"))
            {
                onPlayerNone();
            }
            else if (action.equals("broadcast_music_prepare"))
            {
                onPlayerPrepare();
            }
        }
    };

    /**
     * 注册广播
     */
    private void register()
    {
        // All four actions route to handlers, but "broadcast_music_none" reaches an empty method.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_music_pause");
        filter.addAction("broadcast_music_play");
        filter.addAction("broadcast_music_prepare");
        filter.addAction("broadcast_music_none");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    /**
     * Called When MediaPlayer has nothing
     */
    private void onPlayerNone()
    {
    }

    /**
     * Called When MediaPlayer is Preparing
     */
    private void onPlayerPrepare()
    {
        // Shows the list again in case the previous song had no lyrics and hid it. It then reloads
        // lyrics for the new song and sends the player's position so the helper can pick its
        // sentence.
        mEmptyTv.setVisibility(View.GONE);
        mLyricLv.setVisibility(View.VISIBLE);
        loadLyric();
        mLyricLoadHelper.notifyTime(mServiceManager.position());
    }

    /**
     * Called When MediaPlayer is Paused
     */
    private void onPlayerPause()
    {
        loadLyric();
        // A guard so nothing is highlighted or scrolled when the helper holds no timed sentences,
        // for example for a text-mode song or one with no lyric URL.
        if (mLyricLoadHelper.getLyricSentences() != null && mLyricLoadHelper.getLyricSentences().size() > 0)
        {
            mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()));
            mLyricAdapter.notifyDataSetChanged();
            // Scrolls so the current line sits 155 dp below the list top. At a density of 2 that
            // is 310 px. This is a fixed offset, unlike the height-based one used when the
            // sentence changes during playback.
            mLyricLv.smoothScrollToPositionFromTop(mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()),
                    DensityUtil.dip2px(155), 500);
        }
    }

    /**
     * Called When MediaPlayer is Playing
     */
    private void onPlayerPlay()
    {
        loadLyric();
        if (mLyricLoadHelper.getLyricSentences() != null && mLyricLoadHelper.getLyricSentences().size() > 0)
        {
            mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()));
            mLyricAdapter.notifyDataSetChanged();
            mLyricLv.smoothScrollToPositionFromTop(mLyricLoadHelper.seekSentenceIndex(mServiceManager.position()),
                    DensityUtil.dip2px(155), 500);
        }
    }

    /**
     * Public entry for playback progress; it does nothing until onViewCreated has built the
     * helper.
     */
    public void notifyTime(long millisecond)
    {
        if (mLyricLoadHelper != null)
        {
            mLyricLoadHelper.notifyTime(millisecond);
        }
    }

    /**
     * 加载音乐歌词
     */
    public void loadLyric()
    {
        // With no song or an empty lyric URL, the list is hidden and the empty message is shown
        // instead.
        if (mSong != null && !TextUtils.isEmpty(mSong.getLrcUrl()))
        {
            // 文件名后缀，目前支持显示歌词（.lrc）和文本（.txt）
            String expression;
            // Mode 1 means timed lyrics; every other mode is treated as plain text.
            if (mSong.getLrcDisplayMode() == 1)
            {
                expression = ".lrc";
            }
            else
            {
                expression = ".txt";
            }

            // The cache name is the last path segment of the URL plus the suffix. A URL ending in
            // "/123" in mode 1 gives PATH_LRC + "/123.lrc".
            String lyricFilePath = QTApplication.PATH_LRC + "/" +
                    mSong.getLrcUrl().substring(mSong.getLrcUrl().lastIndexOf("/") + 1) + expression;
            File lyricFile = new File(lyricFilePath);
            // A file already on disk is shown directly; otherwise it is fetched on a new cached
            // thread pool, so the UI thread is not blocked.
            if (lyricFile.exists())
            {
                showLyricFile(lyricFilePath, mSong.getLrcDisplayMode());
            }
            else
            {
                LyricDownloadAsyncTask task = new LyricDownloadAsyncTask();

                // Parameters are passed as file name, URL, then mode as a string, the order
                // doInBackground reads them in.
                task.executeOnExecutor(Executors.newCachedThreadPool(),
                        mSong.getLrcUrl().substring(mSong.getLrcUrl().lastIndexOf("/") + 1),
                        mSong.getLrcUrl(),
                        String.valueOf(mSong.getLrcDisplayMode()));
            }
        }
        else
        {
            mEmptyTv.setVisibility(View.VISIBLE);
            mLyricLv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a lyric file by its display mode: a timed file in mode 1, otherwise plain text.
     */
    private void showLyricFile(String path, int displayMode)
    {
        // In mode 1 the helper parses the file and reports through mLyricListener. Otherwise the
        // whole text is shown in mEmptyTv with the list hidden, and the movement method makes long
        // text scroll.
        if (displayMode == 1)
        {
            mLyricLoadHelper.loadLyric(path);
        }
        else
        {
            // do normal txt loading
            String txtResult = mLyricLoadHelper.loadTxt(path);
            mLyricLv.setVisibility(View.GONE);
            mEmptyTv.setVisibility(View.VISIBLE);
            mEmptyTv.setText(txtResult);
            mEmptyTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * 下载歌词异步任务类
     */
    private class LyricDownloadAsyncTask extends AsyncTask<String, Void, String>
    {
        private int mDisplayMode;

        @Override
        protected String doInBackground(String... params)
        {
            // The mode is kept in a field so onPostExecute, which runs later on the main thread,
            // can pick how to show the file.
            mDisplayMode = Integer.parseInt(params[2]);
            // The helper's return value is treated as a file path, since onPostExecute hands it to
            // showLyricFile.
            return mLyricLoadHelper.fetchLyricContent(params[0], params[1], mDisplayMode);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A failed fetch goes to the lrc loader; a fetched file is shown as a cached one is.
            if (result == null)
            {
                mLyricLoadHelper.loadLyric(result);
            }
            else
            {
                showLyricFile(result, mDisplayMode);
            }
        }
    }

    /**
     * 歌词装载监听器
     */
    private final LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener()
    {
        @Override
        public void onLyricLoaded(List<QTLyricSentence> lyricSentences, int indexOfCurSentence)
        {
            // A null list leaves the adapter's previous lyrics in place.
            if (lyricSentences != null)
            {
                mLyricAdapter.setLyric(lyricSentences);
                mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
                mLyricAdapter.notifyDataSetChanged();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onLyricSentenceChanged(int indexOfCurSentence)
        {
            mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
            mLyricAdapter.notifyDataSetChanged();
            // Puts the current sentence at a third of the list's height from the top. A list 900
            // px high gives an offset of 300 px.
            mLyricLv.smoothScrollToPositionFromTop(
                    indexOfCurSentence, (int) (mLyricLv.getHeight() * ratio), 500);
        }

    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onViewCreated so the receiver no longer calls into this
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }
}
