/*
 * Shows the users that one person follows, loaded page by page from the server, and falls back to
 * server-suggested users when the logged-in user views their own empty list. onCreate reads the
 * profile owner from the intent, wires a RecyclerView through a header/footer adapter and a
 * load-more footer, then requests page 1. Both request paths write into the shared mUsers list
 * that the inner adapter reads by reference, and they record the last loaded page in mPageNo so
 * load-more can ask for the next one. Follow buttons appear only when the viewer owns the list;
 * tapping one toggles the follow state and sends a local broadcast.
 */
package com.fendevel.qmtt.main.activity.socialize;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关注列表或推荐用户
 */
@ContentView(R.layout.activity_refresh_view)
public class QTUserAttentionActivity extends QTBaseActivity implements PtrHandler, OnLoadMoreListener {

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    private final List<QTUser> mUsers = new ArrayList<>();

    private int mPageNo;
    private QTUser mUser;

    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields, so it must run before any of them are touched below.
        x.view().inject(this);

        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);
        mHead.setRightIconVisibility(View.VISIBLE);

        // The profile owner whose follow list is shown; later code dereferences it without a null
        // check, so callers must supply the "intent_user" extra.
        mUser = getIntent().getParcelableExtra("intent_user");
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MyAdapter myAdapter = new MyAdapter(this, mUsers, mUser);
        // The wrapper adds header and footer support, so list changes must be announced through
        // notifyDataSetChangedHF on this wrapper, not on myAdapter.
        mAdapter = new RecyclerAdapterWithHF(myAdapter);
        mDataRv.setAdapter(mAdapter);

        // Load-more is the only paging gesture, because checkCanDoRefresh below always refuses
        // pull-to-refresh.
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);

        QTUser loginUser = HelpTools.getUser();
        // Comparing ids decides whether the title reads as "my follows" or as the owner's display
        // name plus "的关注".
        if (null != loginUser && loginUser.getUserLongId() == mUser.getUserLongId()) {
            mHead.setTitleText("我的关注");
        } else {
            mHead.setTitleText(mUser.getShowName() + "的关注");
        }

        // Sets the starting state of the playing animation from the player; the onMusic callbacks
        // at the bottom keep it in step afterwards.
        if (MusicUtils.isPlaying())
            mHead.startDisplayAnimation();
        else
            mHead.stopDisplayAnimation();

        // Page 1 is requested explicitly because mPageNo is still 0 here.
        getAttentionData(1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops a pull from starting a refresh, so onRefreshBegin has nothing to
        // do.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void loadMore() {
        // mPageNo holds the last page that loaded successfully, so a failed page is requested
        // again on the next load-more.
        getAttentionData(mPageNo + 1);
    }

    private void getAttentionData(final int pageNo) {
        QTHttpUtils.getAttentionUser(mUser.getUserLongId(), pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full-screen loading view appears only while the list is empty, so a
                // load-more keeps the current rows visible.
                if (mUsers.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                // Clears any refresh or load-more state left on the frame once the request ends,
                // whether it succeeded or failed.
                if (mRefreshPfl.isRefreshing())
                    mRefreshPfl.refreshComplete();
                if (mRefreshPfl.isLoadingMore()) mRefreshPfl.loadMoreComplete(true);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Any transport failure shows the unreachable state, even if rows are already
                // listed.
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                // Skips all view updates once the activity is finishing.
                if (!isFinishing()) {
                    // A state other than 1 is treated as a failed request.
                    if (resultData.getState() != 1) {
                        mLoadingView.setNetworkUnreachable(true);
                    } else {
                        //登录用户查看自己的关注
                        QTUser loginUser = HelpTools.getUser();
                        // When the viewer owns this list, every returned user is by definition
                        // already followed, so each is marked following before being shown.
                        if (loginUser != null && loginUser.getUserLongId() == mUser.getUserLongId()) {
                            for (QTUser user : resultData.getData()) {
                                user.setFollowing(true);
                            }
                        }

                        mLoadingView.setVisibility(View.GONE);
                        // Page 1 replaces the list and later pages append. For example, page 1
                        // with 20 users and then page 2 with 5 gives 25 rows.
                        if (pageNo == 1) mUsers.clear();
                        mUsers.addAll(resultData.getData());
                        mAdapter.notifyDataSetChangedHF();
                        // The flag says whether more data remains. With a total count of 25, it is
                        // true after 20 rows and false after 25, which ends load-more.
                        mRefreshPfl.loadMoreComplete(mUsers.size() < resultData.getTotalCount());

                        mPageNo = pageNo;

                        // The list is still empty after a successful response, so the suggestion
                        // request is tried; getSuggestUser acts only for the list's owner.
                        if (mUsers.size() == 0) {
                            getSuggestUser(pageNo);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取推荐的用户
     */
    private void getSuggestUser(final int pageNo) {
        //登录用户查看自己没有关注的 显示推荐用户
        final QTUser loginUser = HelpTools.getUser();
        // Suggestions are fetched only for the logged-in user's own list, and the title changes to
        // "推荐用户".
        if (loginUser != null && mUser.getUserLongId() == loginUser.getUserLongId()) {
            mHead.setTitleText("推荐用户");
            QTHttpUtils.getSuggestUsers(loginUser.getUserLongId(), new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    if (mUsers.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoading();
                    }
                }

                @Override
                public void onAfter(int id) {
                    if (mRefreshPfl.isRefreshing()) mRefreshPfl.refreshComplete();
                    if (mRefreshPfl.isLoadingMore()) mRefreshPfl.loadMoreComplete(true);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                    // Fills the same mUsers list and adapter as the follow request, so suggested
                    // users render with the same row layout.
                    if (resultData.getState() == 1) {
                        mLoadingView.setVisibility(View.GONE);
                        if (pageNo == 1) mUsers.clear();
                        mUsers.addAll(resultData.getData());
                        mAdapter.notifyDataSetChangedHF();
                        mPageNo = pageNo;
                    }
                }
            });
        }
    }

    /**
     * Row adapter that holds the activity's mUsers list by reference, so the activity's clear and
     * addAll calls change what it shows.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<QTUser> users;
        private QTUser user;
        private QTUser loginUser;

        public MyAdapter(Context context, List<QTUser> users, QTUser user) {
            this.context = context;
            this.users = users;
            this.user = user;
            // The login user is captured once, when the adapter is built, and the view holders use
            // it to decide whether follow buttons show.
            loginUser = HelpTools.getUser();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTUser user = users.get(position);
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setImageText(user.getNickname());
            // Paints the button from the user's current follow flag, since a recycled holder may
            // still show another user's state.
            showAttentionLayout(viewHolder.myAttentionItemLayout, user.isFollowing());
            // getAnchorLevel() is passed as a drawable resource id for the end drawable; 0 shows
            // no drawable.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);

            ((View) viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before onAttentionClick, so that method reads the new
                    // state: true means follow, false means unfollow.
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
         * Looks up the avatar, name and follow-button views once per inflated row.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            QTAvatarView iconView;
            QTFaceView nameView;
            LinearLayout myAttentionItemLayout;
            TextView myAttentionDoText;

            public MyViewHolder(View itemView) {
                super(itemView);

                iconView = (QTAvatarView) itemView.findViewById(R.id.attention_avatar_sdv);
                nameView = (QTFaceView) itemView.findViewById(R.id.attention_name_tv);
                myAttentionDoText = (TextView) itemView.findViewById(R.id.attention_tv);
                myAttentionItemLayout = (LinearLayout) itemView.findViewById(R.id.attention_ll);
                // The follow button is hidden unless the viewer is logged in and owns this list;
                // INVISIBLE keeps its space, so row layout stays the same.
                if (null == loginUser || user.getUserLongId() != loginUser.getUserLongId()) {
                    myAttentionItemLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Expects the layout's first child to be an ImageView, its second a TextView and its
         * background a GradientDrawable; the casts fail otherwise.
         */
        private void showAttentionLayout(LinearLayout attentionLayout, boolean isAttention) {
            ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
            TextView textView = (TextView) attentionLayout.getChildAt(1);
            GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

            int txtDrawableRes;
            int txtColor;
            int boundColor;
            String txt;

            if (isAttention) {
                txtColor = context.getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.ic_my_attention;
                boundColor = context.getResources().getColor(R.color.black_d2d2d2);

                txt = "已关注";
            } else {
                boundColor = context.getResources().getColor(R.color.pink);
                txtColor = context.getResources().getColor(R.color.pink);
                txtDrawableRes = R.drawable.ic_add_attention_pink;
                txt = "关注";
            }

            textView.setTextColor(txtColor);
            textView.setText(txt);
            imageView.setImageResource(txtDrawableRes);
            // The 0.5dp stroke switches between a grey border when already following and a pink
            // one when not.
            drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
        }

        private void onAttentionClick(LinearLayout attentionLayout, final QTUser checkUser) {
            final QTUser loginUser = HelpTools.getUser();
            // Does nothing without a logged-in user, though the click handler has already flipped
            // the flag.
            if (loginUser != null) {
                ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
                TextView textView = (TextView) attentionLayout.getChildAt(1);
                GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

                int txtDrawableRes;
                int txtColor;
                int boundColor;
                String txt;

                if (checkUser.isFollowing()) {
                    txtColor = context.getResources().getColor(R.color.black_6c6c6c);
                    txtDrawableRes = R.drawable.ic_my_attention;
                    boundColor = context.getResources().getColor(R.color.black_d2d2d2);

                    txt = "已关注";

                    // The following count adjusted here belongs to the adapter's user field, the
                    // profile owner passed in, and that object is then stored on the application.
                    user.setFollowingCount(user.getFollowingCount() + 1);
                    ((QTApplication) context.getApplicationContext()).setUser(user);
                    // Passing null as the callback means the request's result is not observed
                    // here.
                    QTHttpUtils.addAttention(loginUser.getUserLongId(), checkUser.getUserLongId(), null);
                    //关注后的广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast_user_add_attention"));
                } else {
                    boundColor = context.getResources().getColor(R.color.pink);
                    txtColor = context.getResources().getColor(R.color.pink);
                    txtDrawableRes = R.drawable.ic_add_attention_pink;
                    txt = "关注";

                    // Mirrors the follow branch: the count drops by one, the user is stored again,
                    // an unfollow request is sent and the delete broadcast is fired.
                    user.setFollowingCount(user.getFollowingCount() - 1);
                    ((QTApplication) context.getApplicationContext()).setUser(user);
                    QTHttpUtils.deleteAttention(loginUser.getUserLongId(), checkUser.getUserLongId(), null);
                    //取消关注后的广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast_user_delete_attention"));
                }

                textView.setTextColor(txtColor);
                textView.setText(txt);
                imageView.setImageResource(txtDrawableRes);
                drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
            }
        }
    }

    /**
     * Only the play callback starts the playing animation; error, none, pause and prepare all stop
     * it.
     */
    @Override
    protected void onMusicError() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong currentSong) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong currentSong) {
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong currentSong) {
        mHead.stopDisplayAnimation();
    }
}
