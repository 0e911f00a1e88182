/*
 * Shows the logged-in user's uploaded songs as a paged, pull-to-refresh list and lets the user
 * play or delete each entry. Pull-to-refresh, load-more, the loading view's reload and an upload
 * event all request pages through UserViewModel. Its one observed result stream feeds onChanged,
 * where mPageNo decides whether a page replaces or extends mSongs. The inner adapter holds mSongs
 * by reference, so the list the fragment fills is the same list it binds, plays from and deletes
 * from. Deletion goes through SongViewModel and is confirmed by the adapter's own observer.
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
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own refresh, load-more, result observer and reload listener, so every request path
 * ends in the methods below.
 */
@ContentView(R.layout.fragment_refresh_view)
public class MyRecordWebFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, Observer<ResultData<List<Song>>>, LoadingView.OnReload {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;

    private MyAdapter mAdapter;
    private SongViewModel mSongViewModel;
    private UserViewModel mUserViewModel;

    /**
     * Also held by the adapter as its songs field, so clear, addAll and remove through either name
     * change both, and the adapter must be notified after each change.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    /**
     * Counts pages appended since the last reset; 0 means the next successful result replaces the
     * list. Load-more asks for mPageNo + 1, so after two pages it requests page 3.
     */
    private int mPageNo = 0;

    /**
     * Page count held before a refresh, restored if that refresh fails.
     */
    private int mPrevPageNo;

    /**
     * Cycled by list position in onBindViewHolder, whose modulus of 6 matches this array's length.
     */
    private final String[] mCircleColors = {"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, and this callback can run again
        // for the same fragment instance, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 获取ViewModel
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Must be assigned before MyAdapter is built, because the adapter's constructor observes
        // this model's delete result.
        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);

        // 网络请求监听
        mUserViewModel.getUserSongs().observe(this, this);

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(0.5f)));
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mDataRv.setAdapter(mAdapter);

        // Listeners are set before autoRefresh so the refresh it starts reaches onRefresh and
        // requests page 1.
        mRefreshSrl.setOnLoadMoreListener(this);
        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.autoRefresh();

        mLoadingView.setOnReload(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.getEventType()) {
            case SongEvent.EVENT_UPLOAD:
                // Resetting to 0 makes the reply to this page-1 request replace the list instead
                // of appending a duplicate first page.
                mPageNo = 0;
                mUserViewModel.loadUserSongs(UserViewModel.getLoginUserId(), 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register; unregistering here stops upload events after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {

        switch (listResultData.getNetStatus()) {
            case START:
                // 开始加载
                mEmptyLl.setVisibility(View.GONE);
                // The full-screen loading view appears only when there is nothing to show, so a
                // refresh or load-more over existing rows leaves those rows visible.
                if (mSongs.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case SUCCESS:
                // 加载成功
                List<Song> songs = listResultData.getData();
                mLoadingView.setVisibility(View.GONE);
                // On refresh mPageNo was set to 0, so the list is cleared and the count becomes 1.
                // On load-more with mPageNo 2, the page is appended and the count becomes 3.
                if (mPageNo == 0) {
                    mSongs.clear();
                }
                mPageNo++;
                mSongs.addAll(songs);
                mAdapter.notifyDataSetChanged();
                // With a total count of 25, 20 loaded rows leave load-more enabled, while 25
                // disable it.
                mRefreshSrl.setNoMoreData(mSongs.size() >= listResultData.getTotalCount());
                if (mSongs.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                }
                break;
            case ERROR:
                // 加载出错
                mLoadingView.setNetworkUnreachable(true);
                // A failed refresh puts back the count saved in onRefresh, for example 2. The list
                // was never cleared, so the next load-more asks for page 3, which matches the rows
                // still shown. A failed load-more leaves the count unchanged.
                if (mPageNo == 0) {
                    mPageNo = mPrevPageNo;
                }
                break;
            case FINISH:
                // 加载结束
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore(true);
                break;
        }

    }

    @Override
    public void reload() {
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no rows there is no next page to ask for, so the load-more indicator is stopped
        // without a request.
        if (mSongs.size() != 0) {
            mUserViewModel.loadUserSongs(UserViewModel.getLoginUserId(), mPageNo + 1);
        } else {
            mRefreshSrl.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mPageNo != 0) {
            // Saved only when nonzero, so a second refresh that follows a failed one keeps the
            // earlier count instead of 0.
            mPrevPageNo = mPageNo;
        }
        mPageNo = 0;
        mUserViewModel.loadUserSongs(UserViewModel.getLoginUserId(), 1);
    }

    private class MyAdapter extends RecyclerView.Adapter implements Observer<ResultData<Object>> {

        private final Context context;
        private final ArrayList<Song> songs;

        /**
         * The row chosen for deletion, set on the delete click and removed when the delete result
         * reports success.
         */
        private Song targetSong;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
            // Observing with the fragment as owner ties delete results to the fragment's
            // lifecycle. This requires mSongViewModel to be set before construction.
            mSongViewModel.getDelWebAudio().observe(MyRecordWebFragment.this, this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_voice_web, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final Song record = songs.get(position);

            // 改变小圆点的颜色
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceWebItemCircle.getDrawable();
            // Position 7 gives index 1, so dot colors repeat every six rows.
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceWebItemCircle.setImageDrawable(drawable);

            // 设置日月信息
            viewHolder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
            viewHolder.myVoiceWebItemDay.setText(String.valueOf(record.getDay()));
            viewHolder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
            viewHolder.myVoiceWebItemMonth.setText(record.getMonthCN());

            // 设置标签信息
            if (TextUtils.isEmpty(record.getVoiceCategory())) {
                viewHolder.myVoiceWebItemTypeText.setVisibility(View.GONE);
            } else {
                viewHolder.myVoiceWebItemTypeText.setVisibility(View.VISIBLE);
            }
            viewHolder.myVoiceWebItemTypeText.setText(record.getVoiceCategory());

            // 设置歌曲名称
            viewHolder.myVoiceWebItemSongName.setImageText(record.getSongName());

            // 设置时间
            viewHolder.myVoiceWebItemTime.setText(record.getBetweenTime());

            // 设置图片
            viewHolder.myVoiceWebItemImage.setImageURI(record.getMiddleImg());

            // 设置删除按钮
            viewHolder.myVoiceWebItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept on the adapter because the delete result arrives later in onChanged,
                    // which has no other way to know which row was deleted.
                    targetSong = record;
                    showDeleteWebDialog(targetSong);
                }
            });

            // 设置播放
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 means the row is no longer bound to adapter data, for
                    // example just after a removal, so nothing is played. Otherwise the whole list
                    // and the current index are passed, rather than the bound position.
                    if (viewHolder.getAdapterPosition() != -1) {
                        MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private void showDeleteWebDialog(final Song song) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "删除", "是否删除亲子秀？");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    // The request goes out only after the user confirms. The row stays in the list
                    // until the delete observer reports success.
                    mSongViewModel.delUserWebAudio(UserViewModel.getLoginUserId(), song.getSongId());
                }
            });
            dialog.show();
        }

        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {

            switch (objectResultData.getNetStatus()) {
                case SUCCESS:
                    // 删除亲子秀成功
                    songs.remove(targetSong);
                    mAdapter.notifyDataSetChanged();
                    if (songs.size() == 0) {
                        mEmptyLl.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLl.setVisibility(View.GONE);
                    }
                    break;
                case ERROR:
                    // 删除亲子秀失败
                    ToastUtils.showToast(x.app().getResources().getString(R.string.net_error));
                    break;
            }
        }

        /**
         * Looks up each row view once when the holder is created, so binding only sets content.
         */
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

                myVoiceWebItemCircle = itemView.findViewById(R.id.myVoiceWebItemCircle);
                myVoiceWebItemDay = itemView.findViewById(R.id.myVoiceWebItemDay);
                myVoiceWebItemMonth = itemView.findViewById(R.id.myVoiceWebItemMonth);
                myVoiceWebItemTypeText = itemView.findViewById(R.id.myVoiceWebItemTypeText);
                myVoiceWebItemSongName = itemView.findViewById(R.id.myVoiceWebItemSongName);
                myVoiceWebItemTime = itemView.findViewById(R.id.myVoiceWebItemTime);
                myVoiceWebItemImage = itemView.findViewById(R.id.myVoiceWebItemImage);
                myVoiceWebItemDelete = itemView.findViewById(R.id.myVoiceWebItemDelete);
            }
        }
    }
}
