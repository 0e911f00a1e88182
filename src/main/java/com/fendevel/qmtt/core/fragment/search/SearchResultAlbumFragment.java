/*
 * Shows a paged list of album search results for a keyword and an "s" value, both read from the
 * fragment arguments. A SearchViewModel owned by this fragment does the loading. The fragment asks
 * it for pages and reacts in onChanged to the status events it publishes. mPageNo is the shared
 * cursor: the first load and every refresh ask for page 0, load-more asks for the current value,
 * and each successful page is written into mData and advances the counter. The adapter reads mData
 * directly, so after notifyDataSetChanged the list always mirrors it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchAlbum;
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

@ContentView(R.layout.fragment_search_result)
public class SearchResultAlbumFragment extends BaseFragment implements Observer<ResultData<List<SearchAlbum>>>, LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.search_result_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.search_result_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Next page to request. It starts at the int default of 0, is reset to 0 on refresh and is
     * incremented only after a successful page.
     */
    private int mPageNo;

    private SearchViewModel mSearchViewModel;
    private String mKeyWords;
    private int _s;

    /**
     * The adapter holds this same list object. Because the field is final, the list the adapter
     * reads is always the one that onChanged fills.
     */
    private final ArrayList<SearchAlbum> mData = new ArrayList<>();

    private MyAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, so each album list, such as the two the tab
        // fragment creates, has its own view model and its own LiveData.
        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // With the fragment as lifecycle owner, updates arrive only while it is started, and the
        // observer is removed when the fragment is destroyed.
        mSearchViewModel.getAlbums().observe(this,this);

        // A missing or null keyword becomes an empty string, and a missing "s" reads as 0.
        mKeyWords = getArguments().getString("keyword", "");
        _s = getArguments().getInt("s");

        mAdapter = new MyAdapter(mData);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // 设置刷新控件的刷新加载监听
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // This first load runs while mPageNo is still 0, so its success clears mData instead of
        // appending to it.
        mSearchViewModel.loadAlbums(mKeyWords, _s, mPageNo);

        // 设置页面装载控件的重新加载的监听
        mLoadingView.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<SearchAlbum>> listResultData) {
        switch (listResultData.getNetStatus()){
            case START:
                // The full-screen loading view appears only when nothing is listed yet. During
                // refresh or load-more the current rows stay visible.
                if(mData.size() == 0)mLoadingView.showLoading();
                break;
            case FINISH:
                // Ends whichever of pull-to-refresh or load-more is running once the request
                // completes.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                List<SearchAlbum> searchAlbums = listResultData.getData();
                // A batch of fewer than 20 items, or none, is the last page: paging ends there. For
                // example, 13 results on a page mean no further pages.
                if (searchAlbums == null || searchAlbums.size() < 20) mRefreshLayout.finishLoadMoreWithNoMoreData();
                // 第一页结果替换旧数据
                if (mPageNo == 0) mData.clear();
                if (searchAlbums != null) mData.addAll(searchAlbums);
                mAdapter.notifyDataSetChanged();
                // The cursor advances only on success. After page 0 succeeds it becomes 1, and a
                // failed load-more asks for that same page again.
                mPageNo++;
                break;
            case ERROR:
                // Only the error state is shown here. Ending the refresh and load-more animations
                // is left to the FINISH case.
                mLoadingView.setNetworkUnreachable(true);
                break;
        }
    }

    @Override
    public void reload() {
        // Retrying goes through the refresh layout, which calls onRefresh and so starts again from
        // page 0.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset comes before the request so that the success handler clears the old rows
        // instead of appending to them.
        mPageNo = 0;
        mSearchViewModel.loadAlbums(mKeyWords, _s, mPageNo);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // mPageNo already points past the last loaded page. For example, after pages 0 and 1 have
        // succeeded it is 2.
        mSearchViewModel.loadAlbums(mKeyWords, _s, mPageNo);
    }

    /**
     * Binds rows from the list passed in, which is the fragment's mData. Changes made in onChanged
     * appear after notifyDataSetChanged without giving the adapter a new list.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<SearchAlbum> albums;

        public MyAdapter(List<SearchAlbum> albums){
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;

            final SearchAlbum album = albums.get(position);
            viewHolder.albumCountTv.setVisibility(View.VISIBLE);
            // An isVip value of 1 shows the badge and any other value hides it. Both states are
            // set because a recycled holder keeps the visibility from its earlier row.
            viewHolder.vipIv.setVisibility(album.getIsVip() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            // For example, an album with 12 song files shows "12集".
            viewHolder.albumCountTv.setText(album.getAlbumSongFilesNum() + "集");
            viewHolder.albumNameTv.setText(album.getAlbumName());
            viewHolder.albumDescTv.setText("简介：" + album.getDescription());
            // The listener is replaced on every bind, so a recycled row always opens the album it
            // currently shows.
            viewHolder.itemFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    album.toAlbum().toActivity(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder{

            NetImageView albumImgNiv;
            ImageView vipIv;
            TextView albumCountTv;
            TextView albumNameTv;
            TextView albumDescTv;
            FrameLayout itemFL;

            /**
             * Each child view is looked up once per holder, so binding never searches the layout
             * again.
             */
            MyViewHolder(View itemView) {
                super(itemView);

                albumImgNiv = itemView.findViewById(R.id.item_album_niv);
                vipIv = itemView.findViewById(R.id.item_album_vip_iv);
                albumCountTv = itemView.findViewById(R.id.item_album_vip_count_tv);
                albumNameTv = itemView.findViewById(R.id.item_album_name_tv);
                albumDescTv = itemView.findViewById(R.id.item_album_desc_tv);
                itemFL = itemView.findViewById(R.id.itemFL);

            }

        }

    }

}
