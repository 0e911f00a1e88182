/*
 * Lists the users of one story module as a vertical list that pages from MainHomeViewModel.
 * onViewCreated subscribes to the model's users LiveData and starts an automatic refresh, which
 * loads page 1. onRefresh sets mPageNo to 0, and the next successful result then replaces the
 * list; onLoadMore asks for mPageNo + 1 and its result is appended. The shared mUsers list backs
 * the adapter, and a result's total count decides when load-more stops. Tapping a user opens that
 * user's home page.
 */
package com.fendevel.qmtt.core.fragment.conf;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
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

@ContentView(R.layout.fragment_refresh_view)
public class ModuleTabUserFragment extends BaseFragment implements Observer<ResultData<List<User>>>,
        OnRefreshListener, OnLoadMoreListener, LoadingView.OnReload {
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    private MainHomeViewModel mViewModel;

    private MyAdapter mAdapter;
    private int type;
    private StoryModule mModule;
    /**
     * Pages loaded since the last refresh; 0 means the next successful result replaces the list
     * rather than adding to it.
     */
    private int mPageNo;
    private final List<User> mUsers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // Subscribed before autoRefresh below, so the first request's START status is observed.
        mViewModel.getUsers().observe(this, this);
        mModule = getArguments().getParcelable("data");
        // The list type defaults to 1 when the argument is absent.
        type = getArguments().getInt("type", 1);
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mUsers);
        mDataRv.setAdapter(mAdapter);
        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setOnLoadMoreListener(this);
        // Starts the refresh indicator and runs onRefresh, which requests the first page.
        mRefreshSrl.autoRefresh();
        mLoadingView.setOnReload(this);
    }

    @Override public void onChanged(@Nullable ResultData<List<User>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                if (mUsers.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                // mPageNo is 0 only after onRefresh, so a refresh swaps the old list for the new
                // page.
                if (mPageNo == 0) {
                    mUsers.clear();
                }
                mPageNo++;
                mUsers.addAll(listResultData.getData());
                // The loading view stays visible when a successful request still leaves the list
                // empty.
                mLoadingView.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
                // Example: with a total of 45, load-more stays on after 20 or 40 users and stops
                // at 45 or more.
                mRefreshSrl.setNoMoreData(mUsers.size() >= listResultData.getTotalCount());
                mAdapter.notifyDataSetChanged();
                break;
            // Ends both indicators, whichever of refresh or load-more started the request.
            case FINISH:
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh(true);
                break;
        }
    }

    /**
     * Retries through a full refresh, so loading starts again from page 1.
     */
    @Override public void reload() {
        mRefreshSrl.autoRefresh();
    }

    @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After the first page mPageNo is 1, so this requests page 2.
        mViewModel.loadUsers(mModule.getModuleId(), type, mPageNo + 1);
    }

    @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the request so onChanged clears the list when page 1 arrives.
        mPageNo = 0;
        mViewModel.loadUsers(mModule.getModuleId(), type, 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<User> users;
        private Context context;

        public MyAdapter(Context context, List<User> users) {
            this.users = users;
            this.context = context;
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_normal, parent, false));
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final User user = users.get(position);
            viewHolder.imgSdv.setUser(user);
            viewHolder.nameTv.setImageText(user.getShowName());
            // Users with an empty or null intro get a fixed placeholder text instead.
            viewHolder.descTv.setText(TextUtils.isEmpty(user.getIntro()) ? "这个人很懒，什么都没留下"
                    : user.getIntro());
            viewHolder.descTv.setMaxLines(2);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The user is captured as a final local, so each row opens the home page of
                    // the user it was bound to.
                    MusicUtils.toHomePageActivity(context, user);
                }
            });
        }

        @Override public int getItemCount() {
            return users.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            AvatarView imgSdv;
            FaceTextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.user_normal_av);
                nameTv = itemView.findViewById(R.id.user_normal_name_tv);
                descTv = itemView.findViewById(R.id.user_normal_desc_tv);
            }
        }
    }
}
