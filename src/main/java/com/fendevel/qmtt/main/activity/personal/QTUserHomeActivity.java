/*
 * Shows a user's profile page. It reads the user passed in the intent, puts a header view above a
 * two-column grid of that user's songs, and asks the presenter for details, favourite counts,
 * follow state and hot songs. Each answer comes back through a view callback that redraws part of
 * the header or the grid. The header widgets are looked up once in findView and then shared by
 * every callback. A local broadcast registered in onCreate and removed in onDestroy redraws the
 * header when the user changes, and the base class's playback callbacks start or stop the spinning
 * display view.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTBookRecordZoneActivity;
import com.fendevel.qmtt.main.activity.socialize.QTUserAttentionActivity;
import com.fendevel.qmtt.main.activity.socialize.QTUserFansActivity;
import com.fendevel.qmtt.main.presenter.QTUserHomePresenter;
import com.fendevel.qmtt.main.view.QTUserHomeView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTItemTextView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.fendevel.qmtt.widget.recycler.QTDividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户详情主页
 */
@ContentView(R.layout.activity_user_home)
public class QTUserHomeActivity extends QTBaseActivity implements QTUserHomeView, View.OnClickListener, QTBaseRecyclerAdapter.OnItemClickListener<QTSong> {
    /**
     * Profile being shown. It starts as the intent extra, is replaced by onGetUserSuccess, and is
     * passed on to every activity opened from the header.
     */
    private QTUser mUser;
    /**
     * Backing list given to the adapter. onGetHotSongSuccess refills it in place rather than
     * replacing it.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Follow state last reported by onIsAttention. It decides whether tapping the follow row
     * unfollows or follows, and it stays false until the presenter answers.
     */
    private boolean mIsAttention;
    private QTUserHomePresenter mPresenter;
    /**
     * Status banner animated by showHeadStateAnim. It is injected from the activity layout, not
     * found in the header.
     */
    @ViewInject(R.id.user_home_state_tv)
    private TextView mUserHomeStateTv;
    //header控件
    private QTAvatarView mUserAvatarIv;
    private ImageView mUserVipIv;
    private TextView mUserNickNameTv;
    private TextView mUserIdTv;
    private TextView mAttentionTv;
    private TextView mUserIntroduceTv;
    private TextView mFollowingNumTv;
    private TextView mFollowerNumTv;
    private TextView mRecordNumTv;
    private QTItemTextView mUserDataTv;
    private View mEmptyLl;
    private QTAnimView mHeadDisplayIv;
    private TextView mHeadRecordTv;
    private QTItemTextView mSongsTitleTv;
    /**
     * Injected by x.view().inject in onCreate, like the other annotated fields, and null until
     * then.
     */
    @ViewInject(R.id.recycler_rv)
    private RecyclerView mRecyclerRv;
    /**
     * Pull-to-refresh container. onCreate disables it, so the page cannot be pulled to refresh.
     */
    @ViewInject(R.id.recycler_pcf)
    private PtrClassicFrameLayout mRefreshPfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because mRecyclerRv, mRefreshPfl and mUserHomeStateTv are
        // used below.
        x.view().inject(this);
        //获取传入的用户
        this.mUser = getIntent().getParcelableExtra("intent_user");
        // Every later step reads mUser, so without a user there is nothing to load and the page
        // closes at once.
        if (mUser == null) {
            finish();
            return;
        }
        //初始化主页
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_head_user_home, null);
        // findView compares mUser with the logged-in user, so it can only run after the null check
        // above.
        findView(headerView);
        mAdapter = new MyAdapter(mSongs);
        // The header is attached to the adapter, so the header and the songs share one
        // RecyclerView.
        mAdapter.setHeaderView(headerView);
        mAdapter.setOnItemClickListener(this);
        // Two songs per row.
        mRecyclerRv.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerRv.addItemDecoration(new QTDividerGridItemDecoration(this));
        mRecyclerRv.setAdapter(mAdapter);
        mRefreshPfl.setEnabled(false);
        //初始化数据
        mPresenter = new QTUserHomePresenter(this);
        //获取用户详情
        mPresenter.getUserInfo(mUser.getUserLongId());
        //获取用户收藏数量
        mPresenter.getUserFavourite(this, mUser.getUserLongId());
        //获取用户是否被关注
        mPresenter.getRelationship(this, mUser.getUserLongId());
        //获取热推歌曲
        mPresenter.getUserHotSong(this, mUser.getUserLongId());
        //刷新界面
        onUserRefresh(mUser);
        //绑定用户变化广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("broadcast_user_modify"));
        //播放状态刷新
        if (MusicUtils.isPlaying()) {
            // Sets the spinner from the playback state when the page opens. Later changes arrive
            // through the onMusic callbacks below.
            mHeadDisplayIv.startDisplayAnimation();
        } else {
            mHeadDisplayIv.stopDisplayAnimation();
        }
    }

    /**
     * 查找HeaderView中的View
     *
     * @param headerView HeaderView
     */
    private void findView(View headerView) {
        // Caches the header widgets in fields and makes this activity the click listener for every
        // id that onClick handles.
        mHeadDisplayIv = (QTAnimView) headerView.findViewById(R.id.user_home_display_iv);
        mHeadRecordTv = (TextView) headerView.findViewById(R.id.user_home_record_tv);
        mUserAvatarIv = (QTAvatarView) headerView.findViewById(R.id.user_home_avatar_iv);
        mUserVipIv = (ImageView) headerView.findViewById(R.id.user_home_vip_iv);
        mUserNickNameTv = (TextView) headerView.findViewById(R.id.user_home_nickname_tv);
        mUserIdTv = (TextView) headerView.findViewById(R.id.user_home_id_tv);
        mUserIntroduceTv = (TextView) headerView.findViewById(R.id.user_home_intro_tv);
        mAttentionTv = (TextView) headerView.findViewById(R.id.user_home_attention_tv);
        mFollowingNumTv = (TextView) headerView.findViewById(R.id.user_home_following_count_tv);
        mFollowerNumTv = (TextView) headerView.findViewById(R.id.user_home_follower_count_tv);
        mRecordNumTv = (TextView) headerView.findViewById(R.id.user_home_record_count_tv);
        mEmptyLl = headerView.findViewById(R.id.user_home_empty_ll);
        mSongsTitleTv = (QTItemTextView) headerView.findViewById(R.id.user_home_songs_tv);
        mUserDataTv = (QTItemTextView) headerView.findViewById(R.id.user_home_favourite_qtv);
        mUserAvatarIv.setOnClickListener(this);
        headerView.findViewById(R.id.user_home_attention_ll).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_back_tv).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_following_count_ll).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_follower_count_ll).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_record_count_ll).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_favourite_qtv).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_display_iv).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_record_tv).setOnClickListener(this);
        headerView.findViewById(R.id.user_home_intro_tv).setOnClickListener(this);
        //判断是否是本人
        QTUser loginUser = HelpTools.getUser();
        // On the user's own profile the follow row, the parent of mAttentionTv, becomes INVISIBLE.
        // It keeps its space in the layout and can no longer be tapped.
        if (loginUser != null && loginUser.getUserLongId() == mUser.getUserLongId()) {
            ((View) mAttentionTv.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserRefresh(QTUser user) {
        // Redraws the header from a user. It is called with the intent's user, then with the
        // fetched user, then from the broadcast.
        mUserAvatarIv.setUser(user);
        mUserAvatarIv.showVip(false);
        // Only a title equal to the string "6" shows the separate badge. The avatar's own badge is
        // switched off just above, so only one badge is ever drawn.
        mUserVipIv.setVisibility(user.getTitle().equals("6") ? View.VISIBLE : View.GONE);
        mUserNickNameTv.setText(user.getShowName());
        // A null or empty intro falls back to the placeholder string.
        mUserIntroduceTv.setText(TextUtils.isEmpty(user.getIntro()) ? getResources().getString(R.string.introduction_empty) : user.getIntro());
        // The id comes from mUser rather than the argument. The two match for every caller,
        // because the broadcast only redraws when the ids are equal.
        mUserIdTv.setText("启蒙ID:" + mUser.getUserLongId());
        mFollowerNumTv.setText(String.valueOf(user.getFollowerCount()));
        mFollowingNumTv.setText(String.valueOf(user.getFollowingCount()));
        mRecordNumTv.setText(String.valueOf(user.getSongCount()));
        //本人显示录音按钮，否则显示播放旋转动画
        if (HelpTools.getUser() != null && HelpTools.getUser().getUserLongId() == user.getUserLongId()) {
            mHeadDisplayIv.setVisibility(View.GONE);
            mHeadRecordTv.setVisibility(View.VISIBLE);
        } else {
            mHeadDisplayIv.setVisibility(View.VISIBLE);
            mHeadRecordTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetFavouriteNum(String songNum, String albumNum, String recordNum) {
        // recordNum is not used. For songNum "12" and albumNum "3" the row reads "音频12 | 专辑3".
        mUserDataTv.setContent("音频" + songNum + " | 专辑" + albumNum);
    }

    @Override
    public void onIsAttention(boolean isAttention) {
        // Stored so that the next tap on the follow row picks unfollow or follow.
        mIsAttention = isAttention;
        if (isAttention) {
            mAttentionTv.setText(getResources().getString(R.string.attention_done));
            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_done, 0, 0, 0);
        } else {
            // Drawables are cleared because an earlier followed state may have set the done icon.
            mAttentionTv.setText("+ " + getResources().getString(R.string.attention));
            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onAddAttentionSuccess() {
        // The count comes from mUser, not from the current text. A stored count of 10 shows 11.
        onIsAttention(true);
        showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "添加关注成功");
        mFollowerNumTv.setText(String.valueOf(mUser.getFollowerCount() + 1));
    }

    @Override
    public void onDeleteAttentionSuccess() {
        onIsAttention(false);
        showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "取消关注成功");
        // Also based on mUser's stored count, so 10 shows 9.
        mFollowerNumTv.setText(String.valueOf(mUser.getFollowerCount() - 1));
    }

    @Override
    public void onAttentionFail(String description) {
        // Failure uses the same banner with the failure icon and background and shows the
        // presenter's description.
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, description);
    }

    @Override
    public void onGetHotSongSuccess(List<QTSong> data) {
        // Clearing first makes each result replace the list instead of appending to it. An empty
        // result shows the empty-state view and hides the songs title.
        mSongs.clear();
        mSongs.addAll(data);
        mAdapter.notifyDataSetChanged();
        if (mSongs.size() == 0) {
            mEmptyLl.setVisibility(View.VISIBLE);
            mSongsTitleTv.setVisibility(View.GONE);
        } else {
            mEmptyLl.setVisibility(View.GONE);
            mSongsTitleTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetUserSuccess(QTUser data) {
        // The fetched user replaces the intent's copy, so later taps pass the fresh data to the
        // next screens.
        mUser = data;
        onUserRefresh(mUser);
        // When the page was opened with action "addFriend", the follow request is sent once
        // details arrive. It is not sent when logged out or on the user's own profile. hasExtra is
        // checked before the string is read.
        if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("addFriend") && HelpTools.getUser() != null && HelpTools.getUser().getUserLongId() != mUser.getUserLongId()) {
            mPresenter.addAttention(this, mUser.getUserLongId());
        }
    }

    public void showHeadStateAnim(int drawableResId, int bgColorId, String text) {
        // Clearing any running animation lets a new message restart the banner from the beginning.
        mUserHomeStateTv.clearAnimation();
        mUserHomeStateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
        mUserHomeStateTv.setBackgroundColor(getResources().getColor(bgColorId));
        mUserHomeStateTv.setText(text);
        Animation mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        // Declared final so the listener below can start it.
        final Animation mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // The out animation starts 500 ms after the in animation ends, which keeps the message
        // readable for half a second.
        mOutAnimation.setStartOffset(500);
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining here runs the two animations in order rather than at the same time.
                mUserHomeStateTv.startAnimation(mOutAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mUserHomeStateTv.startAnimation(mInAnimation);
    }

    @Override
    public void onClick(View v) {
        // Every id handled here was given this listener in findView.
        switch (v.getId()) {
            case R.id.user_home_back_tv:
                finish();
                break;
            case R.id.user_home_record_tv:
                Intent recordZoneIntent = new Intent(QTUserHomeActivity.this, QTBookRecordZoneActivity.class);
                startActivity(recordZoneIntent);
                break;
            case R.id.user_home_display_iv:
                // The display view opens the player screen, passing null.
                MusicUtils.toMediaActivity(QTUserHomeActivity.this, null);
                break;
            case R.id.user_home_following_count_ll:
                Intent attentionIntent = new Intent(this, QTUserAttentionActivity.class);
                attentionIntent.putExtra("intent_user", mUser);
                startActivity(attentionIntent);
                break;
            case R.id.user_home_follower_count_ll:
                Intent fansIntent = new Intent(this, QTUserFansActivity.class);
                fansIntent.putExtra("intent_user", mUser);
                startActivity(fansIntent);
                break;
            case R.id.user_home_record_count_ll:
                Intent intent = new Intent(this, QTUserWebVoiceActivity.class);
                intent.putExtra("intent_user", mUser);
                startActivity(intent);
                break;
            case R.id.user_home_attention_ll:
                // Nothing is sent unless checkIsLogin returns true. Unfollowing goes through the
                // presenter's dialog, while following is sent directly.
                if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_attention))) {
                    if (mIsAttention) {
                        mPresenter.showDeleteDialog(this, mUser.getUserLongId());
                    } else {
                        mPresenter.addAttention(this, mUser.getUserLongId());
                    }
                }
                break;
            case R.id.user_home_intro_tv:
                // The intro page opens only when there is a real intro, not when the placeholder
                // is showing.
                if (!TextUtils.isEmpty(mUser.getIntro())) {
                    Intent welcomeAddressIntent = new Intent(this, QTMyIntroductionActivity.class);
                    welcomeAddressIntent.putExtra("intent_user", mUser);
                    startActivity(welcomeAddressIntent);
                }
                break;
            case R.id.user_home_avatar_iv:
                // The avatar opens the edit screen only on the user's own profile.
                if (HelpTools.getUser() != null && HelpTools.getUser().getUserLongId() == mUser.getUserLongId()) {
                    Intent userEditIntent = new Intent(this, QTUserEditActivity.class);
                    startActivity(userEditIntent);
                }
                break;
            case R.id.user_home_favourite_qtv:
                Intent userCollectionIntent = new Intent(QTUserHomeActivity.this, QTUserCollectionActivity.class);
                userCollectionIntent.putExtra("intent_user", mUser);
                startActivity(userCollectionIntent);
                break;
        }
    }

    @Override
    public void onItemClick(int position, QTSong data) {
        // Plays the tapped song and passes along the full list of songs shown.
        MusicUtils.playSong(this, mSongs, data);
    }

    @Override
    protected void onMusicError() {
        // Of the playback callbacks, only onMusicPlay starts the spinner. Error, none, pause and
        // prepare all stop it.
        mHeadDisplayIv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mHeadDisplayIv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong current) {
        mHeadDisplayIv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong current) {
        mHeadDisplayIv.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong current) {
        mHeadDisplayIv.stopDisplayAnimation();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, so it no longer redraws this page after it
        // is destroyed.
        super.onDestroy();
        //取消绑定用户变化广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    //用户变化广播接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this one.
            if (intent.getAction().equals("broadcast_user_modify")) {
                QTUser user = HelpTools.getUser();
                // Only the logged-in user's own page shows the modified user. mUser itself is left
                // unchanged.
                if (user != null && user.getUserLongId() == mUser.getUserLongId()) {
                    onUserRefresh(user);
                }
            }
        }
    };

    //歌曲适配器
    private class MyAdapter extends QTBaseRecyclerAdapter<QTSong> {

        /**
         * Grid adapter for the user's songs. The header set in onCreate goes through the base
         * class.
         */
        public MyAdapter(ArrayList<QTSong> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_song, null);
            MyViewHolder holder = new MyViewHolder(itemView);
            // Holders are marked not recyclable, so RecyclerView does not reuse them for other
            // positions.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTSong data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // Each cell shows the song's middle image as its cover and the song name as its text.
            holder.songIv.setImageURI(Uri.parse(data.getMiddleImg()));
            holder.songTv.setImageText(data.getSongName());
        }

        /**
         * Keeps the two cell views found once at creation, so onBind does not look them up again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private QTFaceView songTv;
            private SimpleDraweeView songIv;

            MyViewHolder(View itemView) {
                super(itemView);
                songTv = (QTFaceView) itemView.findViewById(R.id.item_song_tv);
                songIv = (SimpleDraweeView) itemView.findViewById(R.id.item_song_iv);
            }
        }
    }
}
