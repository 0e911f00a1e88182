/*
 * Shows a pull-to-refresh list of albums for one album type and type id taken from the intent,
 * loads pages from the server, and opens AlbumDetailsActivity on a tap. The first page is
 * requested with maxId 0 and replaces the list. Each later page passes the id of the last album
 * held as maxId and is appended. Load-more stays enabled only while fewer albums are held than the
 * server's total. The head's back icon finishes the screen, and its playing icon opens the player
 * or, when that fails, slides in a notice bar. With no network at start, no adapter is set and no
 * request is made.
 */
package com.fendevel.qmtt.module.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.LoadingView;
import com.fendevel.qmtt.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表Activity
 */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Animation.AnimationListener, XListView.IXListViewListener {

    /**
     * Backing list shared with the adapter; responses change it in place and then notify.
     */
    private final List<Album> mAlbumList = new ArrayList<Album>();
    /* 专辑类型 */
    private int mAlbumType = 0;
    /**
     * Sent with mAlbumType on every page request; both default to -1 when the intent lacks them.
     */
    private int mAlbumId = 0;
    private XListView mStoryKingListView;
    private AlbumSearchResultAdapter mStoryKingDataAdapter;
    /**
     * The most recently parsed response, overwritten by each success.
     */
    private ResultData<AlbumEntity> mAlbumResponse;
    private LoadingView mLoadingView;
    private HeadView mStoryHead;
    /* 显示播放控件 */
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private Animation mInAnim;
    /* 动画标签 */
    private final int DISPLAY_NO_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_king);
        init();
    }

    /**
     * 初始化控件和数据
     */
    private void init() {
        String mHeadText = getIntent().getStringExtra("music_album");
        mAlbumType = getIntent().getIntExtra("music_album_type", -1);
        mAlbumId = getIntent().getIntExtra("music_album_type_id", -1);
        /**
         * 创建列表
         */
        mStoryKingListView = (XListView) findViewById(R.id.story_king_list_albums);
        // Load-more starts off and is turned on only after a response shows that more albums
        // remain.
        mStoryKingListView.setPullLoadEnable(false);
        /**
         * 播放动画
         */
        mAnimLayout = (LinearLayout) findViewById(R.id.music_album_state_layout);
        mAnimText = (TextView) findViewById(R.id.music_album_state);
        mInAnim = AnimationUtils.loadAnimation(AlbumListActivity.this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        AnimationUtils.loadAnimation(AlbumListActivity.this, R.anim.test_tips_out).setStartOffset(500);
        /**
         * 创建头部
         */
        mStoryHead = (HeadView) findViewById(R.id.story_king_head);
        mStoryHead.setTitleText(mHeadText);
        mStoryHead.setLeftIconListener(this);
        mStoryHead.setRightIconListener(this);
        /**
         * 加载界面控件
         */
        mLoadingView = (LoadingView) findViewById(R.id.story_king_loading_view);
        // Offline at start: only the unreachable state is shown, and the adapter, listeners and
        // request are all skipped.
        if (!HelpTools.hasNetwork(this)) {
            mLoadingView.setNetworkUnreachable(true);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mStoryKingDataAdapter = new AlbumSearchResultAdapter(this, mAlbumList);
            mStoryKingListView.setAdapter(mStoryKingDataAdapter);
            mStoryKingListView.setOnItemClickListener(this);
            mStoryKingListView.setXListViewListener(this);
            // maxId 0 requests the first page.
            getAlbums(mAlbumType, mAlbumId, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_displaying:
                // toPlayingActivity returns false when it cannot open the player, and the notice
                // bar is shown instead.
                if (!MusicUtils.toPlayingActivity(this, mStoryHead)) { // 跳转Playing失败
                    setCheckDisplayStateLayout(DISPLAY_NO_FILE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到播放页面的失败情况提醒
     *
     * @param flag 提醒的类型
     */
    private void setCheckDisplayStateLayout(int flag) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;
        // Any flag other than DISPLAY_NO_FILE leaves the text and drawable null and the colour 0,
        // which is fully transparent.
        switch (flag) {
            case DISPLAY_NO_FILE:
                drawable = getResources().getDrawable(R.drawable.icon_head_failure);
                displayText = getResources().getString(R.string.baby_space_display_nofile);
                color = getResources().getColor(R.color.head_failure_bg);
                break;
            default:
                break;
        }
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Plays the slide-in animation loaded in init.
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MusicUtils.isPlaying())
            mStoryHead.startDisplayAnimation();
        else
            mStoryHead.stopDisplayAnimation();

        // Opens the displaying guide overlay when it is marked as needed and has not been shown
        // yet.
        if (HelpTools.getShadowShown(AlbumListActivity.this, Constant.SHADOW_DISPLAYING_NEED_TAG) && !HelpTools.getShadowShown(AlbumListActivity.this, Constant.SHADOW_DISPLAYING_TAG)) {
            Intent shadowIntent = new Intent(AlbumListActivity.this, ShadowActivity.class);
            Bundle b = new Bundle();
            b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
            shadowIntent.putExtras(b);
            startActivity(shadowIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Items come from the adapter's album list, so the Album itself is passed on under
        // "album_details".
        Album albums = (Album) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, AlbumDetailsActivity.class);
        intent.putExtra("album_details", albums);
        startActivity(intent);
    }

    /**
     * 获取专辑列表
     *
     * @param musicType 专辑类型
     * @param musicId   类型Id
     * @param maxId     最大专辑Id
     */
    private void getAlbums(int musicType, int musicId, final int maxId) {
        HttpUtils.getAlbums(musicId, musicType, maxId, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                // Stops the refresh or load-more indicator even though no data arrived.
                mStoryKingListView.onRefreshComplete();
                // Keeps albums already shown visible; only an empty list falls back to the
                // unreachable screen.
                if (mAlbumList.isEmpty()) {
                    mLoadingView.setNetworkUnreachable(true);
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                mStoryKingListView.onRefreshComplete();
                // GSonHelper turns the JSON body into a ResultData. A state of 1 marks success;
                // any other state leaves the list unchanged but still hides the loading view.
                mAlbumResponse = GSonHelper.json2AlbumEntity(arg0);
                if (mAlbumResponse.getState() == 1) { // 操作成功
                    // maxId 0 means a refresh, so old albums are dropped before the new page; any
                    // other value appends.
                    if (maxId == 0) {
                        mAlbumList.clear();
                        mAlbumList.addAll(mAlbumResponse.getData().getAlbumList());
                    } else {
                        mAlbumList.addAll(mAlbumResponse.getData().getAlbumList());
                    }
                    // Example: with a total of 25 and 20 held, load-more is enabled; after the
                    // next page brings 5 more, 25 >= 25 disables it.
                    mStoryKingDataAdapter.notifyDataSetChanged();
                    // 判断加载更多是否可用
                    if (mAlbumList.size() >= mAlbumResponse.getData().getTotalCount())
                        mStoryKingListView.setPullLoadEnable(false);
                    else
                        mStoryKingListView.setPullLoadEnable(true);
                }
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page and replaces the list on success.
        getAlbums(mAlbumType, mAlbumId, 0);
    }

    @Override
    public void onLoadMore() {
        // Uses the last album's id as the cursor for the next page; with an empty list no request
        // is sent.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            getAlbums(mAlbumType, mAlbumId, mAlbumList.get(mAlbumList.size() - 1).getAlbumId());
        }
    }
}
