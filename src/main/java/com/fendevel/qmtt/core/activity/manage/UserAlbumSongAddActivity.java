package com.fendevel.qmtt.core.activity.manage;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 向个人专辑添加音频: pick among the login user's published audios and add them to the album in
 * "intent_user_album", one request per song.
 */
@ContentView(R.layout.activity_audios_select)
public class UserAlbumSongAddActivity extends BaseActivity implements LoadingView.OnReload,
        Observer<ResultData<List<Song>>>, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.audio_select_count_tv)
    private TextView mCountTv;
    @ViewInject(R.id.audio_select_submit_tv)
    private TextView mSubmitTv;
    @ViewInject(R.id.audio_select_head)
    private HeadView mHead;
    @ViewInject(R.id.audio_select_empty_ll)
    private View mEmptyView;
    @ViewInject(R.id.audio_select_data_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.audio_select_loading_ll)
    private LoadingView mLoadingLl;

    private UserAlbum mAlbum;
    private int mPageNo;
    private final List<Song> mSongs = new ArrayList<>();
    private final ArrayList<Song> mSelectSongs = new ArrayList<>();
    /** Songs still to be sent; the head of the queue is the one being added. */
    private final LinkedList<Song> mQueue = new LinkedList<>();
    private MyAdapter mAdapter;
    private UserViewModel mUserViewModel;
    private UserAlbumViewModel mAlbumViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        mAlbum = getIntent().getParcelableExtra("intent_user_album");
        if (mAlbum == null) {
            finish();
            return;
        }
        mHead.setTitleText("添加音频");

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        mDataRv.setAdapter(mAdapter);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mUserViewModel.getUserSongs().observe(this, this);
        mAlbumViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);
        mAlbumViewModel.getAddSongFlag().observe(this, mAddObs);

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.autoRefresh();
        mLoadingLl.setOnReload(this);
        refreshCount();
    }

    private final Observer<ResultData<Object>> mAddObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> result) {
            if (result == null || mQueue.isEmpty()) return;
            switch (result.getNetStatus()) {
                case SUCCESS:
                    Song added = mQueue.removeFirst();
                    // The album screen adds the song to its list on event type 1.
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_ADD, added));
                    addNext();
                    break;
                case ERROR:
                    mQueue.clear();
                    mSubmitTv.setEnabled(true);
                    mHead.showFail(result.getDescription());
                    break;
                default:
                    break;
            }
        }
    };

    private void addNext() {
        if (mQueue.isEmpty()) {
            mHead.showSuccess("添加成功");
            finish();
        } else {
            mAlbumViewModel.addSong(mAlbum.getAlbumId(), mQueue.getFirst().getSongId());
        }
    }

    private void refreshCount() {
        mCountTv.setText("已选（" + mSelectSongs.size() + "）");
        mSubmitTv.setBackgroundColor(getResources().getColor(mSelectSongs.isEmpty() ? R.color.black_7e8497 : R.color.pink));
    }

    @Event(R.id.audio_select_submit_tv)
    private void onSubmitClick(View view) {
        if (mSelectSongs.isEmpty()) {
            mHead.showFail("请选择音频");
            return;
        }
        if (!mQueue.isEmpty()) return;
        mSubmitTv.setEnabled(false);
        mQueue.addAll(mSelectSongs);
        addNext();
    }

    @Override
    public void reload() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyView.setVisibility(View.GONE);
                if (mSongs.size() == 0) mLoadingLl.showLoading();
                break;
            case FINISH:
                mRefreshLayout.finishLoadMore(true);
                mRefreshLayout.finishRefresh();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                mPageNo++;
                if (mPageNo == 1) {
                    mSongs.clear();
                    mSelectSongs.clear();
                }
                mSongs.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.finishLoadMore(mSongs.size() < listResultData.getTotalCount());
                if (mSongs.size() == 0) mEmptyView.setVisibility(View.VISIBLE);
                refreshCount();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mUserViewModel.loadUserSongs(UserViewModel.getLoginUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 0;
        mUserViewModel.loadUserSongs(UserViewModel.getLoginUserId(), 1L);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView tagIv;
        TextView typeTv;
        FaceTextView nameTv;
        TextView dateTv;
        NetImageView imgSdv;

        MyViewHolder(View itemView) {
            super(itemView);
            tagIv = itemView.findViewById(R.id.item_user_book_tag_iv);
            typeTv = itemView.findViewById(R.id.item_user_book_type_tv);
            nameTv = itemView.findViewById(R.id.item_user_book_name_tv);
            dateTv = itemView.findViewById(R.id.item_user_book_time_tv);
            imgSdv = itemView.findViewById(R.id.item_user_book_img_sdv);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_book_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Song song = mSongs.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.typeTv.setText(song.getVoiceFrom());
            viewHolder.nameTv.setImageText(song.getSongName());
            viewHolder.dateTv.setText(song.getBetweenTime());
            viewHolder.imgSdv.setImageURI(song.getSongImg());
            viewHolder.tagIv.setImageResource(mSelectSongs.contains(song) ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectSongs.contains(song)) {
                        mSelectSongs.remove(song);
                    } else {
                        mSelectSongs.add(song);
                    }
                    viewHolder.tagIv.setImageResource(mSelectSongs.contains(song) ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);
                    refreshCount();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSongs.size();
        }
    }
}
