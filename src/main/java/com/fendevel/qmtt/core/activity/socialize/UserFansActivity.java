/*
 * Shows one user's fans as a paged list and, on the logged-in user's own list, lets each fan be
 * removed. onCreate wires the views, subscribes this activity to the fan LiveData of UserViewModel
 * and asks for page 1. Later pages are requested by load-more and by the loading view's reload,
 * both using mPageNo + 1. Each result arrives in onChanged, which drives the loading, empty and
 * no-more states. MyAdapter renders the shared mUsers list, and the isLoginUser flag set in
 * onCreate decides whether the remove button appears.
 */
package com.fendevel.qmtt.core.activity.socialize;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.GradientDrawable;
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
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class UserFansActivity extends BaseActivity implements OnLoadMoreListener, Observer<ResultData<List<User>>>, LoadingView.OnReload {
    @ViewInject(R.id.refresh_head)
    private HeadView mHead;

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    /**
     * Profile owner read from the "intent_user" extra; its id keys every page request and each
     * removal.
     */
    private User mUser;

    /**
     * Backing list that MyAdapter also holds, so onChanged and the remove handler change what the
     * adapter shows.
     */
    private final List<User> mUsers = new ArrayList<>();

    private MyAdapter mAdapter;

    /**
     * Count of pages loaded so far. It starts at 0, so the first load-more asks for page 1 + 1 = 2
     * after page 1 has arrived.
     */
    private int mPageNo;

    private UserViewModel mUserViewModel;

    /**
     * True only when a user is logged in and their id equals mUser's. It must be set before any
     * view holder is built, because MyViewHolder reads it.
     */
    private boolean isLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mUser = getIntent().getParcelableExtra("intent_user");
        mHead.setTitleText(getResources().getString(R.string.my_fans));
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        setHeadAnimCallBack(mHead);
        User user = UserViewModel.getLoginUser();
        isLoginUser = user != null && user.getUserId().equals(mUser.getUserId());
        // The title is "我的粉丝" for one's own profile, otherwise the owner's nickname followed by
        // "的粉丝".
        if (isLoginUser) {
            mHead.setTitleText("我的粉丝");
        } else {
            mHead.setTitleText(mUser.getNickname() + "的粉丝");
        }
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mUsers);
        mDataRv.setAdapter(mAdapter);
        // Pull-to-refresh is off because results are only ever appended; only the load-more footer
        // fetches data.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observation is tied to this activity's lifecycle, and onChanged receives each status of
        // every request.
        mUserViewModel.getFanUsers().observe(this, this);
        // The first page is requested explicitly here; mPageNo stays 0 until it succeeds.
        mUserViewModel.loadFanUsers(mUser.getUserId(), 1);
        mLoadingLl.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<User>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen loading view appears only while the list is empty; later pages
                // rely on the refresh footer instead.
                if (mUsers.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case ERROR:
                // On a network error, LoadingView shows its unreachable state, and its reload
                // callback retries.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                // Pages are appended, never replaced; a reload asks for the next page.
                mUsers.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // Load-more stops once the loaded count reaches the server total: with a total of
                // 25, 20 loaded leaves it on and 25 turns it off.
                mRefreshSrl.setNoMoreData(mUsers.size() >= listResultData.getTotalCount());
                // The empty view shows only when a successful load still leaves no fans.
                mEmptyView.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
                mLoadingLl.setVisibility(View.GONE);
                // The counter advances only on success, so a failed page is requested again with
                // the same number.
                mPageNo++;
                break;
            case FINISH:
                // The footer animation is stopped on FINISH whatever the outcome.
                mRefreshSrl.finishLoadMore();
                break;
        }
    }

    @Override
    public void reload() {
        // Asks for the page after the last one loaded, as onLoadMore does.
        mUserViewModel.loadFanUsers(mUser.getUserId(), mPageNo + 1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mUserViewModel.loadFanUsers(mUser.getUserId(), mPageNo + 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private final List<User> users;

        public MyAdapter(List<User> users) {
            this.users = users;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The user is captured per bind, so recycled rows get listeners for their current fan.
            User user = users.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setText(user.getNickname());
            viewHolder.myAttentionDoText.setText("移除");
            ((View) viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is dropped locally at once. The delete request is sent with both
                    // trailing arguments null, so no result is handled here.
                    mUsers.remove(user);
                    notifyDataSetChanged();
                    if (mUser != null) {
                        HttpUtils.deleteFans(mUser.getUserId(), user.getUserId(), null, null);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the fan's home page.
                    MusicUtils.toHomePageActivity(v.getContext(), user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        AvatarView iconView;

        TextView nameView;

        TextView myAttentionDoText;

        ImageView myAttentionItemDoIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.attention_avatar_sdv);
            nameView = itemView.findViewById(R.id.attention_name_tv);
            myAttentionDoText = itemView.findViewById(R.id.attention_tv);
            // The remove button's container is hidden unless the list belongs to the logged-in
            // user.
            if (!isLoginUser) {
                ((View) myAttentionDoText.getParent()).setVisibility(View.GONE);
            }
            myAttentionItemDoIcon = itemView.findViewById(R.id.attention_iv);
            // The icon in this shared item layout is never used here, so it is always hidden.
            myAttentionItemDoIcon.setVisibility(View.GONE);
            View rectView = (View) myAttentionDoText.getParent();
            // This cast requires the button container's background to be a GradientDrawable; its
            // outline is then drawn at 0.5dp in grey.
            GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
            drawable.setStroke(DensityUtil.dip2px(0.5f), getResources().getColor(R.color.black_d2d2d2));
        }
    }
}
