/*
 * Shows the detail screen for a single recording: it plays the recording, shows its author and
 * social counts, and lists its comments. onCreate resolves the recording in order from the intent
 * extra (swapped for the matching playlist instance), then from the record manager's current
 * track, and finishes if none is found. It then builds a ListView whose header holds the playback
 * controls and user info and whose footer links to the full comment list. refreshView is the
 * central redraw that every path calls after mRecord changes. onResume, the broadcast receiver and
 * adapter callbacks refetch comments and recording info over HTTP, while mRecordTimer drives
 * mHandler to move the seek bar during playback.
 */
package com.fendevel.qmtt.module.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.GuideActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTPageComment;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.media.record.RecordServiceManager;
import com.fendevel.qmtt.media.record.RecordTimer;
import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.InputBoxView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTShareMenu;
import com.fendevel.qmtt.view.QMTTTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:录音详情页面
 */
public class RecordDisplayActivity extends BaseActivity {
    /**
     * All playback actions and state checks on this screen go through this manager, read once from
     * the application field when the activity is constructed; onPlayClick compares it against
     * QMTTApplication.mPlayingServiceManager to decide whether another player must be paused
     * first.
     */
    private final RecordServiceManager mManager = QMTTApplication.mRecordServiceManager;
    private HeadView mHead;
    private ListView mCommentListView;
    private QMTTImageView mVoiceDisplayImg;
    private LinearLayout mVoiceDisplayControlLayout;
    private LinearLayout mVoiceDisplayUserAttention;
    private ImageView mVoiceDisplayLoop;
    private ImageView mVoiceDisplayPre;
    private ImageView mVoiceDisplayPlay;
    private ImageView mVoiceDisplayNext;
    private ImageView mVoiceDisplayDownload;
    private ImageView mVoiceDisplayTriangle;
    private TextView mVoiceDisplayTime;
    private TextView mVoiceDisplayCommentCount;
    private TextView mVoiceDisplayPlayCount;
    private TextView mVoiceDisplayUserName;
    private TextView mVoiceDisplayUserFans;
    private TextView mVoiceDisplayNoComment;
    private TextView mVoiceDisplayUserDelete;
    private QMTTTextView mVoiceDisplayDesc;
    private SeekBar mSeekBar;
    private BottomTabView mVoiceDisplayBottomFav;
    private BottomTabView mVoiceDisplayBottomPraise;
    private BottomTabView mVoiceDisplayBottomComment;
    private BottomTabView mVoiceDisplayBottomShare;
    private QMTTUser mUser;// 本地获取用户数据
    /**
     * Can be reassigned by getRecordInfo, onNewIntent and the broadcast receiver; when it comes
     * from getRecordFromPlaylist it is the playlist's own object, so setters such as setLikeCount
     * also change the playlist entry.
     */
    private QMTTSong mRecord;// 当前的录音信息
    /**
     * False only while the user drags the seek bar; onProgressChanged seeks only in that state, so
     * the programmatic setProgress calls from refreshSeekProgress never trigger a seek.
     */
    private boolean mPlayAuto = true;
    /**
     * Set from the server by getRelationship and flipped locally on each follow tap, before any
     * server reply.
     */
    private boolean mIsAttention;// 用户关系
    /**
     * Built in onCreate with mHandler; it is started whenever the shown recording is playing and
     * stopped on pause, track change or seek-bar drag.
     */
    private RecordTimer mRecordTimer;
    private QMTTImageView mVoiceDisplayUserIcon;
    private InputBoxView mVoiceDisplayInput;
    private RecordPlayBroadcast mBroadcast;
    private LinearLayout mVoiceDisplayBottomLayout;
    /**
     * 评论头部信息的滑动值，用来控制Head的透明度和LeftDrawable
     */
    private int mStartY;
    private RecordCommentAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so getRecordComments clears and refills it in
     * place and then calls notifyDataSetChanged; its size also feeds both comment-count labels.
     */
    private final ArrayList<QMTTComment> mComments = new ArrayList<>();
    /**
     * Footer created by createFootView; getRecordComments shows it only when more than 3 comments
     * are loaded, matching the adapter's max count of 3.
     */
    private RelativeLayout mFootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_display);

        // May be null when the screen is opened without a recording, which the fallbacks below
        // handle.
        QMTTSong record = getIntent().getParcelableExtra("intent_record");
        // The playlist instance is preferred so that counts and flags edited here stay consistent
        // with what the record manager plays.
        mRecord = getRecordFromPlaylist(record);
        if (mRecord == null) {
            mRecord = record;
        }
        // 如果当前录音为空，则默认为当前正在播放的录音
        if (mRecord == null) {
            mRecord = mManager.getCurMusic();
        }
        // Returning here skips registering the receiver, which is why onDestroy checks mBroadcast
        // for null before unregistering.
        if (mRecord == null) {
            finish();
            return;
        }
        // Reloaded in onResume; the user-specific parts below check for null before using it.
        mUser = HelpTools.getUser(this);

        // Handles both play-state changes and download completion; it is registered only for this
        // activity's lifetime and unregistered in onDestroy.
        mBroadcast = new RecordPlayBroadcast();
        IntentFilter intent = new IntentFilter("com.fendevel.music.broadcast");
        intent.addAction("com.fendevel.music.broadcast");
        intent.addAction("com.fendevel.download.success");
        registerReceiver(mBroadcast, intent);

        mHead = (HeadView) findViewById(R.id.voiceDisplayHead);
        mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
        mHead.setTextColor(Color.WHITE);
        mHead.setDividerVisibility(View.GONE);
        mHead.setTitleText(mRecord.getSongName());

        mCommentListView = (ListView) findViewById(R.id.voiceDisplayList);
        // Inflated with no parent and added as a list header, so the controls and user info scroll
        // away with the comments; this scrolling is what onScroll measures.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_voice_display_list_head, null);

        mVoiceDisplayControlLayout = (LinearLayout) headView.findViewById(R.id.voiceDisplayControlLayout);
        mVoiceDisplayImg = (QMTTImageView) headView.findViewById(R.id.voiceDisplayImg);
        mVoiceDisplayLoop = (ImageView) headView.findViewById(R.id.voiceDisplayLoop);
        mVoiceDisplayPre = (ImageView) headView.findViewById(R.id.voiceDisplayPre);
        mVoiceDisplayPlay = (ImageView) headView.findViewById(R.id.voiceDisplayPlay);
        mVoiceDisplayNext = (ImageView) headView.findViewById(R.id.voiceDisplayNext);
        mVoiceDisplayDownload = (ImageView) headView.findViewById(R.id.voiceDisplayDownload);
        mVoiceDisplayUserAttention = (LinearLayout) headView.findViewById(R.id.voiceDisplayUserAttention);
        mVoiceDisplayCommentCount = (TextView) headView.findViewById(R.id.voiceDisplayCommentCount);
        mVoiceDisplayTime = (TextView) headView.findViewById(R.id.voiceDisplayTime);
        mVoiceDisplayPlayCount = (TextView) headView.findViewById(R.id.voiceDisplayPlayCount);
        mSeekBar = (SeekBar) headView.findViewById(R.id.voiceDisplaySeekBar);
        mVoiceDisplayUserIcon = (QMTTImageView) headView.findViewById(R.id.voiceDisplayUserIcon);
        mVoiceDisplayUserName = (TextView) headView.findViewById(R.id.voiceDisplayUserName);
        mVoiceDisplayUserFans = (TextView) headView.findViewById(R.id.voiceDisplayUserFans);
        mVoiceDisplayDesc = (QMTTTextView) headView.findViewById(R.id.voiceDisplayDesc);
        mVoiceDisplayTriangle = (ImageView) headView.findViewById(R.id.voiceDisplayTriangle);
        mVoiceDisplayNoComment = (TextView) headView.findViewById(R.id.voiceDisplayNoComment);
        mVoiceDisplayUserDelete = (TextView) headView.findViewById(R.id.voiceDisplayUserDelete);

        mCommentListView.setSelector(R.drawable.selector_listview_item_bg);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mCommentListView.addHeaderView(headView);
        mCommentListView.addFooterView(createFootView());

        mVoiceDisplayInput = (InputBoxView) findViewById(R.id.voiceDisplayInput);
        // INVISIBLE keeps the input's layout space; it is shown through showKeyboard only when the
        // comment tab is tapped.
        mVoiceDisplayInput.setVisibility(View.INVISIBLE);
        mVoiceDisplayBottomLayout = (LinearLayout) findViewById(R.id.voiceDisplayBottomLayout);
        mVoiceDisplayBottomPraise = (BottomTabView) findViewById(R.id.voiceDisplayBottomPraise);
        mVoiceDisplayBottomFav = (BottomTabView) findViewById(R.id.voiceDisplayBottomFav);
        mVoiceDisplayBottomComment = (BottomTabView) findViewById(R.id.voiceDisplayBottomComment);
        mVoiceDisplayBottomShare = (BottomTabView) findViewById(R.id.voiceDisplayBottomShare);

        // The adapter shares mComments and receives the input box and head view so it can post
        // replies and show status animations itself.
        mAdapter = new RecordCommentAdapter(this, mComments);
        mAdapter.setRecord(mRecord);
        // Three matches the footer threshold in getRecordComments: the footer appears only when
        // more comments exist than the adapter shows.
        mAdapter.setMaxCount(3);
        mAdapter.setVoiceDisplayInput(mVoiceDisplayInput);
        mAdapter.setHead(mHead);
        mCommentListView.setAdapter(mAdapter);
        // The timer receives mHandler, whose handleMessage redraws the seek bar from the manager's
        // position and duration.
        mRecordTimer = new RecordTimer(mHandler);
        // Listeners are attached before refreshView, which may already start the timer when this
        // recording is the current track.
        initListener();
        refreshView(true);
        showGuide();

        // A recording without a user object lacks author data, so the full entry is fetched now;
        // onResume also calls getRecordInfo regardless.
        if (mRecord.getUser() == null) {
            getRecordInfo();
        }
    }

    /**
     * Runs only while the guide flag is unset; posting to the icon delays the work until after
     * layout, so the measured on-screen positions are available.
     */
    private void showGuide() {
        if (!HelpTools.getShadowShown(this, "guide_record_display_user")) {
            mVoiceDisplayUserIcon.post(new Runnable() {
                @Override
                public void run() {
                    // keys and locations are parallel arrays: index 0 describes the avatar and
                    // index 1 the follow button, and GuideActivity receives both as extras.
                    String[] keys = {"guide_record_display_user",
                            "guide_record_display_attention"};

                    String[] locations = {HelpTools.getGuideViewPositionRight(mVoiceDisplayUserIcon),
                            HelpTools.getGuideViewPositionLeft(mVoiceDisplayUserAttention)};

                    Intent guideIntent = new Intent(RecordDisplayActivity.this, GuideActivity.class);
                    guideIntent.putExtra("intent_guide_keys", keys);
                    guideIntent.putExtra("intent_guide_locations", locations);
                    startActivity(guideIntent);
                }
            });
        }
    }

    /**
     * Describe: 从当前播放列表中获取录音数据
     *
     * @param record 录音数据实体
     * @return 播放列表中与该录音ID相同的录音, 如果没有找到或传入的录音为空, 则返回空
     */
    private QMTTSong getRecordFromPlaylist(QMTTSong record) {
        // Matches by song id over a reference copy of the manager's list and returns the
        // playlist's own object; a null input or no match gives null, and callers then fall back
        // to the object they passed in.
        if (record != null) {
            List<QMTTSong> currentRecords = new ArrayList<QMTTSong>();
            currentRecords.addAll(QMTTApplication.mRecordServiceManager.getMusicList());
            for (QMTTSong item : currentRecords) {
                if (item.getSongId() == record.getSongId()) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Describe: 刷新数据
     *
     * @param isImageRefresh 是否需要刷新图片
     */
    private void refreshView(boolean isImageRefresh) {
        if (mRecord == null) {
            finish();
        }

        // 设置描述信息
        if (HelpTools.isStrEmpty(mRecord.getDescription())) {
            mVoiceDisplayDesc.setVisibility(View.GONE);
            mVoiceDisplayTriangle.setVisibility(View.GONE);
        } else {
            mVoiceDisplayDesc.setVisibility(View.VISIBLE);
            mVoiceDisplayDesc.setImageText(mRecord.getDescription());
            mVoiceDisplayTriangle.setVisibility(View.VISIBLE);
        }

        // Local recordings have no server-side counts, so the bottom bar, play count, comment
        // count and download button are hidden; INVISIBLE keeps the download slot's space in the
        // control row.
        if (mRecord.getSource() == QMTTSong.SOURCE_NATIVE) {
            // 本地录音：隐藏底部栏、播放次数、评论数和下载按钮
            mVoiceDisplayBottomLayout.setVisibility(View.GONE);
            mVoiceDisplayPlayCount.setVisibility(View.GONE);
            mVoiceDisplayCommentCount.setVisibility(View.GONE);
            mVoiceDisplayDownload.setVisibility(View.INVISIBLE);
        } else {
            // 网络录音：显示底部栏、播放次数、评论数和下载按钮
            mVoiceDisplayBottomLayout.setVisibility(View.VISIBLE);
            mVoiceDisplayPlayCount.setVisibility(View.VISIBLE);
            mVoiceDisplayCommentCount.setVisibility(View.VISIBLE);
            mVoiceDisplayDownload.setVisibility(View.VISIBLE);
        }

        // Passed again because mRecord may be a different object than the one given in onCreate.
        mAdapter.setRecord(mRecord);
        mHead.setTitleText(mRecord.getSongName());
        // 播放图片
        if (isImageRefresh) {
            if (mRecord.getSource() == QMTTSong.SOURCE_NATIVE) {
                mVoiceDisplayImg.setRoundImageUrlWithoutDefault("file://" + mRecord.getSongImg(), 0);
            } else {
                mVoiceDisplayImg.setImageUrl(mRecord.getLargeImg(), R.drawable.icon_ugc_default);
            }
        }

        mVoiceDisplayBottomFav.setBottomText("收藏(" + mRecord.getFavoriteCount() + ")");
        mVoiceDisplayBottomPraise.setBottomText("点赞(" + mRecord.getLikeCount() + ")");
        mVoiceDisplayBottomShare.setBottomText("分享(" + mRecord.getShareCount() + ")");
        // Both comment labels use the loaded list size, so they read 0 until getRecordComments
        // returns; for example, 5 loaded comments give "评论(5)".
        mVoiceDisplayBottomComment.setBottomText("评论(" + mComments.size() + ")");
        mVoiceDisplayCommentCount.setText("评论(" + mComments.size() + ")");

        // 设置用户信息
        if (isImageRefresh && mRecord.getUser() != null) {
            if (HelpTools.isStrEmpty(mRecord.getUser().getAvatar())) {
                mVoiceDisplayUserIcon.setImageResource(R.drawable.improve_userinfo_icon);
            } else {
                mVoiceDisplayUserIcon.setRoundImageUrl(R.drawable.improve_userinfo_icon, mRecord.getUser().getAvatar(),
                        HelpTools.dip2px(this, 38.0F));
            }
        }

        if (mRecord.getUser() != null) {
            mVoiceDisplayUserName.setText(mRecord.getUser().getNickname());
            mVoiceDisplayUserFans.setText(mRecord.getUser().getFollowerCount() + "粉丝");
        }

        mVoiceDisplayPlayCount.setText("试听次数:" + HelpTools.formatNumber(mRecord.getPlayCount()));
        mVoiceDisplayTime.setText(mRecord.getBetweenTime());

        showPlayButton();
        showDownload(mRecord);
        showFavorite(mRecord);
        showPraise(mRecord);

        // Only when this recording is the manager's current track: message 0 redraws the seek bar
        // at once, and if it is playing the timer starts so the bar keeps moving.
        if (mManager.getCurMusic() != null && mManager.getCurMusic().getSongId() == mRecord.getSongId()) {
            mHandler.sendEmptyMessage(0);
            if (mManager.getPlayState() == Constant.MPS_PLAYING) {
                mRecordTimer.startTimer();
                mVoiceDisplayPlay.setImageResource(R.drawable.icon_voice_pause);
            }
        }

        // 如果是自己发布的，则显示删除按钮
        if (mUser != null) {
            // For another user's recording the follow state is fetched; for the viewer's own
            // recording the follow button gives way to the delete button. With no user, neither
            // happens.
            if (mUser.getUserId() != mRecord.getUserId()) {
                getRelationship();
            } else {
                mVoiceDisplayUserAttention.setVisibility(View.GONE);
                mVoiceDisplayUserDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Describe: 创建列表的footview
     *
     * @return 列表的footview
     */
    private View createFootView() {
        // AbsListView.LayoutParams is needed because the footer is a direct list child; it is 45dp
        // tall with a 35dp tappable text centered inside, and starts GONE until comments are
        // counted.
        mFootLayout = new RelativeLayout(this);
        mFootLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                HelpTools.dip2px(this, 45.0F)));
        mFootLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        mFootLayout.setVisibility(View.GONE);

        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, HelpTools.dip2px(this, 35.0F));
        headParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tv = new TextView(this);
        tv.setLayoutParams(headParams);
        tv.setTextColor(getResources().getColor(R.color.black_2d3037));
        tv.setBackgroundResource(R.drawable.selector_white_bg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        tv.setGravity(Gravity.CENTER);
        tv.setText(" 查看所有评论>>");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full comment screen with the recording currently shown, which may have
                // changed since the footer was built.
                if (mRecord != null) {
                    Intent intent = new Intent(RecordDisplayActivity.this, RecordAllReplyActivity.class);
                    intent.putExtra("intent_record", mRecord);
                    startActivity(intent);
                }
            }
        });
        mFootLayout.addView(tv);

        return mFootLayout;
    }

    /**
     * Describe: 添加点击事件
     */
    private void initListener() {
        // 切换播放模式
        mVoiceDisplayLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLoopType(mVoiceDisplayLoop);
            }
        });

        // 播放上一首
        mVoiceDisplayPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the bar and stops the timer; the play-state broadcast for the new track
                // restarts the timer when it reports MPS_PLAYING.
                mSeekBar.setProgress(0);
                mManager.prev();
                mRecordTimer.stopTimer();
            }
        });

        // 播放按钮
        mVoiceDisplayPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClick();
            }
        });

        // 播放下一首
        mVoiceDisplayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSeekBar.setProgress(0);
                mManager.next();
                mRecordTimer.stopTimer();
            }
        });

        // 添加录音到下载列表中
        mVoiceDisplayDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkIsLogin call gates the action, and the local database then decides
                // between the "already downloaded" notice and queuing a new download; a
                // DbException from either database call is only printed.
                try {
                    if (HelpTools.checkIsLogin(RecordDisplayActivity.this,
                            getResources().getString(R.string.login_for_download))) {
                        if (DBManager.getInstance(RecordDisplayActivity.this).checkIsDownload(mRecord)) {
                            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, getResources().getString(R.string.file_downloaded_yet));
                        } else {
                            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, getResources().getString(R.string.wifi_dialog_add_to_download_queue));
                            DownloadService.getDownloadManager(RecordDisplayActivity.this).addNewDownload(mRecord, true, true, null);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // 点赞按钮
        mVoiceDisplayBottomPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HelpTools.checkIsLogin(RecordDisplayActivity.this,
                        getResources().getString(R.string.login_for_praise))) {
                    // Likes toggle optimistically: the flag and count change locally and the
                    // request's reply is not examined. For example, 10 likes and not liked become
                    // 11 and liked.
                    if (mRecord.isLike()) {
                        mRecord.setIsLike(0);
                        mRecord.setLikeCount(mRecord.getLikeCount() - 1);
                        HttpUtils.unlikeSong(mUser.getUserId(), mRecord.getSongId(), new
                                AsyncHttpResponseHandler());
                        mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "取消点赞");
                    } else {
                        mRecord.setIsLike(1);
                        mRecord.setLikeCount(mRecord.getLikeCount() + 1);
                        HttpUtils.likeSong(mUser.getUserId(), mRecord.getSongId(), new
                                AsyncHttpResponseHandler());
                        mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "成功点赞");
                    }
                    // Redraws the icon, colour and count from the updated flag.
                    showPraise(mRecord);
                }
            }
        });

        // 收藏按钮
        mVoiceDisplayBottomFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HelpTools.checkIsLogin(RecordDisplayActivity.this,
                        getResources().getString(R.string.login_for_favourite))) {
                    onFavouriteClick();
                }
            }
        });

        // 评论按钮
        mVoiceDisplayBottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HelpTools.checkIsLogin(RecordDisplayActivity.this,
                        getResources().getString(R.string.login_for_comment))) {
                    mVoiceDisplayInput.showKeyboard();
                    mVoiceDisplayInput.setHint("回复");
                    // A new send listener replaces the previous one on every tap of the comment
                    // tab.
                    mVoiceDisplayInput.setOnSendClickListener(new InputBoxView.OnSendClickListener() {
                        @Override
                        public void onSendClick(String text) {
                            // The adapter posts the reply; if it then fires onCommentAdd,
                            // getRecordComments reloads the list and rewrites both labels from the
                            // list size.
                            mAdapter.addRecordComment(0, text);
                            mVoiceDisplayBottomComment.setBottomText("评论(" + mRecord.getCommentCount() + ")");
                            mVoiceDisplayCommentCount.setText("评论(" + mRecord.getCommentCount() + ")");
                            showNoCommentView();
                        }
                    });
                }
            }
        });

        // 分享按钮
        mVoiceDisplayBottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 is passed with the recording; only a reported success increments the
                // local share count, and failures change nothing.
                QMTTShareMenu share = new QMTTShareMenu(RecordDisplayActivity.this, 1, mRecord);
                share.showDialog();
                share.setOnShareClickListener(new QMTTShareMenu.OnShareClickListener() {
                    @Override
                    public void onSuccess() {
                        mRecord.setShareCount(mRecord.getShareCount() + 1);
                        mVoiceDisplayBottomShare.setBottomText("分享(" + mRecord.getShareCount() + ")");
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });

        // 关注
        mVoiceDisplayUserAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HelpTools.checkIsLogin(RecordDisplayActivity.this,
                        getResources().getString(R.string.login_for_attention))) {
                    // The request depends on the current flag; the flag and button then flip
                    // immediately without waiting for the server.
                    if (mIsAttention) {
                        HttpUtils.deleteAttention(mUser.getUserId(), mRecord.getUserId(), new AsyncHttpResponseHandler());
                    } else {
                        HttpUtils.addAttention(mUser.getUserId(), mRecord.getUserId(), new AsyncHttpResponseHandler());
                    }

                    mIsAttention = !mIsAttention;
                    showAttentionLayout(mIsAttention);
                }
            }
        });

        // 用户
        mVoiceDisplayUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecord.getUser() != null) {
                    MusicUtils.toHomePageActivity(RecordDisplayActivity.this, mRecord.getUser());
                }
            }
        });

        // 删除
        mVoiceDisplayUserDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUser != null && mRecord != null) {
                    deleteRecord();
                }
            }
        });

        // 滑动监听
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the header control row's window Y to fade the head in as the list scrolls.
                // Example: first Y 600 gives mStartY 400; Y 200 then gives alpha (400-200)/400*255
                // = 127; Y at or above 400 gives 0; Y at or below 0 clamps to 255.
                int arr[] = new int[2];
                mVoiceDisplayControlLayout.getLocationInWindow(arr);
                // If the first measured Y is 0 or 1, the integer result is still 0, so measurement
                // repeats on the next scroll.
                if (mStartY == 0) {
                    mStartY = arr[1] * 2 / 3;
                }
                float startY = arr[1];
                int alpha = 0;
                if (startY < mStartY && mStartY != 0) {
                    alpha = (int) (((mStartY - startY) / mStartY) * 255);
                }
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                // Above 200 the dark back icon is used; at 0 the head returns to its transparent
                // style with white text and icon. Between 1 and 200 the icon keeps whatever was
                // set last.
                if (alpha > 200) {
                    mHead.setLeftDrawable(R.drawable.icon_back);
                }
                if (alpha == 0) {
                    mHead.setBackgroundResource(R.drawable.bg_recording_actionbar);
                    mHead.setTextColor(Color.WHITE);
                    mHead.setLeftDrawable(R.drawable.icon_back_white);
                } else {
                    setHeadColor(alpha);
                }
            }
        });

        // 点击事件
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer were added without data objects, so their items are null and
                // the null check skips them; only the viewer's own comments open the delete
                // dialog.
                QMTTComment comment = (QMTTComment) parent.getItemAtPosition(position);
                if (comment != null && comment.getUserId() == HelpTools.getUserID(RecordDisplayActivity.this)) {
                    deleteComment(comment);
                }
            }
        });

        // 进度条监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dropping the thumb re-enables auto mode before refreshSeekProgress calls
                // setProgress, so that update does not seek again; any other playing manager is
                // paused, then playback resumes and the timer restarts.
                mPlayAuto = true;
                QMTTApplication.mPlayingServiceManager.pause();
                refreshSeekProgress(mManager.position(), mManager.duration());
                mManager.rePlay();
                mRecordTimer.startTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback and the timer stop during the drag so timer updates do not move the
                // thumb under the finger.
                mPlayAuto = false;
                mRecordTimer.stopTimer();
                mManager.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by code while in auto mode is ignored here.
                if (!mPlayAuto) {
                    mManager.seekTo(progress);
                }
            }
        });

        // New comments from the adapter trigger a full reload, so the labels and footer visibility
        // are recalculated from the server list.
        mAdapter.setOnNewCommentListener(new RecordCommentAdapter.OnNewCommentListener() {
            @Override
            public void onCommentAdd() {
                getRecordComments();
            }
        });
    }

    /**
     * Describe：删除评论
     *
     * @param comment 评论对象
     */
    private void deleteComment(final QMTTComment comment) {
        // The dialog is dismissed before the request is sent; a state of 1 counts as success and
        // reloads comments, and any other state shows the server's description in the failure
        // text.
        final QMTTDialog dialog = new QMTTDialog(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否删除该条评论");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HttpUtils.deleteSongComment(comment.getCommentId(), HelpTools.getUserID(RecordDisplayActivity.this), new
                        AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                        R.color.head_failure_bg, "删除评论失败");
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                ResultWithoutData resultDate = new Gson().fromJson(content, ResultWithoutData.class);
                                if (resultDate.getState() == 1) {
                                    mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "删除成功");
                                    getRecordComments();
                                } else {
                                    mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg,
                                            "删除评论失败：" + resultDate.getDescription());
                                }
                            }
                        });
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Describe:当点击播放按钮时
     */
    private void onPlayClick() {
        // Pauses a different active manager so only one player sounds at a time.
        if (QMTTApplication.mPlayingServiceManager != mManager) {
            QMTTApplication.mPlayingServiceManager.pause();
        }
        // Tapping while this recording is the one playing pauses it; otherwise an empty playlist
        // is seeded with just this recording before playing it by id.
        if (mManager.getPlayState() == Constant.MPS_PLAYING && mManager.getCurMusic().getSongId() == mRecord.getSongId()) {
            mManager.pause();
        } else {
            // 如果录音播放列表为空, 则直接播放该录音
            if (mManager.getMusicList() == null || mManager.getMusicList().size() == 0) {
                List<QMTTSong> records = new ArrayList<>();
                records.add(mRecord);
                mManager.refreshMusicList(records);
            }
            mManager.playById(mRecord.getSongId());
        }
    }

    /**
     * Describe:显示没有评论的布局
     */
    private void showNoCommentView() {
        // Shows the empty-state text only when the loaded list is empty.
        if (mComments.size() == 0) {
            mVoiceDisplayNoComment.setVisibility(View.VISIBLE);
        } else {
            mVoiceDisplayNoComment.setVisibility(View.GONE);
        }
    }

    /**
     * Describe：显示播放的按钮
     */
    private void showPlayButton() {
        // The pause icon appears only when the manager is playing and its current track has this
        // recording's id; every other case shows the play icon.
        if (mManager.getPlayState() == Constant.MPS_PLAYING && (mManager.getCurMusic() != null && mManager
                .getCurMusic()
                .getSongId() ==
                mRecord.getSongId())) {
            mVoiceDisplayPlay.setImageResource(R.drawable.icon_voice_pause);
        } else {
            mVoiceDisplayPlay.setImageResource(R.drawable.icon_voice_play);
        }
    }

    /**
     * Describe:显示点赞的状态
     *
     * @param record 录音数据
     */
    private void showPraise(QMTTSong record) {
        // The liked state picks the pink pressed icon and text, otherwise white; the count label
        // is rewritten on each call.
        if (record.isLike()) {
            mVoiceDisplayBottomPraise.setBottomImageResource(R.drawable.icon_voice_praise_press);
            mVoiceDisplayBottomPraise.setBottomTextColor(getResources().getColor(R.color.pink));
        } else {
            mVoiceDisplayBottomPraise.setBottomImageResource(R.drawable.icon_voice_praise_normal);
            mVoiceDisplayBottomPraise.setBottomTextColor(getResources().getColor(R.color.white));
        }
        mVoiceDisplayBottomPraise.setBottomText("点赞" + "(" + mRecord.getLikeCount() + ")");
    }

    /**
     * Describle:显示收藏状态
     * 显示收藏，查询当前用户收藏的本地数据库，查看是否有收藏数据
     *
     * @param record 录音对象
     */
    private void showFavorite(QMTTSong record) {
        // Favourite state comes from the local database rather than the server; with no record or
        // no user the button keeps its previous look.
        if (record != null && mUser != null) {
            if (DBManager.getInstance(this).checkIsFavourite(record.getSongId())) {
                mVoiceDisplayBottomFav.setBottomImageResource(R.drawable.icon_voice_favourite_press);
                mVoiceDisplayBottomFav.setBottomTextColor(getResources().getColor(R.color.pink));
            } else {
                mVoiceDisplayBottomFav.setBottomImageResource(R.drawable.icon_voice_favourite_normal);
                mVoiceDisplayBottomFav.setBottomTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Describe：显示下载/已经下载的图标
     *
     * @param record 录音对象
     */
    private void showDownload(QMTTSong record) {
        // Reflects the local download database; the receiver calls this for the manager's current
        // recording when a download finishes.
        if (DBManager.getInstance(this).checkIsDownload(record)) {
            mVoiceDisplayDownload.setImageResource(R.drawable.icon_voice_downloaded);
        } else {
            mVoiceDisplayDownload.setImageResource(R.drawable.icon_voice_download);
        }
    }

    /**
     * Describe:设置HEAD的颜色
     *
     * @param alpha 背景和文字的透明度
     */
    private void setHeadColor(int alpha) {
        // Background and text share one alpha, so both fade in together; at alpha 127 the light
        // grey background is about half opaque.
        int bgColor = Color.argb(alpha, 246, 246, 246);
        mHead.setBackgroundColor(bgColor);
        int txtColor = Color.argb(alpha, 45, 48, 55);
        mHead.setTextColor(txtColor);
    }

    /**
     * Describle:收藏
     */
    private void onFavouriteClick() {
        if (mRecord != null && mUser != null) {
            // The local database decides the current state: a favourite is removed and the count
            // decremented, otherwise it is added and incremented. The success text mentions
            // downloading when the database has no download record.
            if (DBManager.getInstance(this).checkIsFavourite(mRecord.getSongId())) {
                mRecord.setFavoriteCount(mRecord.getFavoriteCount() - 1);
                mVoiceDisplayBottomFav.setBottomImageResource(R.drawable.icon_voice_favourite_normal);
                mVoiceDisplayBottomFav.setBottomTextColor(getResources().getColor(R.color.white));
                MusicUtils.deleteFavoriteSong(this, mRecord, mUser.getUserId());
                mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "取消收藏");
            } else {
                String text = "成功收藏";
                if (!DBManager.getInstance(this).checkIsDownload(mRecord)) {
                    text = "收藏成功并正在为您进行下载";
                }
                mRecord.setFavoriteCount(mRecord.getFavoriteCount() + 1);
                mVoiceDisplayBottomFav.setBottomImageResource(R.drawable.icon_voice_favourite_press);
                mVoiceDisplayBottomFav.setBottomTextColor(getResources().getColor(R.color.pink));
                MusicUtils.favoriteSong(this, mRecord, mUser.getUserId());
                mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, text);
            }

            mVoiceDisplayBottomFav.setBottomText("收藏" + "(" + mRecord.getFavoriteCount() + ")");
        }
    }

    /**
     * Describle:是否关注
     */
    private void showAttentionLayout(boolean isAttention) {
        // Casts the follow layout's first child to TextView and its background to
        // GradientDrawable, then sets text, icon and a 0.5dp border colour; with no logged-in user
        // nothing changes.
        if (mUser != null) {
            TextView tv = (TextView) mVoiceDisplayUserAttention.getChildAt(0);
            GradientDrawable drawable = (GradientDrawable) mVoiceDisplayUserAttention.getBackground();

            int txtColor;
            int boundColor;
            int txtResId;
            String txt;
            if (isAttention) {
                txtColor = getResources().getColor(R.color.black_6c6c6c);
                txtResId = R.drawable.icon_my_attention;
                boundColor = getResources().getColor(R.color.black_d2d2d2);
                txt = "已关注";
            } else {
                txtColor = getResources().getColor(R.color.pink);
                boundColor = getResources().getColor(R.color.pink);
                txtResId = R.drawable.icon_add_attention_pink;
                txt = "关注";
            }
            tv.setTextColor(txtColor);
            tv.setText(txt);
            tv.setCompoundDrawablesWithIntrinsicBounds(txtResId, 0, 0, 0);
            drawable.setStroke(HelpTools.dip2px(this, 0.5F), boundColor);
        }

    }

    /**
     * Describe:切换播放模式
     *
     * @param loopView 显示播放模式的图标
     */
    private void changeLoopType(ImageView loopView) {
        // Cycles the mode: list loop or order play goes to random, random goes to single loop, and
        // anything else goes to list loop. For example, three taps from list loop give random,
        // single loop, list loop.
        int playType = mManager.getPlayMode();
        if (playType == Constant.MPM_LIST_LOOP_PLAY) {
            playType = Constant.MPM_RANDOM_PLAY;
        } else if (playType == Constant.MPM_ORDER_PLAY) {
            playType = Constant.MPM_RANDOM_PLAY;
        } else if (playType == Constant.MPM_RANDOM_PLAY) {
            playType = Constant.MPM_SINGLE_LOOP_PLAY;
        } else {
            playType = Constant.MPM_LIST_LOOP_PLAY;
        }
        mManager.setPlayMode(playType);

        // Order play shares the list-loop icon and message; the chosen mode was already stored in
        // the manager above.
        if (playType == Constant.MPM_LIST_LOOP_PLAY) {
            loopView.setImageResource(R.drawable.icon_voice_list_loop);
            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "已经切换到循环播放模式");
        } else if (playType == Constant.MPM_ORDER_PLAY) {
            loopView.setImageResource(R.drawable.icon_voice_list_loop);
            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "已经切换到循环播放模式");
        } else if (playType == Constant.MPM_RANDOM_PLAY) {
            loopView.setImageResource(R.drawable.icon_voice_random_loop);
            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "已经切换到随机播放模式");
        } else if (playType == Constant.MPM_SINGLE_LOOP_PLAY) {
            loopView.setImageResource(R.drawable.icon_voice_single_loop);
            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "已经切换到单曲循环播放模式");
        }
    }

    /**
     * Describe:刷新进度条
     *
     * @param curTime   当前歌曲播放的时间
     * @param totalTime 歌曲的总时间
     */
    private void refreshSeekProgress(int curTime, int totalTime) {
        // Both times are cut to whole seconds before the ratio. Example: 45,500 ms of 180,000 ms
        // gives 45/180, so progress is 25. Any total under 1000 ms gives 0 seconds and leaves
        // progress at 0, which avoids division by zero.
        int curSeconds = curTime / 1000;
        int totalSeconds = totalTime / 1000;
        int rate = 0;
        if (totalSeconds != 0) {
            rate = (int) ((curSeconds / (float) totalSeconds) * 100);
        }
        mSeekBar.setProgress(rate);
    }

    /**
     * Describe：SeekBar当前播放的进度
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mManager.getPlayState() != Constant.MPS_PREPARE) {
                // 刷新SeekBar的进度
                refreshSeekProgress(mManager.position(), mManager.duration());
            }
        }
    };

    /**
     * Describe:删除
     */
    private void deleteRecord() {
        // The confirm dialog is dismissed in onFinish, so it closes after either outcome of the
        // request.
        final QMTTDialog mConfirmDialog = new QMTTDialog(this);
        mConfirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtils.deleteUserSong(mUser.getUserId(), mRecord.getSongId(),
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                mConfirmDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                ResultWithoutData resultData = new Gson().fromJson(result, ResultWithoutData.class);
                                // On state 1 the record playlist is emptied and the activity class
                                // one below the top of the AppManager stack is started; with 3
                                // tracked activities that is index 1.
                                if (resultData.getState() == 1) {
                                    QMTTApplication.mRecordServiceManager.refreshMusicList(new ArrayList<QMTTSong>());
                                    Activity activity = AppManager.getInstance()
                                            .getActivity(AppManager.getInstance().getActivitySize() - 2);
                                    Intent intent = new Intent(RecordDisplayActivity.this, activity.getClass());
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                        R.color.head_failure_bg, "删除数据失败");
                            }
                        });
            }
        });
        mConfirmDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Describle:获取录音的评论
     */
    private void getRecordComments() {
        // Always requests page 0; only a state of 1 replaces the shared list, so a failed or
        // rejected reply leaves the old comments shown.
        HttpUtils.getSongComments(mRecord.getSongId(), 0, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<QMTTPageComment> resultData = GSonHelper.json2QmttCommentResult(content);
                if (resultData.getState() == 1) {
                    mComments.clear();

                    if (resultData.getData().getSongList() != null) {
                        mComments.addAll(resultData.getData().getSongList());
                    }

                    // The footer appears only when there are more comments than the adapter's
                    // limit of 3.
                    if (mComments.size() <= 3) {
                        mFootLayout.setVisibility(View.GONE);
                    } else {
                        mFootLayout.setVisibility(View.VISIBLE);
                    }

                    mVoiceDisplayBottomComment.setBottomText("评论(" + mComments.size() + ")");
                    mVoiceDisplayCommentCount.setText("评论(" + mComments.size() + ")");
                    showNoCommentView();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Describle:获取用户之间的关系
     */
    private void getRelationship() {
        if (mUser != null) {
            // The parsed boolean becomes the follow state and immediately redraws the button.
            HttpUtils.showRelationship(mUser.getUserId(), mRecord.getUserId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    mIsAttention = GSonHelper.json2IsAttention(content);
                    showAttentionLayout(mIsAttention);
                }
            });
        }
    }

    /**
     * Describle:获取录音信息
     */
    private void getRecordInfo() {
        // Sends the viewer's id with the song id, so the reply can carry viewer-specific flags; it
        // is parsed through json2Song with the arguments as given.
        HttpUtils.getSongByIdAndUserId(mRecord.getSongId(), HelpTools.getUserID(this), new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        ResultData<QMTTSong> resultData = GSonHelper.json2Song(result, -1, "录音");
                        if (resultData.getState() == 1) {
                            // An image refresh is needed only when no user was known before, that
                            // is, when the avatar has not been drawn yet.
                            boolean refreshImage = true;
                            if (mRecord.getUser() != null) {
                                refreshImage = false;
                            }

                            // 找到录音播放列表中的数据及其位置
                            List<QMTTSong> songs = QMTTApplication.mRecordServiceManager.getMusicList();
                            // The index is taken using the old object, before mRecord is replaced
                            // by the fetched one.
                            int index = songs.indexOf(mRecord);

                            mRecord = resultData.getData();
                            // 以下操作只有确保播放列表中的录音为该页面显示的录音, 才重新刷新播放列表
                            if (QMTTApplication.mRecordServiceManager.getCurMusicId() == mRecord.getSongId()) {
                                // 录音播放列表，重新刷新录音数据
                                if (index >= 0 && index < songs.size()) {
                                    songs.set(index, mRecord);
                                    QMTTApplication.mRecordServiceManager.refreshMusicList(songs);
                                }
                            }
                            refreshView(refreshImage);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("intent_record")) {
            // Reuses this instance for a new recording; unlike onCreate, the extra is used as is
            // without looking up the playlist instance.
            mRecord = intent.getParcelableExtra("intent_record");
            refreshView(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded because login state may change while the screen is in the
        // background; comments and recording info are refetched on every resume.
        mUser = HelpTools.getUser(this);
        getRecordComments();
        getRecordInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished before registering, so there is nothing to unregister.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
    }

    /**
     * Describe:接收播放状态和下载完成的广播，刷新页面
     */
    private class RecordPlayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A play-state broadcast may carry the now-current track in a nested bundle; if its id
            // differs from the shown one, the screen switches to it, preferring the playlist
            // instance, and reloads images.
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                boolean refreshImage = true;
                // Defaults to -1 when absent, which falls into the non-playing branch: play icon
                // shown and timer stopped.
                int playState = intent.getIntExtra("PLAY_STATE_NAME", -1);
                Bundle record = intent.getBundleExtra("music");
                if (record != null && record.containsKey("music")) {
                    QMTTSong param = record.getParcelable("music");

                    if (param.getSongId() == mRecord.getSongId()) {
                        refreshImage = false;
                    } else {
                        refreshImage = true;
                    }

                    QMTTSong newRecord = getRecordFromPlaylist(param);
                    mRecord = newRecord != null ? newRecord : param;
                }

                if (playState == Constant.MPS_PLAYING) {
                    mVoiceDisplayPlay.setImageResource(R.drawable.icon_voice_pause);
                    mRecordTimer.startTimer();
                } else {
                    mVoiceDisplayPlay.setImageResource(R.drawable.icon_voice_play);
                    mRecordTimer.stopTimer();
                }

                // Redraws first with local data, then refetches recording info and comments for
                // whatever recording is now shown.
                refreshView(refreshImage);
                getRecordInfo();
                getRecordComments();
            } else if (intent.getAction().equals("com.fendevel.download.success")) {
                // Checks the manager's current recording rather than mRecord when choosing the
                // download icon.
                showDownload(mManager.getCurMusic());
            }

        }
    }
}
