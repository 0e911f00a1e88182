/*
 * Shows the friend-finding screen: a header block with three share entries and a user search row,
 * followed by a list of suggested users that QTAddFriendsPresenter loads for the signed-in user's
 * id. The presenter reports back through onGetUsersSuccess, which refills the mUsers list that the
 * inner adapter reads directly, so one list instance is shared rather than replaced. Share taps
 * pass a title, a message built from the user's display name and an address built from the user id
 * to the presenter. Follow and avatar taps in each row go to the presenter and MusicUtils.
 * Pull-to-refresh and load-more are both switched off.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.search.QTSearchUsersActivity;
import com.fendevel.qmtt.main.presenter.QTAddFriendsPresenter;
import com.fendevel.qmtt.main.view.QTAddFriendsView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTItemTextView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.recycler.QTDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加好友界面
 */
@ContentView(R.layout.activity_refresh_view)
public class QTAddFriendsActivity extends QTBaseActivity implements PtrHandler, QTAddFriendsView, View.OnClickListener {

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    /**
     * Wraps MyAdapter so the inflated share/search block can sit above the user rows as a header;
     * onGetUsersSuccess notifies changes through this wrapper's notifyDataSetChangedHF.
     */
    private RecyclerAdapterWithHF mAdapter;

    private QTAddFriendsPresenter mPresenter;
    /**
     * Final and handed to MyAdapter by reference; it is only cleared and refilled, never
     * reassigned, so the adapter always reads the current data.
     */
    private final List<QTUser> mUsers = new ArrayList<>();

    private QTItemTextView mQQItv;
    private QTItemTextView mWxItv;
    private QTItemTextView mWbItv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields; it has to run before mHead, mRefreshPfl and mDataRv are
        // used below, or they would still be null.
        x.view().inject(this);
        mHead.setTitleText(getResources().getString(R.string.find_friends));
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setLeftDrawable(R.drawable.ic_back);

        // Created before the header and adapter are set up, because their click handlers and row
        // binding call into it.
        mPresenter = new QTAddFriendsPresenter(this);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new QTDividerItemDecoration(this, 1));

        mRefreshPfl.setPtrHandler(this);
        // Because checkCanDoRefresh returns false and load-more is disabled, the frame layout only
        // hosts the list and never triggers loading.
        mRefreshPfl.setLoadMoreEnable(false);

        // Inflated without a parent, so the header gets default layout params; its three share
        // items and its search row all route to this activity's onClick.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_add_friends, null);
        mQQItv = (QTItemTextView) mHeadView.findViewById(R.id.add_friends_qq);
        mQQItv.setOnClickListener(this);
        mWxItv = (QTItemTextView) mHeadView.findViewById(R.id.add_friends_wx);
        mWxItv.setOnClickListener(this);
        mWbItv = (QTItemTextView) mHeadView.findViewById(R.id.add_friends_wb);
        mWbItv.setOnClickListener(this);
        mHeadView.findViewById(R.id.add_friends_search_rl).setOnClickListener(this);

        MyAdapter mMyAdapter = new MyAdapter(this, mUsers);
        mAdapter = new RecyclerAdapterWithHF(mMyAdapter);
        mAdapter.addHeader(mHeadView);
        mDataRv.setAdapter(mAdapter);

        // Requests the suggestions once per creation; the result arrives later through
        // onGetUsersSuccess.
        mPresenter.getSuggestUsers(HelpTools.getUser().getUserLongId());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onGetUsersSuccess(List<QTUser> data) {
        // Clears and refills in place instead of assigning a new list, since MyAdapter holds this
        // same instance; an empty result leaves only the header visible.
        mUsers.clear();
        mUsers.addAll(data);
        // Refreshes through the wrapper, which manages the header row as well as the user rows.
        mAdapter.notifyDataSetChangedHF();
    }

    @Override
    public void onClick(View v) {
        // The title, message and address are built on every click; the address fills the
        // share_friend_address format with the current user's numeric id.
        String title = "添加好友";
        String text = HelpTools.getUser().getShowName() + "申请添加好友!!";
        String address = String.format(getResources().getString(R.string.share_friend_address), String.valueOf(HelpTools.getUser().getUserLongId()));
        // Any id not matched below is ignored.
        switch (v.getId()) {
            case R.id.add_friends_search_rl: {
                Intent intent = new Intent(QTAddFriendsActivity.this, QTSearchUsersActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.add_friends_wb:
                mPresenter.shareOnSina(QTAddFriendsActivity.this, title, text, address);
                break;
            case R.id.add_friends_qq:
                mPresenter.shareOnQQ(QTAddFriendsActivity.this, title, text, address);
                break;
            case R.id.add_friends_wx:
                mPresenter.shareOnWeiXin(QTAddFriendsActivity.this, title, text, address);
                break;
        }
    }

    /**
     * Only forwards to the base class; this screen handles no request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds each suggested user to an item_conf_story_anchor row; it reads the activity's mUsers
     * list directly, so its count follows whatever onGetUsersSuccess last loaded.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<QTUser> users;
        private Context context;

        public MyAdapter(Context context, List<QTUser> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conf_story_anchor, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTUser user = users.get(position);
            // Copies the song list into a new ArrayList before handing it to the presenter.
            ArrayList<QTSong> songs = new ArrayList<>(user.getSongList());

            // Requires the row root to sit in a FrameLayout, or the cast fails; the 10dp top
            // margin is written into the existing params object.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.rootLl.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(10f);

            // Set on each bind so a recycled row always shows an opaque white background.
            viewHolder.itemView.setBackgroundColor(0xffffffff);

            viewHolder.avatarSdv.setUser(user);
            viewHolder.nameTv.setImageText(user.getShowName());
            viewHolder.descTv.setText("启蒙ID：" + user.getUserLongId());
            // Recycled holders still carry the previous user's song views, so the container is
            // emptied before the presenter fills it for this user.
            viewHolder.contentLl.removeAllViews();
            mPresenter.createUserSongsView(context, viewHolder.contentLl, songs);
            // Listeners are reattached on every bind so they capture this position's user, not the
            // user a recycled holder showed last.
            viewHolder.attentionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is the activity passed in from onCreate, so the Activity cast
                    // holds here.
                    mPresenter.addAttention((Activity) context, viewHolder.attentionTv, user);
                }
            });
            viewHolder.avatarSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicUtils.toHomePageActivity(context, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search for
         * them again.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            /**
             * 用户头像
             */
            QTAvatarView avatarSdv;
            /**
             * 关注
             */
            TextView attentionTv;
            /**
             * 用户名称
             */
            QTFaceView nameTv;
            /**
             * 用户描述
             */
            TextView descTv;
            /**
             * 下半部分包含歌曲
             */
            LinearLayout contentLl;

            LinearLayout rootLl;

            public MyViewHolder(View itemView) {
                super(itemView);
                rootLl = (LinearLayout) itemView.findViewById(R.id.item_conf_root_ll);
                avatarSdv = (QTAvatarView) itemView.findViewById(R.id.item_conf_anchor_sdv);
                attentionTv = (TextView) itemView.findViewById(R.id.item_conf_anchor_attention_tv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.item_conf_anchor_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.item_conf_anchor_id_tv);
                contentLl = (LinearLayout) itemView.findViewById(R.id.item_conf_anchor_ll);
            }
        }
    }
}
