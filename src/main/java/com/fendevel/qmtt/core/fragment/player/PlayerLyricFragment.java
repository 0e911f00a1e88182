/*
 * Shows the lyrics of the current song and keeps the current line highlighted and scrolled into
 * view. loadLyric picks the source: page text on the song shown as one line, a cached lyric file,
 * or a download on a background task that then shows the file. Files in display mode 1 go to
 * LyricLoadUtils as timed lyrics, and the listener puts its sentences into the adapter; other
 * files are read as plain text. Playback time comes in through notifyTime, and the prepare, play
 * and pause callbacks reload or resync, all working on the shared mSong, mLyricLoadHelper and
 * mLyricAdapter.
 */
package com.fendevel.qmtt.core.fragment.player;

import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.adapter.LyricAdapter;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.song.LyricSentence;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.LyricLoadUtils;

import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放页-歌词页
 */
@ContentView(R.layout.fragment_player_lyric)
public class PlayerLyricFragment extends BaseFragment {

    @ViewInject(R.id.player_lyric_lv)
    private RecyclerView mLyricLv;
    @ViewInject(R.id.player_lyric_empty_tv)
    private TextView mEmptyTv;

    private Song mSong;
    private LyricLoadUtils mLyricLoadHelper;
    private LyricAdapter mLyricAdapter;

    /**
     * Both callbacks touch the adapter and the list, so they depend on onViewCreated having run.
     */
    private final LyricLoadUtils.LyricListener mLyricListener = new LyricLoadUtils.LyricListener() {
        @Override
        public void onLyricLoaded(List<LyricSentence> sentenceList, int indexOfCurrentSentence) {
            if (sentenceList != null) {
                mLyricAdapter.setLyric(sentenceList);
                mLyricAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLyricSentenceChanged(int indexOfCurSentence) {
            // pos is recomputed from the player's live position, and nothing changes unless it
            // differs from the helper's current index.
            int pos = mLyricLoadHelper.seekSentenceIndex(GlobalVar.PLAYER_MANAGER.position());
            if (mLyricLoadHelper.getIndexOfCurrentSentence() != pos) {
                // Keeps the scroll within the rows the adapter holds; for example, pos 12 with 10
                // rows is ignored.
                if (pos < mLyricAdapter.getItemCount()) {
                    mLyricLv.smoothScrollToPosition(mLyricLoadHelper.seekSentenceIndex(GlobalVar.PLAYER_MANAGER.position()));
                    // The highlight uses the index passed in by the helper, while the scroll
                    // target uses the index derived from the position.
                    mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
                    mLyricAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSong = getArguments().getParcelable("intent_song");
        // A custom manager, so lyric scrolls follow the speed and target rules defined below.
        mLyricLv.setLayoutManager(new ScrollSpeedLinearLayoutManger(getActivity(), LinearLayoutManager.VERTICAL, false));
        mLyricLv.setNestedScrollingEnabled(false);
        mLyricAdapter = new LyricAdapter(getActivity());
        mLyricLv.setAdapter(mLyricAdapter);
        mLyricLv.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        mLyricLoadHelper = new LyricLoadUtils();
        mLyricLoadHelper.setLyricListener(mLyricListener);
        // Display type 1 centres lines; every other value aligns them to the start.
        switch (mSong.getLrcDisplayType()) {
            case 1:
                mLyricAdapter.setTxtGravity(Gravity.CENTER);
                break;
            default:
                mLyricAdapter.setTxtGravity(Gravity.START);
                break;
        }
        loadLyric();
    }

    public void notifyTime(long millisecond) {
        // Null until onViewCreated runs, so time updates that arrive earlier are dropped.
        if (mLyricLoadHelper != null) {
            mLyricLoadHelper.notifyTime(millisecond);
        }
    }

    /**
     * 载入歌词
     */
    public void loadLyric() {
        // Page text on the song takes priority over any lyric URL and is shown as a single
        // sentence at time 0.
        if (!TextUtils.isEmpty(mSong.getLetterPage())) { //加载本地文字
            String lrc = mSong.getLetterPage();
            LyricSentence sentence = new LyricSentence(0, lrc);
            mLyricAdapter.setLyric(sentence);
            mLyricAdapter.notifyDataSetChanged();
        } else if (mSong != null && !TextUtils.isEmpty(mSong.getLrcUrl())) { //加载网络文字
            String ex;
            if (mSong.getLrcDisplayMode() == 1) {
                ex = ".lrc";
            } else {
                ex = ".txt";
            }
            // The cache path is the download folder, then the URL's last segment, then an
            // extension chosen by the mode; for example, a URL ending in /ab12 in mode 1 gives
            // PATH_DOWNLOAD_LRC/ab12.lrc, and the same segment is passed to the download.
            String lyricFilePath = GlobalVar.PATH_DOWNLOAD_LRC + "/" + mSong.getLrcUrl().substring(mSong.getLrcUrl().lastIndexOf("/") + 1) + ex;
            if (FileUtils.isFileExists(lyricFilePath)) {
                showLyricFile(lyricFilePath, mSong.getLrcDisplayMode());
            } else {
                // Parameters are, in order, the file name, the URL and the mode as text, and
                // LyricDownloadAsyncTask reads them by these positions.
                new LyricDownloadAsyncTask().executeOnExecutor(
                        Executors.newCachedThreadPool()
                        , mSong.getLrcUrl().substring(mSong.getLrcUrl().lastIndexOf("/") + 1)
                        , mSong.getLrcUrl()
                        , String.valueOf(mSong.getLrcDisplayMode())
                );
            }
        } else {
            // With neither text nor a URL, the empty message replaces the list; onMusicPrepare
            // undoes this before it loads the next song.
            mEmptyTv.setVisibility(View.VISIBLE);
            mLyricLv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a lyric file by its display mode: timed lyrics in mode 1, otherwise the file's text as
     * one sentence.
     */
    private void showLyricFile(String path, int displayMode) {
        if (displayMode == 1) {
            // The adapter is not touched here; it receives timed sentences only through
            // onLyricLoaded.
            mLyricLoadHelper.loadLyric(path);
        } else {
            // Plain text is read on the calling thread and shown as one sentence at time 0.
            String txtResult = mLyricLoadHelper.loadTxt(path);
            LyricSentence sentence = new LyricSentence(0, txtResult);
            mLyricAdapter.setLyric(sentence);
            mLyricAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMusicPrepare(Song song) {
        // Replaces the song and clears any empty state left by the previous one before loading.
        mSong = song;
        mEmptyTv.setVisibility(View.GONE);
        mLyricLv.setVisibility(View.VISIBLE);
        loadLyric();
    }

    @Override
    protected void onMusicPlay(Song song) {
        // Resyncs the highlight to the player's position only when the helper holds sentences.
        if (mLyricLoadHelper.getLyricSentences() != null && mLyricLoadHelper.getLyricSentences().size() > 0) {
            mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(GlobalVar.PLAYER_MANAGER.position()));
            mLyricAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMusicPause(Song song) {
        // Same resync as on play, so the highlight matches the position where playback paused.
        if (mLyricLoadHelper.getLyricSentences() != null && mLyricLoadHelper.getLyricSentences().size() > 0) {
            mLyricAdapter.setCurrentSentenceIndex(mLyricLoadHelper.seekSentenceIndex(GlobalVar.PLAYER_MANAGER.position()));
            mLyricAdapter.notifyDataSetChanged();
        }
    }

    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // A target already on screen moves at 1, and an off-screen one moves ten times
                    // faster at 0.1, so long jumps finish quickly.
                    return position >= findFirstVisibleItemPosition() && position <= findLastVisibleItemPosition() ? 1f : 0.1f;// 返回滑动一个display pixel的距离所花费的毫秒数
                }

            };

            // Aims two rows past the target in the scroll direction, with clamping: position 10
            // with first visible 12 targets 8; position 10 with 20 rows targets 12; with only 11
            // rows, 12 is out of range, so it targets 10.
            linearSmoothScroller.setTargetPosition(position < findFirstVisibleItemPosition() ? position - 2 < 0 ? 0 : position - 2 : position + 2 >= recyclerView.getAdapter().getItemCount() ? position : position + 2);
            startSmoothScroll(linearSmoothScroller);
        }

    }

    private class LyricDownloadAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Set on the worker thread in doInBackground and read in onPostExecute, which runs after
         * it.
         */
        private int mDisplayMode;

        @Override
        protected String doInBackground(String... params) {
            // params[2] must be an integer string; loadLyric passes String.valueOf of the mode.
            mDisplayMode = Integer.parseInt(params[2]);
            return mLyricLoadHelper.fetchLyricContent(params[0], params[1], mDisplayMode);
        }

        @Override
        protected void onPostExecute(String result) {
            // The result of fetchLyricContent is used as a path and shown as a cached file is; a
            // failed download (null) still goes to loadLyric.
            if (result == null) {
                mLyricLoadHelper.loadLyric(result);
            } else {
                showLyricFile(result, mDisplayMode);
            }
        }
    }

}
