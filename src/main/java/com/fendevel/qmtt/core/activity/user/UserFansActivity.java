/*
 * Shows a given user's followers in a paged RecyclerView. When the signed-in user is looking at
 * their own followers, each row can remove that follower. onCreate reads the user from the intent,
 * sets the title, observes the view model's fan list and loads page 1. onChanged appends each
 * successful page to mUsers, which the adapter reads directly, and counts loads in mPageNo, so
 * load-more and reload ask for page mPageNo + 1. Removing a row deletes it from mUsers, redraws
 * the list and sends the removal to the server.
 */
package com.fendevel.qmtt.core.activity.user;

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
import com.fendevel.qmtt.http.WebService;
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

    private MyAdapter mAdapter;
    private final List<User> mUsers = new ArrayList<>();

    private UserViewModel mUserViewModel;

    private int mPageNo;

    private User mUser;
    /**
     * True when the signed-in user's id equals the viewed user's id. It is set in onCreate before
     * the adapter exists, because each view holder reads it when built.
     */
    private boolean isLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mUser = getIntent().getParcelableExtra("intent_user");

        // This title is replaced right below by one of two others, depending on isLoginUser.
        mHead.setTitleText(getResources().getString(R.string.my_fans));
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        setHeadAnimCallBack(mHead);

        User loginUser = UserViewModel.getLoginUser();
        isLoginUser = loginUser != null && loginUser.getUserId().equals(mUser.getUserId());
        if (isLoginUser)
            mHead.setTitleText("我的粉丝");
        else mHead.setTitleText(mUser.getNickname() + "的粉丝");

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list object, so additions in onChanged and removals in a
        // row's click handler both show after notifyDataSetChanged.
        mAdapter = new MyAdapter(mUsers);
        mDataRv.setAdapter(mAdapter);

        // Pull-to-refresh is off; only load-more at the bottom is used.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mUserViewModel.getFanUsers().observe(this, this);
        // mPageNo starts at 0, and this first request asks for page 1 directly.
        mUserViewModel.loadFanUsers(mUser.getUserId(), 1);

        mLoadingLl.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<User>> resultData) {
        switch (resultData.getNetStatus()) {
            case START:
                // The full-screen loading view is shown only for the first load; later pages use
                // the footer.
                if (mUsers.size() == 0) mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mUsers.addAll(resultData.getData());
                mAdapter.notifyDataSetChanged();
                // Turns load-more off once the list reaches the server's total. For example, with
                // a total of 30, load-more stays on at 20 rows and stops at 30.
                mRefreshSrl.setNoMoreData(mUsers.size() >= resultData.getTotalCount());
                mEmptyView.setVisibility(mUsers.size() != 0 ? View.GONE : View.VISIBLE);
                mLoadingLl.setVisibility(View.GONE);
                // After page 1 succeeds, mPageNo is 1, so the next load-more asks for page 2.
                mPageNo++;
                break;
            case ERROR:
                // The error view's reload action calls reload below.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                // Ends the footer animation started by onLoadMore.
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

    /**
     * Reads the activity's list directly, so its item count follows every change made to mUsers.
     */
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
            final User user = users.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setText(user.getNickname());
            // The action always reads "移除"; the button's border is set once in the holder.
            viewHolder.myAttentionDoText.setText("移除");
            ((View) viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the fan from the shared list and redraws every row. The server
                    // request uses the list owner's id and the fan's id, and is sent without
                    // waiting for a reply.
                    mUsers.remove(user);
                    notifyDataSetChanged();

                    if (mUser != null)
                        WebService.deleteFans(mUser.getUserId(), user.getUserId(), null, null);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping elsewhere on the row opens that fan's home page.
                    MusicUtils.toHomePageActivity(view.getContext(), user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    /**
     * This is an inner class of the activity, so it reads isLoginUser and the activity's
     * resources.
     */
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
            if (!isLoginUser) {
                // 不是本人的粉丝列表，隐藏移除按钮
                ((View) myAttentionDoText.getParent()).setVisibility(View.GONE);
            }

            myAttentionItemDoIcon = itemView.findViewById(R.id.attention_iv);
            // The icon child is hidden for every fan row; only the text is used as the button.
            myAttentionItemDoIcon.setVisibility(View.GONE);

            // The button's background is expected to be a GradientDrawable. Its grey border is set
            // once per holder, because the remove button's style never changes.
            View rectView = (View) myAttentionDoText.getParent();
            GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
            drawable.setStroke(DensityUtil.dip2px(0.5f), getResources().getColor(R.color.black_d2d2d2));
        }
    }
}
