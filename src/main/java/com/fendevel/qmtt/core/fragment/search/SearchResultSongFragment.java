/*
 * Shows one paged list of audio search results for a keyword and an "s" value taken from the
 * arguments. It gets its own SearchViewModel scoped to this fragment, observes its song list, and
 * asks for page 0 as soon as the activity is created. Pull-to-refresh resets the page counter to 0
 * and load-more asks for the current counter; each SUCCESS either replaces (page 0) or extends
 * mData and then advances the counter. MyAdapter renders the same mData list object, so changes
 * show after notifyDataSetChanged, and tapping a row plays that one song.
 */
package com.fendevel.qmtt.core.fragment.search;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchSong;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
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
 * 音频搜索结果(单个)
 */
@ContentView(R.layout.fragment_search_result)
public class SearchResultSongFragment extends BaseFragment implements Observer<ResultData<List<SearchSong>>>,
        LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener {
    /**
     * Backing list for the adapter; the field is final and the list is only cleared or appended
     * to, so the adapter's reference to it stays valid.
     */
    private final ArrayList<SearchSong> mData = new ArrayList<>();

    @ViewInject(R.id.search_result_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    @ViewInject(R.id.search_result_rv)
    private RecyclerView mRecyclerRv;

    private MyAdapter mAdapter;

    private SearchViewModel mSearchViewModel;

    private String mKeyWords;
    /**
     * Index of the next page to request; starts at 0 by Java default, goes up by one per
     * successful page, and goes back to 0 on refresh.
     */
    private int mPageNo;
    private int searchType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment rather than the activity, so each instance, such as the several
        // tabs of one search screen, keeps its own song list and requests.
        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        mSearchViewModel.getSongs().observe(this, this);

        mKeyWords = getArguments().getString("keyword");
        searchType = getArguments().getInt("s");

        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mData);
        mRecyclerRv.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        mSearchViewModel.loadSongs(mKeyWords, searchType, mPageNo);
        mLoadingView.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<SearchSong>> songResultData) {
        switch (songResultData.getNetStatus()) {
            case START:
                // The full loading view only appears for the first load; later loads keep the list
                // on screen.
                if (mData.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case FINISH:
                // Ends both the refresh and the load-more indicators, whichever of them started
                // the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(true);
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                List<SearchSong> data = songResultData.getData();
                // A page shorter than 20 items, or a null page, is the last one: paging ends there.
                // For example, 13 results means no further pages.
                if (data == null || data.size() < 20) {

                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                mRefreshLayout.finishLoadMore(true);
                // 第一页的结果替换已有数据
                if (mPageNo == 0) {
                    mData.clear();
                }
                if (data != null) {
                    mData.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                // The counter advances even after an empty or final page. Trace: page 0 returns 20
                // items, so mData holds 20 and mPageNo becomes 1; load-more then asks for page 1,
                // which returns 13, giving 33 items, no-more-data, and mPageNo 2.
                mPageNo++;
                break;
        }
    }

    @Override
    public void reload() {
        // autoRefresh runs the layout's refresh, which calls onRefresh and so reloads from page 0.
        mRefreshLayout.autoRefresh();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the request means the SUCCESS that follows clears mData instead of
        // appending to it.
        mPageNo = 0;
        mSearchViewModel.loadSongs(mKeyWords, searchType, mPageNo);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // No increment here: mPageNo already points at the next page because SUCCESS advanced it.
        mSearchViewModel.loadSongs(mKeyWords, searchType, mPageNo);
    }


    private class MyAdapter extends RecyclerView.Adapter {
        /**
         * Holds the fragment's mData list itself, not a copy, so getItemCount follows every change
         * made to it.
         */
        private List<SearchSong> songs;

        public MyAdapter(List<SearchSong> songs) {
            this.songs = songs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_audio_vertical, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final SearchSong song = songs.get(position);
            // Row texts and image come from the Song made by toSong(), while the anchor and book
            // flags are read from the SearchSong itself.
            final Song s = song.toSong();

            viewHolder.imgSdv.setImageURI(s.getLargeImg());
            viewHolder.nameTv.setText(s.getSongName());
            viewHolder.durTv.setText(s.getFormatTime());
            viewHolder.singerTv.setText(s.getAuthor());

            // Both branches set the drawable because views are recycled; without the else, a
            // reused row could keep the VIP tag of an earlier song.
            if (s.isVip()) {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_album_vip, 0, 0, 0);
            } else {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Only the value 1 shows the tag; any other value hides it, which also clears what a
            // recycled row showed before.
            switch (song.getIsAnchor()) {
                case 1:
                    viewHolder.anchorTagTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.anchorTagTv.setVisibility(View.GONE);
                    break;
            }

            switch (song.getIsBook()) {
                case 1:
                    viewHolder.bookTagTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.bookTagTv.setVisibility(View.GONE);
                    break;
            }

            viewHolder.itemFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Song> songs = new ArrayList<>();
                    songs.add(song.toSong());

                    // Plays a list of just this song, starting at index 0; toSong() is called
                    // again here rather than reusing s.
                    MusicUtils.playSongs(getActivity(), songs, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            TextView nameTv;
            TextView durTv;
            TextView singerTv;
            TextView bookTagTv;
            TextView anchorTagTv;

            FrameLayout itemFL;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.item_search_audio_niv);
                nameTv = (TextView) itemView.findViewById(R.id.item_search_audio_name_tv);
                durTv = (TextView) itemView.findViewById(R.id.item_search_audio_dur_tv);
                singerTv = (TextView) itemView.findViewById(R.id.item_search_audio_singer_tv);
                bookTagTv = (TextView) itemView.findViewById(R.id.item_search_audio_book_tag_tv);
                anchorTagTv = (TextView) itemView.findViewById(R.id.item_search_audio_anchor_tag_tv);
                itemFL = (FrameLayout) itemView.findViewById(R.id.itemFL);
            }
        }
    }
}
