/*
 * Shows a paged list of other songs that share the given song's book id, loaded through
 * BookViewModel and drawn by an inner adapter. Pull-to-refresh and load-more gestures call
 * loadOtherAnchors, and the results come back through the observed LiveData into onChanged.
 * onChanged updates the shared mSongs list, the page counter and the loading view. mSongs is final
 * and is passed by reference to the adapter and to the play handler, so it is only ever changed in
 * place.
 */
package com.fendevel.qmtt.core.activity.player;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <b>功能描述：</b>同作品更多歌曲界面</br>
 */
@ContentView(R.layout.activity_refresh_view)
public class SimilarSongActivity extends BaseActivity implements OnLoadMoreListener, Observer<ResultData<List<Song>>>, LoadingView.OnReload, OnRefreshListener {

    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    private Song mSong;
    /**
     * Backing list handed to the adapter by reference; a refresh clears and refills it rather than
     * replacing it.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Pages appended since the last refresh; it is 0 right after onRefresh, so the next SUCCESS
     * replaces the list, and onLoadMore requests mPageNo + 1.
     */
    private int mPageNo;
    private BookViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The launching intent must supply the song under "intent_song"; the title and every load
        // request read from it.
        mSong = getIntent().getParcelableExtra("intent_song");
        mViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        // LiveData delivers values only while this activity is at least started, and passing this
        // as owner removes the observer when the activity is destroyed.
        mViewModel.getSongs().observe(this, this);
        mHead.setTitleText(mSong.getSongName());
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mAdapter = new MyAdapter(mSongs);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRefreshSrl.setOnLoadMoreListener(this);
        mRefreshSrl.setOnRefreshListener(this);
        // autoRefresh triggers onRefresh, which performs the first page load.
        mRefreshSrl.autoRefresh();
        mLoadingLl.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        // Network states arrive as separate emissions of the same LiveData, so each case updates
        // only its own part of the UI.
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen loading view appears only for an empty list, so paging or
                // pulling down over existing songs leaves them visible.
                if (mSongs.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case FINISH:
                // Both are ended because this callback does not know whether a refresh or a
                // load-more started the request.
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Example with totalCount 25 and pages of 10: a refresh sets mPageNo to 0, so page
                // 1 replaces the list (size 10, mPageNo 1). Two load-mores then append pages 2 and
                // 3, giving size 25, and 25 >= 25 disables further loading.
                if (mPageNo == 0) {
                    mSongs.clear();
                }
                mPageNo++;
                mSongs.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                mRefreshSrl.setNoMoreData(mSongs.size() >= listResultData.getTotalCount());
                break;
        }
    }

    @Override
    public void reload() {
        // A retry from the loading view goes through the same refresh path and restarts at page 1.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mViewModel.loadOtherAnchors(UserViewModel.getLoginUserId(), mSong.getBookId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 0;
        mViewModel.loadOtherAnchors(UserViewModel.getLoginUserId(), mSong.getBookId(), 1);
    }

    private class MyAdapter extends BaseRecyclerAdapter<Song> {

        private MyAdapter(ArrayList<Song> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Song data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            holder.imgSdv.setImageURI(data.getMiddleImg());
            holder.nameTv.setImageText(data.getSongName());
            // The subtitle is the formatted time, two spaces, then the uploader's display name.
            holder.descTv.setText(data.getFormatTime() + "  " + data.getUser().getShowName());
            // The download badge is set or cleared on every bind because a recycled holder keeps
            // the drawable from its previous row.
            if (DbManager.INSTANCE.isSongDownloaded(data)) {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Each bind sets a new listener that captures this row's position; playback receives
            // the whole mSongs list plus that position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicUtils.playSongs(SimilarSongActivity.this, mSongs, RealPosition);
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView imgSdv;
            FaceTextView nameTv;
            TextView descTv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = itemView.findViewById(R.id.folder_song_name_tv);
                descTv = itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
