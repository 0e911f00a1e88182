/*
 * Shows the accounts a given user follows in a paged RecyclerView, or suggested accounts when the
 * signed-in user views their own list while following nobody. onCreate reads the user from the
 * intent, picks the mode and title, observes the view model's attention list and starts the first
 * load. onChanged turns each status into a loading, error, footer or list update, and appends
 * every successful page to mUsers. Load-more and reload ask for the page after mPageNo. On the
 * owner's own list, each row can toggle following, which updates the row, the owner's following
 * count, the server and an EventBus event.
 */
package com.fendevel.qmtt.core.activity.user;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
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
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.AttentionEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户关注列表
 */
@ContentView(R.layout.activity_refresh_view)
public class UserAttentionActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, Observer<ResultData<List<User>>>,
        LoadingView.OnReload {
    /**
     * The five view fields are filled by the xUtils injection in onCreate from ids in
     * activity_refresh_view, and are null until it runs.
     */
    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    private MyAdapter mAdapter;
    /**
     * One list object is shared with the adapter by reference, so appending here and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private final List<User> mUsers = new ArrayList<>();

    private UserViewModel mUserViewModel;

    /**
     * Counts successful loads, starting at 0. The first request asks for page 1 directly and later
     * requests use mPageNo + 1, so after one success (mPageNo 1) the next page asked for is 2.
     */
    private int mPageNo;

    /**
     * True only when the signed-in user opens their own list with a following count of 0. In that
     * case every load fetches suggested users instead of the followed list.
     */
    private boolean mShowRecommend;
    /**
     * The user whose list is shown, read from the "intent_user" extra in onCreate.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the layout's views into the annotated fields; every view access below needs this
        // to have run first.
        x.view().inject(this);

        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIcon(R.drawable.anim_music_display_black);
        mHead.setRightIconVisibility(View.VISIBLE);
        setHeadAnimCallBack(mHead);

        mUser = getIntent().getParcelableExtra("intent_user");
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter also gets the viewed user, so its rows can tell whether the list belongs to
        // the signed-in user.
        mAdapter = new MyAdapter(this, mUsers, mUser);
        mDataRv.setAdapter(mAdapter);

        // Only load-more at the bottom is used. Pull-to-refresh is switched off, which is why
        // onRefresh has nothing to do.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setOnLoadMoreListener(this);

        User loginUser = UserViewModel.getLoginUser();
        // The owner view needs a signed-in user whose id equals the intent user's id.
        if (loginUser != null && loginUser.getUserId().equals(mUser.getUserId())) {
            mHead.setTitleText("我的关注");
            // Suggestions are shown only when the owner follows nobody, and then the title is
            // replaced again with "推荐用户".
            mShowRecommend = mUser.getFollowingCount() == 0;
            if (mShowRecommend) mHead.setTitleText("推荐用户");
        } else {
            mHead.setTitleText(mUser.getShowName() + "的关注");
        }

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Observation is set up before the first load starts, so that load's status updates reach
        // onChanged.
        mUserViewModel.getAttentionUsers().observe(this, this);

        if (mShowRecommend) {
            mUserViewModel.loadAttentionSuggestUsers(mUser.getUserId());
        } else {
            mUserViewModel.loadAttentionUsers(mUser.getUserId(), 1);
        }

        mLoadingView.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<User>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen loading view is used only while the list is empty. Later pages
                // show their progress in the refresh layout's footer instead.
                if (mUsers.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case ERROR:
                // Shows the network error state; the loading view's reload action calls reload
                // below.
                mLoadingView.setNetworkUnreachable(true);
                break;
            case FINISH:
                // Ends the load-more footer animation started by onLoadMore.
                mRefreshSrl.finishLoadMore();
                break;
            case SUCCESS:
                // Every user returned here is one the viewed user follows, so each is marked as
                // followed before binding. Suggested users are marked as not followed.
                for (User user : listResultData.getData()) {
                    user.setFollowing(!mShowRecommend);
                }
                mLoadingView.setVisibility(View.GONE);
                // Pages are appended and the list is never cleared. Reload after an error asks for
                // the page after the last one loaded.
                mUsers.addAll(listResultData.getData());
                mEmptyLl.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                // Turns load-more off once the list holds the server's total. For example, with a
                // total of 25, a list of 20 still allows loading but a list of 25 does not.
                mRefreshSrl.setNoMoreData(mUsers.size() >= listResultData.getTotalCount());
                mPageNo++;
                break;
        }
    }

    @Override
    public void reload() {
        // In suggestion mode the same request is repeated with no page number.
        if (mShowRecommend) {
            mUserViewModel.loadAttentionSuggestUsers(mUser.getUserId());
        } else {
            mUserViewModel.loadAttentionUsers(mUser.getUserId(), mPageNo + 1);
        }
    }

    /**
     * Required by OnRefreshListener. Refresh is disabled in onCreate, so this does nothing.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the same branching as reload. Suggestions are fetched again without a page, while
        // the followed list asks for the next page, for example page 3 after two successful loads.
        if (mShowRecommend) {
            mUserViewModel.loadAttentionSuggestUsers(mUser.getUserId());
        } else {
            mUserViewModel.loadAttentionUsers(mUser.getUserId(), mPageNo + 1);
        }
    }

    /**
     * Binds item_my_attention rows from the shared list. The user field is the list owner, and
     * loginUser is the signed-in user, captured once at construction.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<User> users;
        private User user;
        private User loginUser;

        public MyAdapter(Context context, List<User> users, User user) {
            this.context = context;
            this.users = users;
            this.user = user;

            // Read once here, so signing in or out while the screen is open does not change which
            // rows show the follow button.
            loginUser = UserViewModel.getLoginUser();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            // This local variable shadows the adapter's user field; inside this method, user is
            // the row's account.
            final User user = users.get(position);
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setImageText(user.getNickname());
            // Styles the button from the stored flag on every bind, because holders are reused
            // across rows.
            showAttentionLayout(viewHolder.myAttentionItemLayout, user.isFollowing());

            // The anchor level is passed as a drawable resource id for the name's right side; a
            // value of 0 shows no drawable.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);
            ((View) viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.setFollowing(!user.isFollowing());
                    onAttentionClick(viewHolder.myAttentionItemLayout, user);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere else on the row opens that user's home page.
                    MusicUtils.toHomePageActivity(context, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * This is an inner class of the adapter, so user in the constructor is the list owner, not
         * the row's account.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            AvatarView iconView;
            FaceTextView nameView;
            TextView myAttentionDoText;
            LinearLayout myAttentionItemLayout;

            public MyViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.attention_avatar_sdv);
                nameView = itemView.findViewById(R.id.attention_name_tv);
                myAttentionDoText = itemView.findViewById(R.id.attention_tv);
                myAttentionItemLayout = itemView.findViewById(R.id.attention_ll);
                // Decided once per holder: rows keep the button only when the signed-in user owns
                // the list. INVISIBLE keeps the button's space, so the row layout does not shift.
                if (loginUser == null || !user.getUserId().equals(loginUser.getUserId())) {
                    // 不是本人的关注列表，隐藏关注按钮
                    myAttentionItemLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Expects the layout's first child to be an ImageView, its second a TextView and its
         * background a GradientDrawable. A followed user gets grey text, the followed icon and a
         * grey border; otherwise the button shows pink "关注".
         */
        private void showAttentionLayout(LinearLayout attentionLayout, boolean isAttention) {
            ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
            TextView textView = (TextView) attentionLayout.getChildAt(1);
            GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

            String txt;
            @DrawableRes
            int txtDrawableRes;
            @ColorInt
            int txtColor;
            @ColorInt
            int boundColor;
            if (isAttention) {
                txtColor = context.getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.ic_my_attention;
                boundColor = context.getResources().getColor(R.color.black_d2d2d2);
                txt = "已关注";
            } else {
                txtColor = context.getResources().getColor(R.color.pink);
                boundColor = context.getResources().getColor(R.color.pink);
                txtDrawableRes = R.drawable.ic_add_attention_pink;
                txt = "关注";
            }
            textView.setTextColor(txtColor);
            textView.setText(txt);
            imageView.setImageResource(txtDrawableRes);
            // The border width is 0.5dp converted to pixels.
            drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
        }

        /**
         * Applies the same styling as showAttentionLayout, plus the side effects of the change. It
         * runs only when a user is signed in.
         */
        private void onAttentionClick(LinearLayout attentionLayout, User checkUser) {
            User loginUser = UserViewModel.getLoginUser();
            if (loginUser != null) {
                ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
                TextView textView = (TextView) attentionLayout.getChildAt(1);
                GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

                String txt;
                @DrawableRes
                int txtDrawableRes;
                @ColorInt
                int txtColor;
                @ColorInt
                int boundColor;
                if (checkUser.isFollowing()) {
                    txtColor = context.getResources().getColor(R.color.black_6c6c6c);
                    txtDrawableRes = R.drawable.ic_my_attention;
                    boundColor = context.getResources().getColor(R.color.black_d2d2d2);
                    txt = "已关注";
                    // Here user is the list owner, so following adds one to the owner's count and
                    // stores the owner with UserViewModel.setUser. Unfollowing subtracts one in
                    // the same way.
                    user.setFollowingCount(user.getFollowingCount() + 1);
                    UserViewModel.setUser(user);
                    // The request and the AttentionEvent are sent right away, without waiting for
                    // a reply.
                    WebService.addAttention(loginUser.getUserId(), checkUser.getUserId(), null, null);
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_ADD, null));
                } else {
                    boundColor = context.getResources().getColor(R.color.pink);
                    txtColor = context.getResources().getColor(R.color.pink);
                    txtDrawableRes = R.drawable.ic_add_attention_pink;
                    txt = "关注";
                    user.setFollowingCount(user.getFollowingCount() - 1);
                    UserViewModel.setUser(user);
                    WebService.deleteAttention(loginUser.getUserId(), checkUser.getUserId(), null, null);
                    EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_DELETE, null));
                }
                textView.setTextColor(txtColor);
                textView.setText(txt);
                imageView.setImageResource(txtDrawableRes);
                drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
            }
        }
    }
}
