/*
 * Shows a paged list of the users who follow the user passed in the intent, loading one page at a
 * time through a load-more footer. onCreate binds the views and sets up the list, header and
 * refresh frame, then requests page 1; each later page comes from loadMore asking for mPageNo + 1.
 * The request callback writes into mUsers, the one list shared by the activity and its adapters,
 * and mPageNo only advances after a successful response. When the viewer is that same user, each
 * row offers a remove action that drops the row locally and asks the server to delete that
 * follower.
 */
package com.fendevel.qmtt.main.activity.socialize;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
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

@ContentView(R.layout.activity_refresh_view)
public class QTUserFansActivity extends QTBaseActivity implements PtrHandler, OnLoadMoreListener {

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * Wraps MyAdapter to add header and footer support; data changes after a page loads are
     * signalled through notifyDataSetChangedHF on this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * Shared by reference with MyAdapter: page responses fill it and row removals shrink it. Its
     * size decides whether the loading overlay shows, whether the empty view shows and whether
     * more pages are offered.
     */
    private final List<QTUser> mUsers = new ArrayList<>();

    /**
     * Last page that loaded successfully, starting at 1; a failed request leaves it unchanged, so
     * the next loadMore asks for the same page again.
     */
    private int mPageNo = 1;

    /**
     * The user whose followers are listed, read from the intent extra "intent_user" and
     * dereferenced without a null check in onCreate, so callers must supply it.
     */
    private QTUser mUser;

    /**
     * True when the signed-in user is the one being viewed; rows show the remove action only in
     * that case.
     */
    private boolean isLoginUser;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mUser = getIntent().getParcelableExtra("intent_user");
        mHead.setTitleText(getResources().getString(R.string.my_fans));
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        QTUser user = HelpTools.getUser();
        // Users are compared by their long id, so a separate instance of the same account still
        // counts as the signed-in user.
        isLoginUser = (user != null) && (user.getUserLongId() == mUser.getUserLongId());
        // Replaces the title set above with either the own-fans title or the viewed user's
        // nickname followed by the fans suffix.
        if(isLoginUser) {
            mHead.setTitleText("我的粉丝");
        } else {
            mHead.setTitleText(mUser.getNickname() + "的粉丝");
        }
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(mUsers);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        // Pull-down refresh is disabled (see checkCanDoRefresh), so this footer's load-more
        // trigger is the only way further pages are requested.
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        getMyFansUser(mPageNo);
    }

    /**
     * Requests one page of followers for mUser; pageNo is committed to mPageNo only once the
     * server reports state 1, so a failed page can be requested again.
     */
    private void getMyFansUser(final int pageNo) {
        QTHttpUtils.getFansUser(mUser.getUserLongId(), pageNo, new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                // The full-screen loading view appears only while the list is still empty; later
                // pages rely on the footer instead.
                if(mUsers.size() == 0) {
                    mLoadingLl.setVisibility(View.VISIBLE);
                    mLoadingLl.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                // Runs once the request has finished. If the footer is still in its loading state,
                // as after an error, it is closed with more data available, so the same page can
                // be triggered again.
                if(mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
                if(mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the loading view reacts; the list contents and mPageNo are left as they
                // were.
                mLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                // Any state other than 1 is treated the same as a network failure.
                if(resultData.getState() != 1) {
                    mLoadingLl.setNetworkUnreachable(true);
                } else {
                    mPageNo = pageNo;
                    // Page 1 replaces the list instead of appending to it.
                    if(pageNo == 1) {
                        mUsers.clear();
                    }
                    mUsers.addAll(resultData.getData());
                    mAdapter.notifyDataSetChangedHF();
                    // More pages are offered while the loaded count is below the server total: 20
                    // loaded of 45 keeps the footer active, while 45 of 45 turns it off.
                    mRefreshPfl.loadMoreComplete(mUsers.size() < resultData.getTotalCount());
                    mEmptyView.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
                    mLoadingLl.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header's display animation follows the music playback state each time the activity
        // returns to the foreground.
        if(MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * Returning false disables pull-to-refresh, so the frame never starts a refresh through
     * onRefreshBegin.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Called by the footer; asks for the page after the last one that loaded successfully.
     */
    @Override
    public void loadMore() {
        getMyFansUser(mPageNo + 1);
    }

    /**
     * Built once per inflated row. It hides the remove action on other users' fan lists, always
     * hides the icon and gives the action area a thin outline.
     */
    private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

        QTAvatarView iconView;

        TextView nameView;

        TextView myAttentionDoText;

        ImageView myAttentionItemDoIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            iconView = (QTAvatarView) itemView.findViewById(R.id.attention_avatar_sdv);
            nameView = (TextView) itemView.findViewById(R.id.attention_name_tv);
            myAttentionDoText = (TextView) itemView.findViewById(R.id.attention_tv);
            // Hides the whole action container, not only the text, when the list belongs to
            // someone else.
            if(!isLoginUser) {
                ((View)myAttentionDoText.getParent()).setVisibility(View.GONE);
            }
            myAttentionItemDoIcon = (ImageView) itemView.findViewById(R.id.attention_iv);
            myAttentionItemDoIcon.setVisibility(View.GONE);
            View rectView = (View) myAttentionDoText.getParent();
            // The cast requires the action container's background to be a GradientDrawable; the
            // stroke width is 0.5dp converted to pixels.
            GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
            drawable.setStroke(DensityUtil.dip2px((float)0.5), getResources().getColor(R.color.black_d2d2d2));
        }
    }

    /**
     * Adapter over the shared mUsers list; the RecyclerAdapterWithHF wrapper adds the header and
     * footer handling.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final List<QTUser> users;

        public MyAdapter(List<QTUser> users) {
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_attention, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QTUser user = users.get(position);
            MyViewHolder viewHolder = (MyViewHolder)holder;
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setText(user.getNickname());
            viewHolder.myAttentionDoText.setText("移除");
            ((View)viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row right away without waiting for the server; deleteFans
                    // receives a null callback, so its outcome is not observed.
                    mUsers.remove(user);
                    notifyDataSetChanged();
                    if (mUser != null) {
                        QTHttpUtils.deleteFans(mUser.getUserLongId(), user.getUserLongId(), null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    /**
     * ListView-style adapter with the same row setup and remove action as MyAdapter, caching each
     * row's child views in a tagged holder.
     */
    private class MyFansAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private final List<QTUser> users;

        private final Context mContext;

        public MyFansAdapter(Context context, List<QTUser> users) {
            this.inflater = LayoutInflater.from(context);
            this.users = users;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and its holder stored as the tag only when no recycled view is
            // supplied; recycled rows reuse the holder from their tag.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_attention, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (QTAvatarView) convertView.findViewById(R.id.attention_avatar_sdv);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.attention_name_tv);
                viewHolder.myAttentionDoText = (TextView) convertView.findViewById(R.id.attention_tv);
                if(!isLoginUser) {
                    ((View)viewHolder.myAttentionDoText.getParent()).setVisibility(View.GONE);
                }
                viewHolder.myAttentionItemDoIcon = (ImageView) convertView.findViewById(R.id.attention_iv);
                viewHolder.myAttentionItemDoIcon.setVisibility(View.GONE);
                View rectView = (View) viewHolder.myAttentionDoText.getParent();
                GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
                drawable.setStroke(DensityUtil.dip2px((float)0.5), getResources().getColor(R.color.black_d2d2d2));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final QTUser user = (QTUser) getItem(position);
            viewHolder.iconView.setUser(user);
            viewHolder.nameView.setText(user.getNickname());
            viewHolder.myAttentionDoText.setText("移除");
            ((View)viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUsers.remove(user);
                    notifyDataSetChanged();
                    if (mUser != null) {
                        QTHttpUtils.deleteFans(mUser.getUserLongId(), user.getUserLongId(), null);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {

            QTAvatarView iconView;

            TextView nameView;

            TextView myAttentionDoText;

            ImageView myAttentionItemDoIcon;
        }
    }
}
