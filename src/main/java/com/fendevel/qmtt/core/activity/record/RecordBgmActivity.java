/*
 * Lets the user pick a background accompaniment for a recording and hands the choice back to the
 * caller. The current choice arrives in intent extras and becomes mSelectSong. Songs are paged in
 * from BgmViewModel into mSongs, with a "no background music" entry placed at the top, and shown
 * by MyAdapter. Tapping a row plays its local file through MusicPlayerPresenter, or downloads it
 * through FileViewModel; DownloadObserve then plays the file once it arrives. The complete button
 * returns mSelectSong's path, duration and id in the result intent. mSongs, mPageNo and
 * mSelectSong are shared by the list callbacks, the adapter, the click handlers and the download
 * observer.
 */
package com.fendevel.qmtt.core.activity.record;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.model.BgmViewModel;
import com.fendevel.qmtt.core.model.FileViewModel;
import com.fendevel.qmtt.core.presenter.MusicPlayerPresenter;
import com.fendevel.qmtt.core.view.IMusicPlayerView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录音选择背景音乐
 */

@ContentView(R.layout.activity_refresh_view)
public class RecordBgmActivity extends BaseActivity implements Observer<ResultData<List<Song>>>,
        OnLoadMoreListener, LoadingView.OnReload, IMusicPlayerView {

    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;

    private MyAdapter mAdapter;
    /**
     * Number of pages loaded so far. While it is 0, the next successful load replaces the list
     * instead of appending to it.
     */
    private int mPageNo;
    /**
     * Once the first page has loaded, index 0 holds the "none" entry built by the view model, and
     * server songs follow it.
     */
    private final List<Song> mSongs = new ArrayList<>();
    private BgmViewModel mViewModel;
    private FileViewModel mFileViewModel;
    private MusicPlayerPresenter mMusicPresenter;

    /**
     * Built from the intent in onCreate and replaced by whichever row is tapped. The adapter, the
     * download observer and the complete click all read it.
     */
    private Song mSelectSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A missing id defaults to 0, which the adapter treats as the "no background music" row
        // being selected.
        long songId = getIntent().getLongExtra(ParameterConstant.bgmusicSelectId, 0);
        int bgMusicDuring = getIntent().getIntExtra(ParameterConstant.bgmusicDuring, 0);
        String bgMusicPath = getIntent().getStringExtra(ParameterConstant.bgmusicPath);
        mSelectSong = new Song();
        mSelectSong.setSongId(songId);
        // The extra is in seconds and Song stores milliseconds, so 30 becomes 30000.
        mSelectSong.setSongTime(bgMusicDuring * 1000L);
        mSelectSong.setSongFileUrl(bgMusicPath);

        mHead.setTitleText("选择背景伴奏");
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightText(getResources().getString(R.string.complete));
        setHeadAnimCallBack(mHead);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        mRefreshRv.setAdapter(mAdapter);

        // Pull-to-refresh is disabled, so new pages arrive only through load-more.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);

        mViewModel = ViewModelProviders.of(this).get(BgmViewModel.class);
        mViewModel.getBgmSongs().observe(this, this);

        mFileViewModel = ViewModelProviders.of(this).get(FileViewModel.class);
        mFileViewModel.getDownload().observe(this, new DownloadObserve());

        mMusicPresenter = new MusicPlayerPresenter(this);

        mLoadingLl.setOnReload(this);
        // The first request is for page 1 while mPageNo is still 0, so its success clears the list
        // and inserts the "none" entry.
        mViewModel.loadBgmSongs(1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen loading view is shown only while the list is empty, so later
                // pages load without covering rows already visible.
                if (mSongs.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;

            case FINISH:
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;

            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;

            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                if (mPageNo == 0) {
                    mSongs.clear();
                    /**
                     * 加一条无背景音乐
                     */
                    mSongs.add(mViewModel.createNoneSong());
                }
                mSongs.addAll(listResultData.getData());
                // One is subtracted so the "none" row is not counted against the server total. For
                // example, with a total of 25, pages of 20 and 5 give 26 rows, 25 >= 25 holds, and
                // load-more stops.
                mRefreshSrl.setNoMoreData(mSongs.size() - 1 >= listResultData.getTotalCount());

                // After the first page mPageNo is 1, so onLoadMore asks for page 2.
                mPageNo++;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Event(value = R.id.head_right_tv)
    private void onCompleteClick(View view){
        if(mSelectSong == null){
            setResult(RESULT_CANCELED);
        }else{
            Intent intent = new Intent();
            intent.putExtra(ParameterConstant.bgmusicPath, mSelectSong.getSongFileUrl());
            // Converts milliseconds back to the seconds the caller passed in, so 30000 becomes 30.
            intent.putExtra(ParameterConstant.bgmusicDuring, (int) mSelectSong.getSongTime() / 1000);
            intent.putExtra(ParameterConstant.bgmusicSelectId, mSelectSong.getSongId());

            // Result code 10000 carries the extras under the same keys that onCreate read them
            // from.
            setResult(10000, intent);
        }

        finish();
    }

    /**
     * The play, pause and completion callbacks redraw the list so the selected row's icon follows
     * isPlaying().
     */
    @Override
    public void onMusicPlay() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicPause() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicCompletion() {
        super.onMusicCompletion();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity is gone.
        mMusicPresenter.release();
    }

    @Override
    public void reload() {
        // Resetting mPageNo makes the next success rebuild the list from page 1, including the
        // "none" row.
        mPageNo = 0;
        mViewModel.loadBgmSongs(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mViewModel.loadBgmSongs(mPageNo + 1);
    }

    /**
     * Replaces path separators with "_" and prefixes "." or ".." with "_", so the result is a
     * single entry inside the download folder. For example, "a/b.mp3" becomes "a_b.mp3" and ".."
     * becomes "_..".
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_');
        return fileName.equals(".") || fileName.equals("..") ? "_" + fileName : fileName;
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_bgm, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final Song song = mSongs.get(pos);
            viewHolder.nameTv.setText(song.getSongName());
            // The "none" row, with id 0, shows no duration.
            viewHolder.durTv.setText(song.getSongId() == 0 ? "" : song.getFormatTime());
            if (song.getSongId() == 0) {
                // The "none" row is highlighted when nothing is selected or when the selection has
                // id 0.
                if (mSelectSong == null || mSelectSong.getSongId() == 0) {
                    viewHolder.selectIv.setImageResource(R.drawable.ic_bgm_none_enable);
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.durTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.stateIv.setImageResource(R.drawable.ic_bgm_none_enable);
                } else {
                    viewHolder.selectIv.setImageResource(R.drawable.ic_bgm_none_disable);
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    viewHolder.durTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
                    viewHolder.stateIv.setImageResource(R.drawable.ic_bgm_none_disable);
                }
            } else {
                // Rows are matched to the selection by song id, not by object identity, so the
                // Song built from the intent still highlights its row.
                if(mSelectSong != null && mSelectSong.getSongId().equals(song.getSongId())){
                    viewHolder.selectIv.setImageResource(R.drawable.ic_bgm_select);
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.durTv.setTextColor(getResources().getColor(R.color.pink));
                    // Only the selected row shows a live play or pause icon; every other row shows
                    // the disabled play icon.
                    viewHolder.stateIv.setImageResource(mMusicPresenter.isPlaying() ?
                            R.drawable.ic_bgm_pause_enable : R.drawable.ic_bgm_play_enable);
                }else{
                    viewHolder.selectIv.setImageResource(R.drawable.bg_circle_cdcdcd);
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    viewHolder.durTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
                    viewHolder.stateIv.setImageResource(R.drawable.ic_bgm_play_disable);
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before playback or download starts, so DownloadObserve
                    // checks its result against this song.
                    mSelectSong = song;
                    if (mSelectSong.getSongId() == 0) {
                        // Choosing "none" pauses any playing song and redraws the list to move the
                        // highlight.
                        mMusicPresenter.pause();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String path = mSelectSong.getSongFileUrl();
                        // A URL that already exists as a local file is toggled between play and
                        // pause directly. The early return skips the download.
                        if (new File(path).exists()) {
                            mMusicPresenter.playOrPause(path);
                            return;
                        }
                        // The suffix includes the dot, so "song.mp3" gives ".mp3". The download is
                        // saved as the song name plus this suffix, passed through toFileName.
                        int pos = path.lastIndexOf(".");
                        String suffix = path.substring(pos, path.length());
                        mFileViewModel.downloadFile(path, GlobalVar.PATH_DOWNLOAD_BGM + File.separator + toFileName(song.getSongName() + suffix));
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return mSongs.size();
        }
    }

    /**
     * Holds the four views of one row so binding does not repeat the findViewById lookups.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectIv;
        private TextView nameTv, durTv;
        private ImageView stateIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            selectIv = (ImageView) itemView.findViewById(R.id.item_bgm_select_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_bgm_name_tv);
            durTv = (TextView) itemView.findViewById(R.id.item_bgm_dur_tv);
            stateIv = (ImageView) itemView.findViewById(R.id.item_bgm_state_iv);
        }
    }

    /**
     * Follows the download LiveData. A progress dialog is shown on START and dismissed on FINISH,
     * an error description is shown in the header, and on SUCCESS the file is played if it belongs
     * to the current selection.
     */
    private class DownloadObserve implements Observer<ResultData<String>> {

        /**
         * Replaced on each START; FINISH dismisses only the most recent dialog.
         */
        private ProgressDialog dialog;

        @Override
        public void onChanged(@Nullable ResultData<String> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    dialog = new ProgressDialog(RecordBgmActivity.this, "正在下载背景音乐...");
                    dialog.show();
                    break;
                case FINISH:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    // A download finishing after another row was tapped is an earlier song's file,
                    // so only the selected song's own file is taken.
                    String url = mSelectSong.getSongFileUrl();
                    // The expected name is built exactly as in the click handler. A song named
                    // "Song" with a URL ending in ".mp3" expects "Song.mp3", and any other
                    // downloaded name is ignored.
                    if (url == null || !new File(objectResultData.getData()).getName()
                            .equals(toFileName(mSelectSong.getSongName() + url.substring(url.lastIndexOf("."))))) {
                        break;
                    }
                    // Storing the local path makes a later tap find the file and toggle playback
                    // instead of downloading again, and the complete click returns this local
                    // path.
                    mSelectSong.setSongFileUrl(objectResultData.getData());
                    mMusicPresenter.playOrPause(mSelectSong.getSongFileUrl());
                    break;
            }
        }
    }
}
