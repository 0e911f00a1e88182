/*
 * Pages through the logged-in user's songs in a pull-to-refresh list and lets the user tick them
 * one by one or all at once. It passes the ticked songs to EBookCreateActivity and closes with
 * RESULT_OK once that screen reports success. Refresh and load-more ask UserViewModel for page
 * mPageNo, which holds the next page to request; onChanged replaces the list on page 1, appends
 * later pages and advances mPageNo. Selection lives only in each Song's flag: refreshItemView
 * recounts the flags to set the create button's opacity, the select-all label and icon, and
 * mSelectAll, which onAllClick flips and newly loaded pages inherit.
 */
package com.fendevel.qmtt.core.activity.manage;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.ebook.EBookCreateActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_book)
public class EBookAudiosSelectActivity extends BaseActivity implements LoadingView.OnReload, Observer<ResultData<List<Song>>>, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.user_book_create_tv)
    private TextView mBookCreateTv;
    @ViewInject(R.id.user_book_audio_count_tv)
    private TextView mAudioCountTv;
    @ViewInject(R.id.user_book_head)
    private HeadView mHead;
    @ViewInject(R.id.user_book_empty_ll)
    private View mBookEmpty;
    @ViewInject(R.id.user_book_data_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.user_book_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.user_book_select_all_ll)
    private LinearLayout mSelectAllLl;

    /**
     * Next page to request: onRefresh sets it to 1, and each SUCCESS that leaves rows unloaded
     * sets it one past the page received.
     */
    private int mPageNo;
    /**
     * True when every loaded song is ticked; refreshItemView keeps it in step with the flags,
     * onAllClick flips it, and while it is true each newly loaded page arrives ticked.
     */
    private boolean mSelectAll;
    private final List<Song> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;
    private UserViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter reads mSongs directly, so every change to it is followed by
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(mSongs);
        mDataRv.setAdapter(mAdapter);
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(2)));

        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mViewModel.getUserSongs().observe(this, this);
        // This request and the autoRefresh below both ask for page 1; each page-1 result
        // replaces the list, so the second one does not add the songs again.
        mViewModel.loadUserSongs(UserViewModel.getLoginUserId(),1L);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mRefreshLayout.autoRefresh();
        mLoadingLl.setOnReload(this);
    }

    /**
     * Counts the ticked songs: the create button is faded at zero and opaque otherwise, and the
     * select-all row shows a ticked icon with a select-none label when all are ticked, or an
     * unticked icon with a select-all or selected-count label otherwise.
     */
    private void refreshItemView() {
        int count = 0;
        for (Song song : mSongs) {
            if (song.isSelect())
                count++;
        }
        if (count == 0) {
            mBookCreateTv.setAlpha(0.3f);
        } else {
            mBookCreateTv.setAlpha(1f);
        }
        // With no songs loaded, count 0 equals size 0, so this branch runs and mSelectAll becomes
        // true.
        if (count == mSongs.size()) {
            mAudioCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_type_do, 0, 0, 0);
            mAudioCountTv.setText("全不选（" + count + "）");
            mSelectAll = true;
        } else {
            mAudioCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_type_undo, 0, 0, 0);
            if (count == 0)
                mAudioCountTv.setText("全选（" + count + "）");
            else
                mAudioCountTv.setText("已选（" + count + "）");
            mSelectAll = false;
        }
    }

    @Event(R.id.user_book_select_all_ll)
    private void onAllClick(View view) {
        // Flips from the state refreshItemView last computed, so with some but not all songs
        // ticked, the first click ticks them all.
        mSelectAll = !mSelectAll;
        for (Song song : mSongs) {
            song.setSelect(mSelectAll);
        }
        refreshItemView();
        // Every row is rebound because any flag may have changed.
        mAdapter.notifyDataSetChanged();
    }

    @Event(R.id.user_book_create_tv)
    private void onCreateClick(View view) {
        // Collects the ticked songs in list order; with none ticked the click does nothing, which
        // matches the faded button.
        ArrayList<Song> data = new ArrayList<>();
        for (Song song : mSongs) {
            if (song.isSelect()) {
                data.add(song);
            }
        }
        if (data.size() != 0) {
            Intent intent = new Intent(this, EBookCreateActivity.class);
            intent.putParcelableArrayListExtra("data", data);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen and passes the code on; any other result keeps it open
        // with the ticks intact.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void reload() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mBookEmpty.setVisibility(View.GONE);
                // The full-screen loader shows only for an empty list, so a load-more keeps the
                // current rows in view.
                if (mSongs.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case FINISH:
                // Both animations end here, whichever gesture started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(true);
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // The list is cleared whenever page 1 arrives, going by the page the result
                // carries rather than mPageNo, which an earlier page-1 result may have moved on.
                if (listResultData.getPageNo() == 1) {
                    mSongs.clear();
                }
                mSongs.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // Once every row is in, load-more is switched off and mPageNo stays where it was;
                // for example, 35 of 35 after page 2 leaves it at 2.
                mRefreshLayout.setNoMoreData(mSongs.size() >= listResultData.getTotalCount());
                // The page number moves past the page received only while more rows remain; for
                // example, page 1 with 20 of 35 loaded sets it to 2.
                if (mSongs.size() < listResultData.getTotalCount()) {
                    mPageNo = listResultData.getPageNo() + 1;
                }

                if (mSongs.size() == 0) {
                    mBookEmpty.setVisibility(View.VISIBLE);
                }
                // Keeps select-all true across paging: an appended page is ticked before the
                // recount, so refreshItemView still finds every song ticked.
                if (mSelectAll) {
                    for (Song song : mSongs) {
                        song.setSelect(true);
                    }
                }
                refreshItemView();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 1;
        // Resets the next page to 1 and asks for it; the refresh spinner stops when the FINISH
        // status arrives.
        mViewModel.loadUserSongs(UserViewModel.getLoginUserId(),mPageNo);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the page onChanged stored last, which is already one past the newest page
        // shown.
        mViewModel.loadUserSongs(UserViewModel.getLoginUserId(),mPageNo);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView bookTagTv;
        TextView bookTypeTv;
        FaceTextView bookNameTv;
        TextView bookDateTv;
        NetImageView bookImgSdv;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookTagTv = itemView.findViewById(R.id.item_user_book_tag_iv);
            bookTypeTv = itemView.findViewById(R.id.item_user_book_type_tv);
            bookNameTv = itemView.findViewById(R.id.item_user_book_name_tv);
            bookDateTv = itemView.findViewById(R.id.item_user_book_time_tv);
            bookImgSdv = itemView.findViewById(R.id.item_user_book_img_sdv);
        }
    }

    private class MyAdapter extends android.support.v7.widget.RecyclerView.Adapter {

        private final List<Song> data;

        public MyAdapter(List<Song> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_book_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Song song = data.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.bookTypeTv.setText(song.getVoiceFrom());
            viewHolder.bookNameTv.setImageText(song.getSongName());
            viewHolder.bookDateTv.setText(song.getBetweenTime());
            viewHolder.bookImgSdv.setImageURI(song.getSongImg());
            // Recycled rows take their tick icon from the song's flag on every bind.
            viewHolder.bookTagTv.setImageResource(song.isSelect() ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking here has no cap; only the flag changes, then this row's icon and the
                    // shared counters are refreshed.
                    song.setSelect(!song.isSelect());
                    viewHolder.bookTagTv.setImageResource(song.isSelect() ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);
                    refreshItemView();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
