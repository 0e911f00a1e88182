/*
 * Shows a refreshable list of users loaded for the logged-in user's id, each row with a follow
 * toggle. initViewsAndData wires the RecyclerView, the refresh listeners and an observer on
 * FindViewModel's user LiveData, and onFirstUserVisible starts the first load. onChanged turns
 * each network status into loading-view, list or refresh-indicator updates. Tapping a row's toggle
 * flips that user's following flag, adjusts the login user's following count, calls WebService,
 * posts an AttentionEvent and records the toggled user so the tip text can change. Tapping the tip
 * posts a FindCategoryEvent.
 */
package com.fendevel.qmtt.core.fragment.home;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.AttentionEvent;
import com.fendevel.qmtt.core.event.FindCategoryEvent;
import com.fendevel.qmtt.core.model.FindViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation names the layout that x.view().inject inflates, and every
 * ViewInject field is filled from it.
 */
@ContentView(R.layout.fragment_main_find_user)
public class MainFindUserFragment extends BaseLazyFragment implements Observer<ResultData<List<User>>> , LoadingView.OnReload, OnLoadMoreListener, OnRefreshListener {
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    @ViewInject(R.id.main_find_user_tv)
    private TextView mTipTv;

    @ViewInject(R.id.main_find_rv)
    private RecyclerView mUserRv;

    @ViewInject(R.id.main_find_loading_ll)
    private LoadingView mLoadingLl;

    private MyAdapter mAdapter;

    private FindViewModel mViewModel;

    /**
     * This same list instance is handed to the adapter, so onChanged mutates it in place and then
     * notifies the adapter instead of replacing it.
     */
    private final List<User> mUsers = new ArrayList<>();

    public MainFindUserFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection inflates the annotated layout and binds the ViewInject fields and the Event
        // click method; those fields stay null until this returns.
        return x.view().inject(this,inflater,container);
    }

    @Override
    protected void initViewsAndData() {
        // Relies on the views injected in onCreateView, so it must run after them.
        mUserRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter is created before the observer is registered, because onChanged calls
        // mAdapter.notifyDataSetChanged on success.
        mAdapter = new MyAdapter(mUsers);
        mUserRv.setAdapter(mAdapter);

        mRefreshLayout.setOnLoadMoreListener(this);

        mRefreshLayout.setOnRefreshListener(this);

        // ViewModelProviders.of(this) scopes the model to this fragment, and observing with this
        // as the owner ties updates to the fragment's lifecycle.
        mViewModel = ViewModelProviders.of(this).get(FindViewModel.class);
        mViewModel.getAttentionUsers().observe(this,this);

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // The initial load is deferred until the fragment first becomes visible and uses the
        // current login user's id.
        mViewModel.loadAttentionUsers(UserViewModel.getLoginUser().getUserId());
    }

    /**
     * xUtils binds this private method to clicks on the tip view through the Event annotation.
     */
    @Event(R.id.main_find_user_tv)
    private void onTipClick(View view){
        // The event is posted only when a login user exists and follows at least one user; with a
        // following count of 0 the tap is ignored.
        if(UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getFollowingCount() > 0){
            EventBus.getDefault().post(new FindCategoryEvent(FindCategoryEvent.CATEGORY_ATTENTION_NEW));
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<List<User>> listResultData) {
        // A load reports START, then SUCCESS or ERROR, then FINISH; FINISH always stops the
        // refresh animation.
        switch (listResultData.getNetStatus()){
            case START:
                // The full-screen loading view appears only while the list is empty, so a
                // pull-to-refresh over existing rows keeps them visible.
                if(mUsers.size() == 0){
                    mLoadingLl.showLoading();
                }
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Each success replaces the whole list rather than appending to it, which matches
                // the empty onLoadMore.
                mUsers.clear();
                mUsers.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                mRefreshLayout.finishRefresh();
                break;
        }
    }

    @Override
    public void reload() {
        // autoRefresh plays the refresh animation and calls onRefresh, so a retry from the loading
        // view reloads through the same path as a pull.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the same full load used on first visibility.
        mViewModel.loadAttentionUsers(UserViewModel.getLoginUser().getUserId());
    }

    /**
     * Caches the avatar, name and follow-toggle views of one item_my_attention row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{
        AvatarView avatarSdv;
        FaceTextView nameTv;
        TextView attentionTv;
        LinearLayout attentionLl;

        MyViewHolder(View itemView) {
            super(itemView);

            avatarSdv = itemView.findViewById(R.id.attention_avatar_sdv);
            nameTv = itemView.findViewById(R.id.attention_name_tv);
            attentionTv = itemView.findViewById(R.id.attention_tv);
            attentionLl = itemView.findViewById(R.id.attention_ll);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter{
        /**
         * This is the fragment's mUsers list, so the item count follows whatever onChanged last
         * stored.
         */
        private List<User> users;

        public MyAdapter(List<User> users) {
            this.users = users;
        }

        /**
         * 被选中查询用户
         */
        private final List<User> checkUsers = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_attention,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = ((MyViewHolder)holder);
            // Reads the user by the holder's adapter position, and the click listeners below
            // capture that user for this binding.
            final User user = users.get(holder.getAdapterPosition());

            viewHolder.avatarSdv.setUser(user);
            viewHolder.nameTv.setImageText(user.getNickname());
            // The anchor level is passed as the resource id of the drawable on the end side of the
            // name.
            viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,user.getAnchorLevel(),0);

            // Holders are recycled, so the toggle is redrawn from the user's current flag on every
            // bind.
            showAttentionLayout(viewHolder.attentionLl,user.isFollowing());

            ((View)viewHolder.attentionTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before onAttentionClick, which reads the new value; for
                    // example true becomes false and leads to the unfollow branch.
                    user.setFollowing(!user.isFollowing());

                    MyAdapter.this.onAttentionClick(viewHolder.attentionLl,user);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere else on the row opens that user's home page.
                    MusicUtils.toHomePageActivity(view.getContext(),user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * 设置关注状态布局
         *
         * @param attentionLayout
         * @param isAttention
         */
        private void showAttentionLayout(LinearLayout attentionLayout, boolean isAttention) {
            // Expects the toggle layout to have an ImageView at child 0, a TextView at child 1 and
            // a GradientDrawable background, or these casts throw.
            ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
            TextView textView = (TextView) attentionLayout.getChildAt(1);
            GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

            int txtColor;
            int txtDrawableRes;
            int boundColor;
            String txt;
            // Both states use the same text and border colours, so only the icon and the label
            // differ.
            if (isAttention) {
                txtColor = getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.ic_attention_added;
                boundColor = getResources().getColor(R.color.black_cdcdcd);
                txt = getResources().getString(R.string.attention_done);
            } else {
                txtColor = getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.ic_attention_add;
                boundColor = getResources().getColor(R.color.black_cdcdcd);
                txt = getResources().getString(R.string.attention);
            }

            textView.setTextColor(txtColor);
            textView.setText(txt);
            imageView.setImageResource(txtDrawableRes);
            // The border is redrawn as a 0.5 dp stroke, converted to pixels for the screen
            // density.
            drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
        }

        private void onAttentionClick(LinearLayout attentionLayout, User checkUser) {
            // With no login user the whole update is skipped, including the request and the tip
            // change.
            if (null != UserViewModel.getLoginUser()) {
                ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
                TextView textView = (TextView) attentionLayout.getChildAt(1);
                GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

                int txtColor;
                int txtDrawableRes;
                int boundColor;
                String txt;
                User user = UserViewModel.getLoginUser();
                // checkUser's flag already holds the state after the tap, so true means a follow
                // was just added.
                if (checkUser.isFollowing()) {
                    txtColor = getResources().getColor(R.color.black_6c6c6c);
                    txtDrawableRes = R.drawable.ic_attention_added;
                    boundColor = getResources().getColor(R.color.black_cdcdcd);
                    txt = getResources().getString(R.string.attention_done);
                    // The count is changed locally and stored through setUser before the request
                    // is sent, and WebService is called with null for its last two arguments.
                    user.setFollowingCount(user.getFollowingCount() + 1);
                    UserViewModel.setUser(user);
                    WebService.addAttention(user.getUserId(), checkUser.getUserId(), null, null);
                    // Subscribers on the default EventBus learn that a follow was added; the
                    // delete branch posts EVENT_DELETE instead.
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_ADD, null));
                } else {
                    txtColor = getResources().getColor(R.color.black_6c6c6c);
                    txtDrawableRes = R.drawable.ic_attention_add;
                    boundColor = getResources().getColor(R.color.black_cdcdcd);
                    txt = getResources().getString(R.string.attention);
                    user.setFollowingCount(user.getFollowingCount() - 1);
                    UserViewModel.setUser(user);
                    WebService.deleteAttention(user.getUserId(), checkUser.getUserId(), null, null);
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_DELETE, null));
                }

                textView.setTextColor(txtColor);
                textView.setText(txt);
                imageView.setImageResource(txtDrawableRes);
                drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);

                // Membership is toggled using equals, so following and then unfollowing the same
                // user leaves it out of checkUsers.
                if (checkUsers.contains(checkUser)) {
                    checkUsers.remove(checkUser);
                } else {
                    checkUsers.add(checkUser);
                }

                // The checked tip is shown while any user has been toggled an odd number of times,
                // and the default tip returns once the set is empty.
                if (checkUsers.size() > 0) {
                    mTipTv.setText(getResources().getString(R.string.ugc_suggested_user_tip_checked));
                } else {
                    mTipTv.setText(getResources().getString(R.string.ugc_suggested_user_tip));
                }
            }
        }
    }
}
