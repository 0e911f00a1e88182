/*
 * Shows one list of user search results, paged and sorted by the "s" argument, for the "keyword"
 * argument. Once the activity is created it observes a SearchViewModel scoped to this fragment and
 * requests page mPageNo. It then reacts to the START, SUCCESS, ERROR and FINISH states posted on
 * the users LiveData. Pull-to-refresh resets mPageNo to 0, while load-more reuses its current
 * value. Each successful response adds rows to mData and advances mPageNo. The adapter reads mData
 * directly, so the screen only changes after notifyDataSetChanged.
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
import com.fendevel.qmtt.entity.search.SearchUser;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.face.FaceTextView;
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
 * 描述：搜索结果面板
 */

@ContentView(R.layout.fragment_search_result)
public class SearchResultUserFragment extends BaseFragment implements Observer<ResultData<List<SearchUser>>>,
        LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.search_result_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.search_result_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Sort mode passed to loadUsers; it is overwritten from the "s" argument, which the tab parent
     * sets to 0, 1 or 2.
     */
    private int searchType = 0;
    private String mKeyWords;
    /**
     * Next page to request, starting at 0; it is incremented only on SUCCESS, so a failed
     * load-more asks for the same page again.
     */
    private int mPageNo;
    private SearchViewModel mSearchViewModel;
    /**
     * Shared by reference with MyAdapter and never replaced, so the adapter always sees the
     * current rows.
     */
    private final ArrayList<SearchUser> mData = new ArrayList<>();
    private MyAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so they are
        // usable from onActivityCreated on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so each sibling list under the tab parent has its own ViewModel
        // and its own users LiveData.
        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        mSearchViewModel.getUsers().observe(this, this);
        // Arguments must be set before the fragment is attached; the tab parent always supplies
        // both "keyword" and "s".
        mKeyWords = getArguments().getString("keyword");
        searchType = getArguments().getInt("s");
        mAdapter = new MyAdapter(mData);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        // The first load uses page 0, so the SUCCESS branch clears mData before adding rows.
        mSearchViewModel.loadUsers(mKeyWords, searchType, mPageNo);
        mLoadingView.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<SearchUser>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // Only an empty list gets the full loading view; a refresh or load-more over
                // existing rows keeps them on screen.
                if (mData.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                // Page 0 means a first load or a refresh, so old rows are dropped; later pages
                // append. Example: a refresh after three loaded pages sets mPageNo to 0, clears
                // mData, adds the new first page, and mPageNo becomes 1.
                if (mPageNo == 0) {
                    mData.clear();
                }
                List<SearchUser> data = listResultData.getData();
                // Fewer than 20 rows, or none, is taken as the last page. Example: 20 rows keeps
                // load-more on, 7 rows ends it until the next refresh.
                if (data == null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else if (data.size() < 20) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (data != null) {
                    mData.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                mPageNo++;
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
            case FINISH:
                // The same FINISH follows either a refresh or a load-more, so both animations are
                // ended here.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void reload() {
        // autoRefresh plays the pull animation and calls onRefresh, which restarts from page 0.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPageNo = 0;
        mSearchViewModel.loadUsers(mKeyWords, searchType, mPageNo);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // mPageNo already points one past the last page that loaded successfully.
        mSearchViewModel.loadUsers(mKeyWords, searchType, mPageNo);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<SearchUser> users;

        public MyAdapter(List<SearchUser> users) {
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_normal, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final SearchUser user = users.get(position);
            viewHolder.imgSdv.setUser(user.toUser());
            viewHolder.nameTv.setImageText(user.getNickname());
            // Fixed labels come before the song count and the follower count.
            viewHolder.descTv.setText("亲子秀 " + user.getSongCount() + "    粉丝 " + user.getFollowerCount());
            // Each bind replaces the listener, so a recycled holder opens the home page of the
            // user it currently shows.
            viewHolder.itemFL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicUtils.toHomePageActivity(getActivity(), user.toUser());
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            com.fendevel.qmtt.widget.custom.AvatarView imgSdv;
            com.fendevel.qmtt.widget.face.FaceTextView nameTv;
            TextView descTv;
            FrameLayout itemFL;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (com.fendevel.qmtt.widget.custom.AvatarView) itemView.findViewById(R.id.user_normal_av);
                nameTv = (FaceTextView) itemView.findViewById(R.id.user_normal_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.user_normal_desc_tv);
                itemFL = (FrameLayout) itemView.findViewById(R.id.itemFL);
            }
        }
    }
}
