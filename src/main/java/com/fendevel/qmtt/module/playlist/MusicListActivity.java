/*
 * Shows one playlist's songs in a pull-to-load-more list under a header with the playlist title,
 * cover image and description, all read from the "music_list" parcel in the launching intent.
 * Songs are fetched page by page through HttpUtils, each next page keyed by the id of the last
 * song held. Every page is appended to one shared list, which backs the adapter, the play and
 * download actions and the per-song menu. Menu clicks, dialog results and tips all come back
 * through this activity's listeners. A short tip bar slides in, waits, then slides out to report
 * download, dialog or playing-state results.
 */
package com.fendevel.qmtt.module.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.ControlDialog;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.LoadingView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;
import com.fendevel.qmtt.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单列表界面
 */
public class MusicListActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener, IOnDialogButtonClickInterface,
        Animation.AnimationListener {

    /**
     * 音乐播放广播
     */
    private MusicPlayBroadcast mMusicReceiver;

    /**
     * 列表布局
     */
    private XListView mNewSongsListView;
    /**
     * Title bar; its left and right icons send clicks to onClick, and its playing animation
     * follows the player state.
     */
    private HeadView mNewSongsHead;

    /**
     * 加载界面
     */
    private LoadingView mLoadingView;

    /**
     * 歌曲列表适配器
     */
    private NewSongsListAdapter mNewSongsAdapter;

    /**
     * 延时加载处理
     */
    private Handler mHandler;

    /**
     * 歌单列表
     */
    private List<QMTTSong> mNewSongsList;
    /**
     * Playlist metadata from the intent; its id keys every page request, and its name, description
     * and image fill the header.
     */
    private QMTTSuggestList mStoreList;
    /**
     * Server-reported song total, refreshed on each successful page; once the held list reaches
     * it, load-more is turned off.
     */
    private int mTotalSongSize = 0;

    /**
     * 歌单图片和描述
     */
    private QMTTImageView mMusicListImage;
    private TextView mMusicDescText;

    /**
     * 菜单项
     */
    private QMTTMenu mMenu;

    /**
     * 分享菜单
     */
    private QMTTShareMenu mShareMenu;

    /**
     * 歌单title
     */
    private String mHeadText;

    /**
     * 屏幕相关参数
     */
    private WindowManager mWindowManager;

    /**
     * 弹出提示框相关属性
     */
    private Animation mInAnim;
    /**
     * Starts after mInAnim ends and waits 500 ms first, so each tip stays on screen for about half
     * a second before leaving.
     */
    private Animation mOutAnim;
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private RelativeLayout mMusicListContent;

    /**
     * 是否注册监听器
     */
    private boolean isRegister;

    /**
     * Flag value for setCheckDisplayStateLayout; it is the only case that method handles.
     */
    private final int DISPLAY_NO_FILE = 1;

    /**
     * 非wifi网络下的下载确认对话框
     */
    private ControlDialog mWifiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_songs);

        init();
    }

    /**
     * 创建并重绘dialog
     *
     * @param qmttSong
     */
    private void createAndShowDialog(QMTTSong qmttSong) {
        // The menu is built and inflated once and then reused; every call below resets its song,
        // item labels and icons.
        if (mMenu == null) {
            mMenu = new QMTTMenu(this);

            LayoutInflater mInflater = LayoutInflater.from(this);
            mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mMenu.setContentView(mInflater.inflate(
                    R.layout.view_new_songs_menu, null));

        }

        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        // Menu clicks read the song back with mMenu.getSong(), so this must be set before any item
        // can be tapped.
        mMenu.setSong(qmttSong);
        mMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next,
                R.drawable.menu_play);
        mMenu.setSecondMenuItemInfo(R.string.new_songs_menu_download,
                R.drawable.new_songs_menu_download);
        mMenu.setThirdMenuItemInfo(R.string.new_songs_menu_share,
                R.drawable.new_songs_menu_share);
        mMenu.setMenuEnabled(true, true, true, false);
        mMenu.show();
        mMenu.setOnMenuClickListener(this);

        // Padding is cleared and the width set to the screen width after show(), so the menu spans
        // the full screen width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
        window.setAttributes(lp);

    }

    private void init() {
        if (getIntent() == null)
            finish();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            finish();

        //获取歌单信息
        mStoreList = bundle.getParcelable("music_list");
        mHeadText = mStoreList.getPlaylistName();

        mNewSongsHead = (HeadView) findViewById(R.id.new_songs_head);
        mNewSongsHead.setTitleText(mHeadText);
        mNewSongsHead.setLeftIconListener(this);
        mNewSongsHead.setRightIconListener(this);

        //创建音乐播放广播接收器
        mMusicReceiver = new MusicPlayBroadcast();
        mNewSongsListView = (XListView) findViewById(R.id.new_songs_list);

        //设置歌单描述文字和图片
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.view_music_list_header, null);
        mMusicListImage = (QMTTImageView) headerView.findViewById(R.id.new_songs_image);
        mMusicDescText = (TextView) headerView.findViewById(R.id.new_songs_desc_text);
        if (HelpTools.isStrEmpty(mStoreList.getDescription())) {
            mMusicDescText.setVisibility(View.GONE);
        } else {
            mMusicDescText.setText(mStoreList.getDescription());
        }

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Header image height is 22.5% of the display height, for example 1920 px gives (int)(1920
        // * 0.225) = 432 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (mWindowManager
                .getDefaultDisplay().getHeight() * 0.225));
        // The "_large.png" suffix is added to the playlist image URL; music_list_image is passed
        // as the fallback drawable.
        mMusicListImage.setImageUrl(mStoreList.getPlaylistImg() + "_large.png", R.drawable.music_list_image);
        mMusicListImage.setLayoutParams(layoutParams);

        mNewSongsListView.addCustomHeader(headerView);
        // Keeps the playlist header visible together with the list rows; the header takes list
        // positions, which onItemClick allows for.
        mNewSongsListView.setKeepHeadShown(true);

        mNewSongsListView.addCustomHeaderListener(this);

        //激活列表刷新和加载更多功能
        mNewSongsListView.setXListViewListener(this);

        mMusicListContent = (RelativeLayout) findViewById(R.id.music_list_layout);
        mAnimLayout = (LinearLayout) findViewById(R.id.new_songs_state_layout);
        mAnimText = (TextView) findViewById(R.id.new_songs_state);
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        mOutAnim.setStartOffset(500);

        mHandler = new Handler();

        mLoadingView = (LoadingView) findViewById(R.id.music_list_loading_view);
        // Without a network neither the play-state receiver is registered nor the first page
        // requested; only the unreachable view is shown.
        if (!HelpTools.hasNetwork(this)) {
            mLoadingView.setNetworkUnreachable(true);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            //注册音乐播放状态的广播
            IntentFilter musicBroadcastFilter = new IntentFilter(
                    "com.fendevel.music.broadcast");
            musicBroadcastFilter
                    .addAction("com.fendevel.music.broadcast");
            AppManager.getInstance().addBroadcastReceiver(this, mMusicReceiver, musicBroadcastFilter);

            //请求网络数据
            getStoreListSongs(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_displaying:
                // toPlayingActivity returning false shows the "no file" tip; a true result is
                // recorded as an analytics event.
                if (!MusicUtils.toPlayingActivity(this, mNewSongsHead))
                    setCheckDisplayStateLayout(DISPLAY_NO_FILE);
                else
                    MobclickAgent.onEvent(this, "isPlaying");
                break;
            case R.id.new_songs_display_all:
                if (mNewSongsList == null || mNewSongsList.isEmpty())
                    break;
                //获取QMTTSong对象
                QMTTSong song = mNewSongsList.get(0);

                MusicUtils.playSong(this, mNewSongsList, song);
                break;
            case R.id.new_songs_download_all:
                // Download needs a logged-in user; otherwise the handler returns and nothing is
                // queued.
                if (!HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download)))
                    return;

                // On Wi-Fi every song is queued at once and the multi-song tip is shown; on any
                // other network the confirm dialog gets the song list instead.
                if (HelpTools.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    setDownloadStateLayout(false, false);
                    downloadAll();
                } else {
                    if (mWifiDialog == null)
                        mWifiDialog = new ControlDialog(this, R.style.MyDialog, this);

                    // The activity itself was passed to the dialog, and its dialog results are
                    // shown as tips through onDialogButtonClick.
                    mWifiDialog.setDownloadType(2);
                    mWifiDialog.setMultiSongDatas(mNewSongsList);
                    mWifiDialog.show();
                }
                break;
            case R.id.new_songs_listitem_more:
                // Each row's "more" icon carries its song as the view tag, which becomes the
                // menu's song.
                createAndShowDialog((QMTTSong) v.getTag());
                break;
            case R.id.menu_first:
                // Opens the display screen with the whole list plus the menu's song as the current
                // one.
                Intent intent = new Intent(this, DisplayActivity.class);
                Bundle bundle = new Bundle();

                QMTTSong qmttSong = mMenu.getSong();

                // The cast relies on the list being an ArrayList at runtime; it is whatever list
                // the first page delivered.
                bundle.putParcelableArrayList("display_list", (ArrayList<QMTTSong>) mNewSongsList);
                bundle.putParcelable("current_display", qmttSong);
                intent.putExtras(bundle);
                startActivity(intent);
                mMenu.dismiss();
                break;
            case R.id.menu_second:
                if (mMenu != null && mMenu.isShowing())
                    mMenu.dismiss();
                //检查用户是否登录
                if (!HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download))) {
                    mMenu.dismiss();
                    return;
                }

                boolean isShown = false;
                // A song counts as downloaded only when its file exists and the database also
                // marks it downloaded; otherwise it is queued again.
                if (HelpTools.isFileExists(mMenu.getSong().getSongFileUrl()) && DBManager.getInstance(this).checkIsDownload(mMenu.getSong()))
                    isShown = true;
                if (isShown)
                    setDownloadStateLayout(true, true);
                else {
                    try {
                        // A DbException is only printed, and the "added to queue" tip below is
                        // still shown.
                        DownloadService.getDownloadManager(this).addNewDownload(mMenu.getSong(), true, true, null);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    setDownloadStateLayout(false, true);
                }
                break;
            case R.id.menu_third:
                if (mMenu != null && mMenu.isShowing())
                    mMenu.dismiss();

                // A new share menu is created on each tap, for the song the menu currently holds.
                mShareMenu = new QMTTShareMenu(this, 1, mMenu.getSong());
                mShareMenu.showDialog();

                break;
            case R.id.menu_cancel:
                if (mMenu != null && mMenu.isShowing())
                    mMenu.dismiss();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after the first page loads, so on the first resume this is
        // skipped.
        if (mNewSongsAdapter != null && !isRegister) {
            mNewSongsAdapter.registerBroadcastReceiver();
            isRegister = true;
        }

        if (MusicUtils.isPlaying())
            mNewSongsHead.startDisplayAnimation();
        else
            mNewSongsHead.stopDisplayAnimation();

        //显示播放教程界面
        if (HelpTools.getShadowShown(this, Constant.SHADOW_DISPLAYING_NEED_TAG) &&
                !HelpTools.getShadowShown(this, Constant.SHADOW_DISPLAYING_TAG)) {
            Intent intent = new Intent(this, ShadowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Ends any pull-to-refresh state first, since refresh itself does nothing.
        mNewSongsListView.stopRefresh();

        // 使用handler延时，2s之后执行操作
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //从最后一首歌曲开始加载更多数据
                int lastId = 0;
                if (mNewSongsList.size() > 0)
                    lastId = mNewSongsList.get(mNewSongsList.size() - 1).getSongId();
                getStoreListSongs(lastId);
            }
        }, 2000);

    }

    /**
     * @Description 停止刷新，并初始化刷新时间
     */
    private void stopOnLoad() {
        mNewSongsListView.stopRefresh();
        mNewSongsListView.stopLoadMore();
        // The refresh time label is reset to a fixed "just now" text after each finished or failed
        // load.
        mNewSongsListView.setRefreshTime("刚刚");
    }

    /**
     * 获取歌单歌曲
     *
     * @param lastId
     */
    private void getStoreListSongs(int lastId) {
        HttpUtils.getStoreListSongs(mStoreList.getPlaylistId(), lastId, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                // A failed later page only ends the load-more spinner; the network-unreachable
                // view covers the list only when nothing is loaded yet.
                super.onFailure(error, content);
                stopOnLoad();
                if (mNewSongsList == null) {
                    mLoadingView.setNetworkUnreachable(true);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loading view only appears for the first load; later pages rely
                // on the list footer.
                if (mNewSongsList == null || mNewSongsList.size() == 0)
                    mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The playlist id and a fixed label go to the parser along with the raw response.
                ResultData<QMTTPageSong> resultData = GSonHelper.json2SongEntity(content,
                        mStoreList.getPlaylistId(), "榜单");

                // State 1 is the only result the code treats as success; any other state leaves
                // the list unchanged but still hides the loading view.
                if (resultData.getState() == 1) {
                    mTotalSongSize = resultData.getData().getTotalCount();
                    setAdapter(resultData.getData().getSongList());
                }

                mLoadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * @param songs
     * @Description 设置适配器内容
     */
    private void setAdapter(List<QMTTSong> songs) {
        // Stops both spinners before the null check, so a page without songs still ends the
        // loading state.
        stopOnLoad();
        if (songs == null)
            return;

        // The first page's list becomes the shared list itself; later pages are appended to it in
        // order.
        if (mNewSongsList == null)
            mNewSongsList = songs;
        else
            mNewSongsList.addAll(songs);

        // For example, with a total of 45 and pages of 20, the list holds 20 then 40, so load-more
        // stays on; at 45 the footer is hidden and load-more is turned off.
        if (mNewSongsList.size() >= mTotalSongSize) {
            mNewSongsListView.hideFooter();
            mNewSongsListView.setPullLoadEnable(false);
        } else
            mNewSongsListView.setPullLoadEnable(true);

        // The adapter, click listeners and adapter receiver are set up once, on the first page;
        // later pages only refresh the data.
        if (mNewSongsAdapter == null) {
            mNewSongsAdapter = new NewSongsListAdapter(this,
                    mNewSongsList, Constant.ADAPTER_TYPE_MUSIC_LIST);
            mNewSongsAdapter.setHeadView(mNewSongsHead);
            mNewSongsListView.setAdapter(mNewSongsAdapter);
            mNewSongsListView.setOnItemClickListener(this);
            mNewSongsAdapter.setOnAccessIconClickListener(this);
            // 注册广播事件
            mNewSongsAdapter.registerBroadcastReceiver();
        } else {
            mNewSongsAdapter.setSongsData(mNewSongsList);
            mNewSongsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The code treats positions 0 and 1 as rows above the songs and size + 2 as the row after
        // them; with 10 songs, position 2 plays index 0, position 11 plays index 9 and 12 is
        // ignored.
        if (position >= 2 && position != mNewSongsList.size() + 2) {
            //获取QMTTSong对象
            QMTTSong song = mNewSongsList.get(position - 2);

            MusicUtils.playSong(this, mNewSongsList, song);
        }
    }

    private void downloadAll() {
        if (mNewSongsList == null || mNewSongsList.size() == 0)
            return;

        // Each song is queued on its own, so a DbException for one song does not stop the rest
        // from being queued.
        for (int i = 0; i < mNewSongsList.size(); i++) {
            try {
                DownloadService.getDownloadManager(this).addNewDownload(mNewSongsList.get(i), true, true, null);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogButtonClick(boolean isSuccessful, String content) {
        // The success flag only picks the icon and bar color; the dialog provides the text.
        Drawable drawable = null;
        int color = 0;
        if (isSuccessful) {
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            color = getResources().getColor(R.color.head_failure_bg);
        }
        mAnimText.setText(content);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Its end triggers mOutAnim in onAnimationEnd, which completes the show-then-hide cycle.
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only mInAnim has this listener, so the out animation does not restart itself.
        mAnimLayout.startAnimation(mOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mStoreList = bundle.getParcelable("music_list");
            mHeadText = mStoreList.getPlaylistName();

            mNewSongsHead.setTitleText(mHeadText);

            // A blank description hides the text; a non-blank one only sets the text and does not
            // make a hidden view visible again.
            if (HelpTools.isStrEmpty(mStoreList.getDescription()))
                mMusicDescText.setVisibility(View.GONE);
            else {
                mMusicDescText.setText(mStoreList.getDescription());
            }
            mMusicListImage.setImageUrl(mStoreList.getPlaylistImg() + "_large.png", R.drawable.music_list_image);

            // The new playlist is fetched with lastId 0 into an emptied list, so earlier songs
            // are dropped.
            if (mNewSongsList != null) {
                mNewSongsList.clear();
                if (mNewSongsAdapter != null)
                    mNewSongsAdapter.notifyDataSetChanged();
            }
            getStoreListSongs(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is only printed, so it cannot escape onDestroy; the
        // music receiver is added only when init found a network.
        try {
            AppManager.getInstance().removeBroadcastReceiver(this, mMusicReceiver);
            if (mNewSongsAdapter != null)
                mNewSongsAdapter.unregisterBroadcastReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示没有正在播放的作品文件的提示
     *
     * @param flag
     */
    private void setCheckDisplayStateLayout(int flag) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;

        // For any flag other than DISPLAY_NO_FILE, the text, icon and color stay at null and 0.
        switch (flag) {
            case DISPLAY_NO_FILE:
                drawable = getResources().getDrawable(R.drawable.icon_head_failure);
                displayText = getResources().getString(R.string.baby_space_display_nofile);
                color = getResources().getColor(R.color.head_failure_bg);
                break;
        }

        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    /**
     * 显示下载状态的提示
     *
     * @param isDownloaded
     * @param isSingleDownload
     */
    private void setDownloadStateLayout(boolean isDownloaded, boolean isSingleDownload) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;

        // A single song gets either "added to queue" or "already downloaded"; the multi-song
        // branch always reports success.
        if (isSingleDownload) {
            if (!isDownloaded) {
                drawable = getResources().getDrawable(R.drawable.icon_head_success);
                displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
                color = getResources().getColor(R.color.bottom_tab_text_press);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_head_failure);
                displayText = getResources().getString(R.string.file_downloaded_yet);
                color = getResources().getColor(R.color.head_failure_bg);
            }
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            // The count in the message is the size of the held list, for example 30 loaded songs
            // gives 30, not the server total.
            displayText = String.format(getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), mNewSongsList.size());
            color = getResources().getColor(R.color.bottom_tab_text_press);
        }

        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
        // Redraws the whole content layout, not only the tip bar.
        mMusicListContent.invalidate();
    }

    /**
     * 广播监听类
     */
    private class MusicPlayBroadcast extends BroadcastReceiver {

        public MusicPlayBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in init only lists this action, added twice, so this check
            // matches every broadcast it gets.
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                //根据播放状态切换标题栏动画
                if (MusicUtils.isPlaying()) {
                    mNewSongsHead.startDisplayAnimation();
                } else
                    mNewSongsHead.stopDisplayAnimation();
            }
        }
    }
}
