/*
 * Runs the home screen of the user's personal area: a pull-to-refresh, two-column grid of the
 * user's hot songs under a header view. The header holds an ad banner, a login prompt, the user
 * card, follower, follow and record counts, message and order counts, task, medal, coin and level
 * entries, and folder shortcuts. onViewCreated wires the header, adapter, presenter, broadcast
 * receiver and refresh handler. The presenter reports back through the QTMainHomeView callbacks,
 * which switch sections between logged-in and logged-out states and fill counts, songs and the ad.
 * mSongs is the shared list that the callbacks refill, the adapter shows and playback receives as
 * its queue.
 */
package com.fendevel.qmtt.main.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.folder.QTFolderDownloadActivity;
import com.fendevel.qmtt.main.activity.folder.QTFolderFavActivity;
import com.fendevel.qmtt.main.activity.folder.QTFolderRecentDisplayActivity;
import com.fendevel.qmtt.main.activity.folder.QTFoldersActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.activity.personal.QTAddFriendsActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyLevelActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyMsgBoxActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyRecordActivity;
import com.fendevel.qmtt.main.activity.setting.QTSettingsActivity;
import com.fendevel.qmtt.main.activity.socialize.QTUserAttentionActivity;
import com.fendevel.qmtt.main.activity.socialize.QTUserFansActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskCoinActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskMedalActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskMineActivity;
import com.fendevel.qmtt.main.activity.web.QTMallWebViewActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.main.presenter.QTMainHomePresenter;
import com.fendevel.qmtt.main.view.QTMainHomeView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.fendevel.qmtt.widget.recycler.QTDividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_home)
public class QTMainHomeFragment extends QTBaseFragment implements QTMainHomeView, View.OnClickListener,
        QTBaseRecyclerAdapter.OnItemClickListener<QTSong> {

    /**
     * When no user is logged in, the refresh handler calls refreshComplete at once. Otherwise
     * onGetHotSongFinish calls it, which ends the pull-to-refresh spinner.
     */
    @ViewInject(R.id.recycler_pcf)
    private PtrClassicFrameLayout mRefreshRfl;
    @ViewInject(R.id.recycler_rv)
    private RecyclerView mRecyclerView;

    /**
     * This field and the header fields below belong to the header inflated in onViewCreated. They
     * stay null until findHeaderView assigns them, so no view callback may run before that.
     */
    private RelativeLayout mHomeAdRl;
    private SimpleDraweeView mHomeAdSdv;
    private ImageView mHomeAdCloseIv;
    private LinearLayout mHomeLoginLl;
    private TextView mHomeLoginTv;
    private RelativeLayout mUserRl;
    private QTAvatarView mUserAvatar;
    private TextView mUserNameTv;
    private TextView mUserIdTv;
    private TextView mUserAgeTv;
    private LinearLayout mFollowerLl;
    private TextView mFollowerNumTv;
    private LinearLayout mFollowLl;
    private TextView mFollowNumTv;
    private LinearLayout mRecordLl;
    private TextView mRecordNumTv;
    private LinearLayout mHomeSocialLl;
    private LinearLayout mHomeMsgLl;
    private TextView mHomeMsgTv;
    private LinearLayout mHomeOrderLl;
    private TextView mHomeOrderTv;
    private LinearLayout mHomeDataLl;
    private RelativeLayout mHomeTaskRl;
    private RelativeLayout mHomeMedalRl;
    private RelativeLayout mHomeCoinRl;
    private RelativeLayout mHomeAwardRl;
    private LinearLayout mHomeDownloadLl;
    private LinearLayout mHomeFavouriteLl;
    private LinearLayout mHomeCategoryLl;
    private LinearLayout mHomeHistoryLl;
    private TextView mHomeMineTv;

    /**
     * Created in onViewCreated before the receiver is registered and before the refresh handler
     * can fire, since both call it.
     */
    private QTMainHomePresenter mPresenter;

    /**
     * 热门歌曲
     */
    private ArrayList<QTSong> mSongs = new ArrayList<>();
    /**
     * The adapter is built over mSongs. The song callbacks clear and refill mSongs in place, then
     * call notifyDataSetChanged, rather than assigning a new list.
     */
    private MyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inject inflates the @ContentView layout and returns its root as the fragment's view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated with no parent and reaches the screen only through the adapter's
        // setHeaderView.
        View header = View.inflate(getActivity(), R.layout.view_head_main_home, null);
        findHeaderView(header);
        mAdapter = new MyAdapter(mSongs);
        mAdapter.setHeaderView(header);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new QTDividerGridItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new QTMainHomePresenter(this);
        // isUserLogin and getAd start the first load. registerBroadcast follows the presenter's
        // creation because the receiver calls mPresenter.
        mPresenter.isUserLogin();
        mPresenter.getAd();
        registerBroadcast();
        // With no logged-in user there is nothing to reload, so the spinner stops immediately.
        // Otherwise the user, the hot songs and the ad are requested, and the spinner waits for
        // onGetHotSongFinish.
        mRefreshRfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (HelpTools.getUser() == null) {
                    mRefreshRfl.refreshComplete();
                } else {
                    mPresenter.updateUser();
                    mPresenter.getUserHotSong(getActivity(), HelpTools.getUser().getUserLongId());
                    mPresenter.getAd();
                }
            }
        });
    }

    /**
     * findViewByID
     */
    private void findHeaderView(View view) {
        // Each cast must match the widget type in view_head_main_home, or it throws
        // ClassCastException here.
        mHomeAdRl = (RelativeLayout) view.findViewById(R.id.main_home_ad_rl);
        mHomeAdSdv = (SimpleDraweeView) view.findViewById(R.id.main_home_ad_sdv);
        mHomeAdCloseIv = (ImageView) view.findViewById(R.id.main_home_ad_close_iv);
        mHomeLoginLl = (LinearLayout) view.findViewById(R.id.main_home_login_ll);
        mHomeLoginTv = (TextView) view.findViewById(R.id.main_home_login_tv);
        mUserRl = (RelativeLayout) view.findViewById(R.id.main_home_user_rl);
        mUserAvatar = (QTAvatarView) view.findViewById(R.id.user_avatar_iv);
        mUserNameTv = (TextView) view.findViewById(R.id.user_name_tv);
        mUserIdTv = (TextView) view.findViewById(R.id.user_id_tv);
        mUserAgeTv = (TextView) view.findViewById(R.id.user_age_tv);
        mHomeSocialLl = (LinearLayout) view.findViewById(R.id.main_home_social_ll);
        mFollowerLl = (LinearLayout) view.findViewById(R.id.main_home_follower_ll);
        mFollowerNumTv = (TextView) view.findViewById(R.id.main_home_follower_tv);
        mFollowLl = (LinearLayout) view.findViewById(R.id.main_home_follow_ll);
        mFollowNumTv = (TextView) view.findViewById(R.id.main_home_follow_tv);
        mRecordLl = (LinearLayout) view.findViewById(R.id.main_home_record_ll);
        mRecordNumTv = (TextView) view.findViewById(R.id.main_home_record_tv);
        mHomeDataLl = (LinearLayout) view.findViewById(R.id.main_home_data_ll);
        mHomeMsgLl = (LinearLayout) view.findViewById(R.id.main_home_msg_ll);
        mHomeMsgTv = (TextView) view.findViewById(R.id.main_home_msg_tv);
        mHomeOrderLl = (LinearLayout) view.findViewById(R.id.main_home_order_ll);
        mHomeOrderTv = (TextView) view.findViewById(R.id.main_home_order_tv);
        mHomeTaskRl = (RelativeLayout) view.findViewById(R.id.main_home_task_rl);
        mHomeMedalRl = (RelativeLayout) view.findViewById(R.id.main_home_medal_rl);
        mHomeCoinRl = (RelativeLayout) view.findViewById(R.id.main_home_coin_rl);
        mHomeAwardRl = (RelativeLayout) view.findViewById(R.id.main_home_award_rl);
        mHomeDownloadLl = (LinearLayout) view.findViewById(R.id.main_home_download_ll);
        mHomeFavouriteLl = (LinearLayout) view.findViewById(R.id.main_home_favourite_ll);
        mHomeCategoryLl = (LinearLayout) view.findViewById(R.id.main_home_category_ll);
        mHomeHistoryLl = (LinearLayout) view.findViewById(R.id.main_home_history_ll);
        mHomeMineTv = (TextView) view.findViewById(R.id.main_home_mine_ll);

        /* setOnClickListener */
        mHomeLoginTv.setOnClickListener(this);
        mUserRl.setOnClickListener(this);
        mFollowerLl.setOnClickListener(this);
        mFollowLl.setOnClickListener(this);
        mRecordLl.setOnClickListener(this);
        mHomeMsgLl.setOnClickListener(this);
        mHomeOrderLl.setOnClickListener(this);
        mHomeTaskRl.setOnClickListener(this);
        mHomeMedalRl.setOnClickListener(this);
        mHomeCoinRl.setOnClickListener(this);
        mHomeAwardRl.setOnClickListener(this);
        mHomeAdCloseIv.setOnClickListener(this);

        mHomeCategoryLl.setOnClickListener(this);
        mHomeFavouriteLl.setOnClickListener(this);
        mHomeDownloadLl.setOnClickListener(this);
        mHomeHistoryLl.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // In the receiver, attention changes and new messages only refresh the message count.
        // Login, logout and modify re-run the login check.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_user_login");
        filter.addAction("broadcast_user_logout");
        filter.addAction("broadcast_user_modify");
        filter.addAction("broadcast_user_add_attention");
        filter.addAction("broadcast_user_delete_attention");
        filter.addAction("broad_message_new");

        // LocalBroadcastManager delivers only broadcasts sent inside this app process. onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUserReceiver, filter);
    }

    /**
     * xUtils binds this method during injection. With no logged-in user the click does nothing.
     */
    @Event(R.id.main_home_add_friend_ll)
    private void onAddFriendClick(View view) {
        if (HelpTools.getUser() != null) {
            Intent intent = new Intent(getActivity(), QTAddFriendsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike add-friend, settings opens whether or not a user is logged in.
     */
    @Event(R.id.main_home_settings_ll)
    private void onSettingClick(View view) {
        startActivity(new Intent(getActivity(), QTSettingsActivity.class));
    }

    private BroadcastReceiver mUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only the six actions registered above, so action is non-null here
            // and the final else covers login, logout and modify.
            if (action.equals("broadcast_user_add_attention") || action.equals("broadcast_user_delete_attention")) {
                mPresenter.getMsgNum(getActivity());
            } else if (action.equals("broad_message_new")) {
                mPresenter.getMsgNum(getActivity());
            } else {
                mPresenter.isUserLogin();
            }
        }
    };

    /**
     * 更新用户信息
     */
    private void refreshUserView(QTUser user) {
        // The ID line is a fixed prefix plus the long id; for example, id 1024 shows
        // "启蒙听听ID:1024". This method also requests both follow counts, so onUserLoginIn, which
        // requests them again right after, issues each request twice.
        mUserAvatar.setUser(user);
        mUserNameTv.setText(user.getShowName());
        mUserIdTv.setText("启蒙听听ID:" + user.getUserLongId());
        mUserAgeTv.setText(user.getAgeZN());
        mPresenter.getFollowerNum();
        mPresenter.getFollowNum();
    }

    @Override
    public void onUserLoginOut() {
        // Hides every logged-in section and the ad, shows the login prompt and empties the song
        // grid. The cast in the last step requires the host activity to be a QTMainActivity.
        mUserRl.setVisibility(View.GONE);
        mHomeSocialLl.setVisibility(View.GONE);
        mHomeDataLl.setVisibility(View.GONE);
        mHomeAwardRl.setVisibility(View.GONE);
        mHomeAdRl.setVisibility(View.GONE);
        mHomeTaskRl.setVisibility(View.GONE);
        mHomeMedalRl.setVisibility(View.GONE);
        mHomeCoinRl.setVisibility(View.GONE);
        mHomeLoginLl.setVisibility(View.VISIBLE);
        mSongs.clear();
        mAdapter.notifyDataSetChanged();
        ((QTMainActivity) getActivity()).showStory();
    }

    @Override
    public void onUserLoginIn(QTUser user) {
        // Ad visibility is left alone here; only the ad callbacks set it. The hot-song request
        // uses the id of the user passed in, not HelpTools.getUser().
        mUserRl.setVisibility(View.VISIBLE);
        mHomeSocialLl.setVisibility(View.VISIBLE);
        mHomeDataLl.setVisibility(View.VISIBLE);
        mHomeAwardRl.setVisibility(View.VISIBLE);
        mHomeTaskRl.setVisibility(View.VISIBLE);
        mHomeMedalRl.setVisibility(View.VISIBLE);
        mHomeCoinRl.setVisibility(View.VISIBLE);
        mHomeLoginLl.setVisibility(View.GONE);
        refreshUserView(user);
        mPresenter.getFollowerNum();
        mPresenter.getFollowNum();
        mPresenter.getMsgNum(getActivity());
        mPresenter.getRecordCount();
        mPresenter.getUserHotSong(getActivity(), user.getUserLongId());
    }

    @Override
    public void onFollowNumGet(int num) {
        // The count may arrive after the host activity has been detached or started finishing. In
        // that case the update is dropped instead of touching a dead screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mFollowNumTv.setText(String.valueOf(num));
    }

    @Override
    public void onFollowerNumGet(int num) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mFollowerNumTv.setText(String.valueOf(num));
    }

    @Override
    public void onRecordNumGet(int num) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mRecordNumTv.setText(String.valueOf(num));
    }

    @Override
    public void onUserMsgNumGet(int num) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Zero and negative counts both show the empty text in grey and clear the tab marker on
        // the main activity. For example, num = 3 formats main_home_message_num with "3", turns
        // the text blue_ffa110 and sets the marker.
        if (num <= 0) {
            mHomeMsgTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            mHomeMsgTv.setText(getString(R.string.main_home_message_empty));
            ((QTMainActivity) getActivity()).setNewMsgTag(false);
        } else {
            mHomeMsgTv.setTextColor(getResources().getColor(R.color.blue_ffa110));
            mHomeMsgTv.setText(String.format(getString(R.string.main_home_message_num), String.valueOf(num)));
            ((QTMainActivity) getActivity()).setNewMsgTag(true);
        }
    }

    @Override
    public void onUserOrderNumGet(int num) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Orders follow the same rule as messages, with a different blue. They never touch the
        // main activity's marker.
        if (num <= 0) {
            mHomeOrderTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            mHomeOrderTv.setText(getString(R.string.main_home_order_empty));
        } else {
            mHomeOrderTv.setTextColor(getResources().getColor(R.color.blue_62b6e8));
            mHomeOrderTv.setText(String.format(getString(R.string.main_home_order_num), String.valueOf(num)));
        }
    }

    @Override
    public void onGetHotSongStart(List<QTSong> data) {
        // Replaces the shown songs with data. Unlike onGetHotSongSuccess, it leaves the visibility
        // of mHomeMineTv unchanged.
        mSongs.clear();
        mSongs.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetHotSongSuccess(List<QTSong> data) {
        mSongs.clear();
        mSongs.addAll(data);
        mAdapter.notifyDataSetChanged();
        // The section title is hidden when the loaded list is empty and shown otherwise, so it
        // never heads an empty grid.
        if (mSongs.size() == 0) {
            mHomeMineTv.setVisibility(View.GONE);
        } else {
            mHomeMineTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetHotSongFinish() {
        // For a logged-in user, this is the only place that ends the pull-to-refresh started by
        // the handler.
        mRefreshRfl.refreshComplete();
    }

    @Override
    public void onGetAdStart() {
        // The banner stays hidden while loading and after an error, and becomes visible only in
        // onGetAdSuccess.
        mHomeAdRl.setVisibility(View.GONE);
    }

    @Override
    public void onGetAdError() {
        mHomeAdRl.setVisibility(View.GONE);
    }

    @Override
    public void onGetAdSuccess(final QTBanner banner) {
        mHomeAdRl.setVisibility(View.VISIBLE);
        mHomeAdSdv.setImageURI(banner.getBannerImg());
        // The listener captures this banner. Each successful load replaces the listener, so a tap
        // always acts on the latest banner.
        mHomeAdSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.onBannerClick(getActivity());
            }
        });
    }

    @Override
    public void onUpdateUserSuccess(QTUser user) {
        ((QTApplication) x.app()).setUser(user);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        refreshUserView(user);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests the message count on every resume, so it is current after returning from
        // another screen such as the message box.
        mPresenter.getMsgNum(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUserReceiver);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed falls through and does nothing. The follower and follow cases pass the
        // current HelpTools user under "intent_user".
        switch (view.getId()) {
            case R.id.main_home_ad_close_iv://关闭首页广告
                mHomeAdRl.setVisibility(View.GONE);
                break;
            case R.id.main_home_login_tv://登录
                startActivity(new Intent(getActivity(), QTLoginActivity.class));
                break;
            case R.id.main_home_user_rl://用户信息
                MusicUtils.toHomePageActivity(getActivity(), HelpTools.getUser());
                break;
            case R.id.main_home_follower_ll://粉丝
                Intent fansIntent = new Intent(getActivity(), QTUserFansActivity.class);
                fansIntent.putExtra("intent_user", HelpTools.getUser());
                startActivity(fansIntent);
                break;
            case R.id.main_home_follow_ll://关注
                Intent followIntent = new Intent(getActivity(), QTUserAttentionActivity.class);
                followIntent.putExtra("intent_user", HelpTools.getUser());
                startActivity(followIntent);
                break;
            case R.id.main_home_record_ll://录音
                startActivity(new Intent(getActivity(), QTMyRecordActivity.class));
                break;
            case R.id.main_home_msg_ll://消息中心
                startActivity(new Intent(getActivity(), QTMyMsgBoxActivity.class));
                break;
            case R.id.main_home_order_ll://订单
                Intent mallIntent = new Intent(getActivity(), QTMallWebViewActivity.class);
                // The order page's address comes from the shop_url_order string resource and is
                // passed to the web view under "intent_url".
                mallIntent.putExtra("intent_url", getString(R.string.shop_url_order));
                startActivity(mallIntent);
                break;
            case R.id.main_home_task_rl://我的任务
                startActivity(new Intent(getActivity(), QTTaskMineActivity.class));
                break;
            case R.id.main_home_medal_rl://勋章
                startActivity(new Intent(getActivity(), QTTaskMedalActivity.class));
                break;
            case R.id.main_home_coin_rl://启蒙币
                startActivity(new Intent(getActivity(), QTTaskCoinActivity.class));
                break;
            case R.id.main_home_award_rl://等级
                startActivity(new Intent(getActivity(), QTMyLevelActivity.class));
                break;
            case R.id.main_home_download_ll://下载
                startActivity(new Intent(getActivity(), QTFolderDownloadActivity.class));
                break;
            case R.id.main_home_favourite_ll://收藏
                startActivity(new Intent(getActivity(), QTFolderFavActivity.class));
                break;
            case R.id.main_home_category_ll://分类
                startActivity(new Intent(getActivity(), QTFoldersActivity.class));
                break;
            case R.id.main_home_history_ll://最近播放
                startActivity(new Intent(getActivity(), QTFolderRecentDisplayActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(int position, QTSong data) {
        // The whole current list goes to playSong along with the tapped song. The position
        // argument is not used.
        MusicUtils.playSong(getActivity(), mSongs, data);
    }

    /**
     * 歌曲适配器
     */
    private class MyAdapter extends QTBaseRecyclerAdapter<QTSong> {

        public MyAdapter(ArrayList<QTSong> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Inflates without a parent, so layout parameters from the item root are not applied
            // against the grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_song, null);
            MyViewHolder viewHolder = new MyViewHolder(view);
            // This holder is marked non-recyclable, so RecyclerView will not reuse it for another
            // position.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTSong data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The image address is a string, parsed into a Uri for the drawee view.
            holder.songIv.setImageURI(Uri.parse(data.getMiddleImg()));
            holder.songTv.setImageText(data.getSongName());
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView songIv;
            QTFaceView songTv;

            /**
             * Both child views are looked up once here, so onBind only sets their content.
             */
            MyViewHolder(View itemView) {
                super(itemView);
                songTv = (QTFaceView) itemView.findViewById(R.id.item_song_tv);
                songIv = (SimpleDraweeView) itemView.findViewById(R.id.item_song_iv);
            }
        }
    }
}
