/*
 * Pages through the logged-in user's songs in a pull-to-refresh list, lets the user tick songs up
 * to a cap set by the launching intent, and hands exactly three ticked songs back to the caller.
 * Refresh and load-more ask UserViewModel for a page. The activity observes the view model's song
 * LiveData, and onChanged replaces or extends mSongs and drives the loading, empty and refresh
 * views. The adapter shares mSongs and keeps its own ordered list of ticked songs next to each
 * Song's selected flag. refreshItemView recounts the flags for the counter and submit colour,
 * while submit checks the adapter's list.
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
import android.widget.TextView;

import com.fendevel.qmtt.R;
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

@ContentView(R.layout.activity_audios_select)
public class AuthAudiosSelectActivity extends BaseActivity implements LoadingView.OnReload, Observer<ResultData<List<Song>>>, OnLoadMoreListener, OnRefreshListener {

    /**
     * Intent extra key for the most songs the list lets the user tick at once.
     */
    public static final String KEY_AUDIOS_SIZE = "audios_size";

    @ViewInject(R.id.audio_select_count_tv)
    private TextView mCountTv;
    @ViewInject(R.id.audio_select_submit_tv)
    private TextView mSubmitTv;
    @ViewInject(R.id.audio_select_head)
    private HeadView mHead;
    @ViewInject(R.id.audio_select_empty_ll)
    private View mBookEmpty;
    @ViewInject(R.id.audio_select_data_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.audio_select_loading_ll)
    private LoadingView mLoadingLl;

    /**
     * Number of successful page results since the last refresh: onRefresh zeroes it and each
     * SUCCESS adds one, so the first result after a refresh makes it 1, and load-more asks for the
     * page after it.
     */
    private int mPageNo;
    /**
     * Loaded songs in display order; the adapter reads this same list, so any change to it needs
     * notifyDataSetChanged.
     */
    private final List<Song> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;
    private UserViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // Caps how many songs the adapter lets the user tick; it is 2 when the caller passes no
        // value.
        int audiosSize = getIntent().getIntExtra(KEY_AUDIOS_SIZE, 2);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mSongs, audiosSize);
        mDataRv.setAdapter(mAdapter);
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(2)));

        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Results reach onChanged while this activity is started, and the observer goes away with
        // its lifecycle.
        mViewModel.getUserSongs().observe(this, this);

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // Starts the refresh animation and fires onRefresh, which loads page 1.
        mRefreshLayout.autoRefresh();
        mLoadingLl.setOnReload(this);
    }

    /**
     * Recounts the selected flags across every loaded song, shows the count, and turns the submit
     * button pink from three ticks upward and grey below.
     */
    private void refreshItemView() {
        int count = 0;
        for (Song song : mSongs) {
            if (song.isSelect())
                count++;
        }
        mCountTv.setText("已选（" + count + "）");
        if (count < 3) {
            mSubmitTv.setBackgroundColor(getResources().getColor((R.color.black_7e8497)));
        } else {
            mSubmitTv.setBackgroundColor(getResources().getColor((R.color.pink)));
        }
    }

    @Event(R.id.audio_select_submit_tv)
    private void onSubmitClick(View view) {
        ArrayList<Song> data = mAdapter.getSelectSongs();
        // The adapter's own list decides this, not the selected flags in mSongs; a refresh clears
        // that list together with the loaded songs.
        if (data.size() != 3) {
            mHead.showFail("请选择3首音频");
        } else {
            Intent intent = new Intent();
            // The ticked songs, in the order they were ticked, go back to the caller under key
            // "data" with RESULT_OK.
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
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
                // The full-screen loader appears only when nothing is listed yet, so a load-more
                // keeps the current rows visible.
                if (mSongs.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case FINISH:
                // Ends whichever of the two animations is running, since a page may come from
                // either gesture.
                mRefreshLayout.finishLoadMore(true);
                mRefreshLayout.finishRefresh();
                break;
            case ERROR:
                // setOnReload in onCreate registers reload() above, which runs autoRefresh again.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Example: a refresh takes mPageNo from 0 to 1 and the list is replaced; a
                // following load-more asked for page 2, and its result makes mPageNo 2 and
                // appends.
                mPageNo++;
                if (mPageNo == 1) {
                    mSongs.clear();
                    mAdapter.getSelectSongs().clear();
                }
                mSongs.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.finishLoadMore(mSongs.size() < listResultData.getTotalCount());

                // The empty view shows only when no songs have been loaded at all; START hides it
                // again for the next request.
                if (mSongs.size() == 0) {
                    mBookEmpty.setVisibility(View.VISIBLE);
                }
                refreshItemView();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // mPageNo counts pages received, so the next one is mPageNo + 1; with two pages in, this
        // asks for page 3.
        mViewModel.loadUserSongs(UserViewModel.getLoginUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Zeroed before the request so that the SUCCESS for page 1 brings it back to 1 and clears
        // the old rows and ticks.
        mPageNo = 0;
        mViewModel.loadUserSongs(UserViewModel.getLoginUserId(), 1L);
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

    /**
     * Binds each song to a row and owns the ordered list of ticked songs; data is the activity's
     * mSongs itself, and size is the tick cap.
     */
    private class MyAdapter extends android.support.v7.widget.RecyclerView.Adapter {

        private int size;
        private final List<Song> data;
        /**
         * Songs in the order they were ticked; submit returns this list, so it and each Song's
         * flag must change together.
         */
        private final ArrayList<Song> selectSongs = new ArrayList<>();

        public MyAdapter(List<Song> data, int size) {
            this.data = data;
            this.size = size;
        }

        ArrayList<Song> getSelectSongs() {
            return selectSongs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_book_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Song song = data.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.bookTypeTv.setText(song.getVoiceFrom());
            viewHolder.bookNameTv.setImageText(song.getSongName());
            viewHolder.bookDateTv.setText(song.getBetweenTime());
            viewHolder.bookImgSdv.setImageURI(song.getSongImg());
            // Rows are recycled, so the tick icon is set from the song's flag on every bind.
            viewHolder.bookTagTv.setImageResource(song.isSelect() ? R.drawable.ic_record_type_do : R.drawable.ic_record_type_undo);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking always works; ticking works only while fewer than size songs are
                    // held, so a click past the cap leaves the row unchanged.
                    if (song.isSelect()) {
                        selectSongs.remove(song);
                        song.setSelect(!song.isSelect());
                    } else {
                        if (selectSongs.size() < size) {
                            song.setSelect(!song.isSelect());
                            selectSongs.add(song);
                        }
                    }
                    // Only this row's icon is updated, then the counter and submit colour are
                    // recomputed from all flags.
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
