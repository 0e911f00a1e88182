/*
 * Lists a user's songs page by page with pull-to-refresh and load-more. Each row shows a coloured
 * date circle, an optional voice category, the name, the time and an image, and tapping a row
 * plays the list from that row. Refresh and load-more both call UserViewModel.loadUserSongs, and
 * the song LiveData reports back to onChanged, which uses mPageNo to decide whether to replace the
 * list or append to it. A refresh sets mPageNo to 0 and keeps the old count in mPrevPageNo. A
 * SUCCESS raises the count and clears the list only when the count reaches 1, and an ERROR while
 * the count is 0 restores the saved count.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.audioeditor.cut.util.DensityUtil;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;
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
 * The fragment is its own refresh, load-more, retry and LiveData listener, so `this` is passed to
 * each.
 */
@ContentView(R.layout.fragment_refresh_view)
public class UserRecordWebFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        LoadingView.OnReload, Observer<ResultData<List<Song>>> {

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    private MyAdapter mAdapter;

    private UserViewModel mViewModel;

    /**
     * Pages currently loaded. It is 0 while a refresh is pending, which tells onChanged to replace
     * the list rather than append.
     */
    private int mPageNo = 1;

    /**
     * Page count held before a refresh, restored if that refresh fails.
     */
    private int mPrevPageNo = 1;

    /**
     * Shared with MyAdapter and appended to in place, so the adapter and the player both see the
     * current list.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();

    /**
     * 圆圈颜色
     */
    private final String[] mCircleColors = new String[]{
            "#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"
    };

    /**
     * Set only when an arguments bundle is present. Both load paths read its user id.
     */
    private User mUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mUser = getArguments().getParcelable("intent_user");
        }
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observed once, for the fragment's lifetime. Refresh and load-more results both arrive on
        // this one stream.
        mViewModel.getUserSongs().observe(this, this);

        // 数据列表
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(0.5f)));
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mDataRv.setAdapter(mAdapter);

        // 刷新
        mRefreshSrl.setOnLoadMoreListener(this);
        mRefreshSrl.setOnRefreshListener(this);
        // Starts the first load by calling onRefresh, which requests page 1.
        mRefreshSrl.autoRefresh();

        mLoadingView.setOnReload(this);
    }

    @Override
    public void reload() {
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyView.setVisibility(View.GONE);
                // The spinner appears only when no songs are shown yet, so later loads keep the
                // current rows visible.
                if (mSongs.size() == 0) mLoadingView.showLoading();
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                // For example, after three pages mPageNo is 3. A load-more asks for page 4, and
                // this makes the count 4. After a refresh the count is 0, so this makes it 1.
                mPageNo++;
                // A count of exactly 1 means page 1 answered a refresh, so the old rows are
                // dropped before the new ones are added.
                if (mPageNo == 1) {
                    mSongs.clear();
                }
                mSongs.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                if (mSongs.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // Load-more stops once the rows held reach the server's total; for example, 40 of
                // 40 disables it.
                mRefreshSrl.setNoMoreData(mSongs.size() >= listResultData.getTotalCount());
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                // A failed refresh leaves the count at 0. Putting back the saved count keeps later
                // load-more requests on the right page number.
                if (mPageNo == 0) {
                    mPageNo = mPrevPageNo;
                }
                break;
            case FINISH:
                // Both animations are stopped because FINISH does not say which request it ends.
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no rows yet there is nothing to page after, so the load-more animation just stops.
        if (mSongs.size() != 0) {
            mViewModel.loadUserSongs(mUser.getUserId(), mPageNo + 1);
        } else {
            mRefreshSrl.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // If a refresh starts while another is still pending, the count is already 0, so the
        // earlier saved count is kept.
        if (mPageNo != 0) {
            mPrevPageNo = mPageNo;
        }
        mPageNo = 0;
        // Always asks for page 1. onChanged sees the count of 0 and replaces the list.
        mViewModel.loadUserSongs(mUser.getUserId(), 1L);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<Song> songs;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_voice_web, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Song song = songs.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // 添加指定颜色圆圈
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceWebItemCircle.getDrawable();
            // 循环6个颜色
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            // The row's circle takes a colour from the palette by position. For example, position
            // 7 gives index 1, "#d59898".
            viewHolder.myVoiceWebItemCircle.setImageDrawable(drawable);
            viewHolder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
            // Visibility is set on each bind because rows are recycled.
            viewHolder.myVoiceWebItemDay.setText(String.valueOf(song.getDay()));
            viewHolder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
            viewHolder.myVoiceWebItemMonth.setText(song.getMonthCN());
            // 解决有些录音没有语音类型
            if (TextUtils.isEmpty(song.getVoiceCategory())) {
                // Both branches set visibility, so a recycled row never keeps a previous song's
                // category.
                viewHolder.myVoiceWebItemTypeText.setVisibility(View.GONE);
            } else {
                viewHolder.myVoiceWebItemTypeText.setVisibility(View.VISIBLE);
                viewHolder.myVoiceWebItemTypeText.setText(song.getVoiceCategory());
            }
            viewHolder.myVoiceWebItemSongName.setImageText(song.getSongName());
            viewHolder.myVoiceWebItemTime.setText(song.getBetweenTime());
            viewHolder.myVoiceWebItemImage.setImageURI(song.getMiddleImg());

            // 播放录音
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, returned when the row is no longer bound to
                    // an item. Such taps are ignored.
                    if (viewHolder.getAdapterPosition() != -1) {
                        // Passes the whole song list and the tapped index, so playback starts at
                        // this row within the full list.
                        MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView myVoiceWebItemCircle;
            TextView myVoiceWebItemDay;
            TextView myVoiceWebItemMonth;
            TextView myVoiceWebItemTypeText;
            FaceTextView myVoiceWebItemSongName;
            TextView myVoiceWebItemTime;
            NetImageView myVoiceWebItemImage;
            ImageView myVoiceWebItemDelete;

            public MyViewHolder(View itemView) {
                super(itemView);
                myVoiceWebItemCircle = (ImageView) itemView.findViewById(R.id.myVoiceWebItemCircle);
                myVoiceWebItemDay = (TextView) itemView.findViewById(R.id.myVoiceWebItemDay);
                myVoiceWebItemMonth = (TextView) itemView.findViewById(R.id.myVoiceWebItemMonth);
                myVoiceWebItemTypeText = (TextView) itemView.findViewById(R.id.myVoiceWebItemTypeText);
                myVoiceWebItemSongName = (FaceTextView) itemView.findViewById(R.id.myVoiceWebItemSongName);
                myVoiceWebItemTime = (TextView) itemView.findViewById(R.id.myVoiceWebItemTime);
                myVoiceWebItemImage = (NetImageView) itemView.findViewById(R.id.myVoiceWebItemImage);
                myVoiceWebItemDelete = (ImageView) itemView.findViewById(R.id.myVoiceWebItemDelete);
                // The delete icon is hidden when each holder is created, so no row shows it.
                myVoiceWebItemDelete.setVisibility(View.GONE);
            }
        }
    }
}
