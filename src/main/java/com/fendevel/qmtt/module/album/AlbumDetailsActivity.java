/*
 * Shows one album's details and its songs, and handles playing, downloading, sharing and
 * collecting them. The album arrives either as a parcelable extra or only as an id, in which case
 * it is fetched with getAlbumById before the first page of songs is requested. Songs come in pages
 * through getAlbumSongs and are appended by setAdapter to one list that the adapter, the bottom
 * menus and the download dialogs all read. User actions end in a short tip banner: setStateLayout,
 * setCheckDisplayStateLayout, onDialogButtonClick and the collect handler fill it, and the in
 * animation then chains into the out animation.
 */
package com.fendevel.qmtt.module.album;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.ControlDialog;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AlbumDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, IOnDialogButtonClickInterface, Animation.AnimationListener {
    private HeadView mHead;
    private LoadingView mLoadingView;
    private QMTTImageView mAlbumImage;
    private TextView mAlbumName;
    private TextView mAlbumInfo;
    private TextView mMore;
    private TextView mAlbumIntroduce;
    private TextView mPlayAll;
    private TextView mDownloadAll;
    /**
     * Load-more list; init turns pull-to-refresh off, so only the footer's load-more drives
     * onLoadMore.
     */
    private XListView mAlbumDetailsListView;
    private NewSongsListAdapter mAlbumDetailsAdapter;
    /**
     * Last parsed page response; only its state and data are read, right after parsing.
     */
    private ResultData<List<QMTTSong>> mSongsListResponse;
    /**
     * Final so the adapter, ControlDialog and DisplayActivity extras all see one list that is
     * filled and cleared in place rather than replaced.
     */
    private final List<QMTTSong> mAlbumDetailsList = new ArrayList<QMTTSong>();
    private QMTTMenu mMenu;
    private QMTTShareMenu mShareMenu;
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private Animation mInAnim;
    private Animation mOutAnim;
    private Album mAlbum;
    private int mAlbumId;
    private ImageView mOpenIntroduce;
    /**
     * Holds the introduce arrow's parsed tag: 0 while the description is collapsed to one line, 1
     * while it is expanded.
     */
    private int mOpenFlag = 0;
    private QMTTMenu mMoreMenu;
    /**
     * Created only when init finds a network, and used by onLoadMore to delay the next page
     * request.
     */
    private Handler mHandler;
    /**
     * Width in pixels given to both bottom menus so they span the screen; filled only on the
     * network branch of init.
     */
    private int mScreenWidth;
    /**
     * True when no parcelable album was passed and the album must be fetched by id.
     */
    private boolean mFromBanner = false;
    /**
     * Built on the first download-all tap without a direct download and reused for later taps.
     */
    private ControlDialog mWifiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        init();
    }

    /**
     * Passed as the per-song callback by downloadAll; its overrides only call the superclass or
     * have empty bodies, so progress and results are not shown here.
     */
    private final RequestCallBack<File> callback = new RequestCallBack<File>() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    };

    private void init() {
        mHead = (HeadView) findViewById(R.id.album_details_head);

        mLoadingView = (LoadingView) findViewById(R.id.album_details_loading_view);
        mAlbumImage = (QMTTImageView) findViewById(R.id.album_details_middle_image);
        
        // A parcelable album means the header can be filled at once; without it only an id is
        // known.
        mAlbum = getIntent().getParcelableExtra("album_details");
        
        if (mAlbum == null) {
            mFromBanner = true;
            // Falls back to -1 when the intent carries no id either; the value is sent to
            // getAlbumById as is.
            mAlbumId = getIntent().getIntExtra("album_details_id", -1);
        } else {
            mAlbumId = mAlbum.getAlbumId();
            mAlbumImage.setImageUrl(mAlbum.getAlbumImg());
            mFromBanner = false;
        }

        // The collected flag is looked up in the local database only when a user is logged in and
        // the album came with the intent; an album fetched by id starts with whatever flag the
        // parsed response gave it.
        QMTTUser user = HelpTools.getUser(AlbumDetailsActivity.this);
        if (user != null && mAlbum != null) {
            Album album = DBManager.getInstance(AlbumDetailsActivity.this).getAlbumByID(user.getUserId(), mAlbumId);
            if (album != null) {
                mAlbum.setCollected(true);
            }
        }

        mAlbumName = (TextView) findViewById(R.id.album_details_info_name);
        mAlbumInfo = (TextView) findViewById(R.id.album_details_info_count);
        mAlbumIntroduce = (TextView) findViewById(R.id.album_details_info_introduce);

        mPlayAll = (TextView) findViewById(R.id.album_details_display_all);
        mDownloadAll = (TextView) findViewById(R.id.album_details_download_all);

        mAnimLayout = (LinearLayout) findViewById(R.id.album_details_state_layout);
        mAnimText = (TextView) findViewById(R.id.album_details_state);
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnim.setAnimationListener(this);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // The out animation waits 500 ms, which keeps the tip visible for that time after sliding
        // in.
        mOutAnim.setStartOffset(500);

        mMore = (TextView) findViewById(R.id.album_details_more);
        mMore.setOnClickListener(this);

        // Without a network the loading view shows the unreachable state, and the list listener,
        // play/download buttons, arrow and screen width are never set up.
        if (!HelpTools.hasNetwork(AlbumDetailsActivity.this)) {
            mLoadingView.setNetworkUnreachable(true);
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mHandler = new Handler();
            // A passed album is shown and its first page requested from start 0; otherwise the
            // album is fetched and getAlbumById's success does the same two steps.
            if (!mFromBanner) {
                setView();
                getAlbumSongs(0);
            } else {
                getAlbumById();
            }

            mAlbumDetailsListView = (XListView) findViewById(R.id.album_details_list);
            mAlbumDetailsListView.setXListViewListener(this);
            mAlbumDetailsListView.setPullRefreshEnable(false);

            mPlayAll.setOnClickListener(this);
            mDownloadAll.setOnClickListener(this);

            mOpenIntroduce = (ImageView) findViewById(R.id.album_details_info_introduce_arrow);
            mOpenIntroduce.setOnClickListener(this);

            mScreenWidth = HelpTools.getPhoneWidthAndHeight(this)[0];
        }
    }
    
    /**
     * Requires mAlbum to be non-null, so it runs only after the album is known.
     */
    private void setView() {
        mHead.setTitleText(mAlbum.getAlbumName());
        mHead.setRightIconListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toPlayingActivity returning false makes the head icon show the failure tip
                // instead of opening the player.
                if (!MusicUtils.toPlayingActivity(AlbumDetailsActivity.this, mHead)) {
                    setCheckDisplayStateLayout(1);
                }
            }

        });

        mAlbumName.setText(mAlbum.getAlbumName());
        // The line reads as the song count plus the size formatted by HelpTools.formatSize,
        // separated by four spaces.
        mAlbumInfo.setText("共" + mAlbum.getAlbumSongFilesNum() + "首" + "    "
                + HelpTools.formatSize(mAlbum.getAlbumSongFilesSize()));
        mAlbumIntroduce.setText(mAlbum.getDescription());
        mAlbumImage.setImageUrl(mAlbum.getAlbumImg());
    }

    @Override
    public void onClick(View arg0) {
        // Only set by the menu_second branch, where it becomes true when both the file and its
        // download record exist.
        boolean isFileExists = false;
        switch (arg0.getId()) {
        case R.id.album_details_info_introduce_arrow:
            if (mAlbum == null) {
                break;
            }
            // The arrow needs a tag whose string form parses as an integer; the first value does
            // not come from this class. Each tap writes the opposite value back, so taps alternate
            // between 0 and 1.
            mOpenFlag = Integer.parseInt(mOpenIntroduce.getTag().toString());
            if (mOpenFlag == 0) {
                mAlbumIntroduce.setSingleLine(false);
                mAlbumIntroduce.setText(mAlbum.getDescription());
                mOpenIntroduce.setTag(1);
                mOpenIntroduce.setImageResource(R.drawable.album_details_introduce_contract);
            } else {
                mAlbumIntroduce.setSingleLine(true);
                mAlbumIntroduce.setText(mAlbum.getDescription());
                mOpenIntroduce.setTag(0);
                mOpenIntroduce.setImageResource(R.drawable.album_details_introduce_open);
            }
            mAlbumIntroduce.invalidate();
            break;
        case R.id.album_details_display_all:
            // The copy is shuffled so the list order shown by the adapter stays unchanged while
            // playback gets a random order.
            List<QMTTSong> tmpList = new ArrayList<QMTTSong>();
            tmpList.addAll(mAlbumDetailsList);
            Collections.shuffle(tmpList);
            // An empty list plays nothing; otherwise a random song from the shuffled copy is the
            // starting song, for example index 3 of 8.
            if (mAlbumDetailsList.size() > 0) {
                QMTTSong s = tmpList.get(new Random().nextInt(tmpList.size()));
                MusicUtils.playSong(AlbumDetailsActivity.this, tmpList, s);
            }
            break;
        case R.id.album_details_download_all:
            if (HelpTools.checkIsLogin(AlbumDetailsActivity.this, getResources().getString(R.string.login_for_download))) {
                // Network type 1 queues every song at once and shows the multi-song tip; any other
                // type asks first through the dialog with download type 2 and the whole list.
                if (HelpTools.getNetworkType(AlbumDetailsActivity.this) == 1) {
                    downloadAll();
                    setStateLayout(false, false);
                } else {
                    if (mWifiDialog == null) {
                        mWifiDialog = new ControlDialog(this, R.style.MyDialog, this);
                    }
                    mWifiDialog.setDownloadType(2);
                    mWifiDialog.setMultiSongDatas(mAlbumDetailsList);
                    mWifiDialog.show();
                }
            }
            break;
        case R.id.album_details_more:
            createAndShowDialogForMore();
            break;
        case R.id.new_songs_listitem_more:
            // The adapter's more icon carries its song as the view tag, which becomes the menu's
            // song.
            QMTTSong song = (QMTTSong) arg0.getTag();
            createAndShowDialog(song);
            break;
        case R.id.menu_first:
            // 进入播放界面
            Intent intent = new Intent(AlbumDetailsActivity.this, DisplayActivity.class);
            Bundle b = new Bundle();
            QMTTSong selectSong = mMenu.getSong();
            // The cast holds because the field was created as an ArrayList.
            b.putParcelableArrayList("display_list", (ArrayList<QMTTSong>) mAlbumDetailsList);
            b.putParcelable("current_display", selectSong);
            intent.putExtras(b);
            startActivity(intent);
            // The menu is dismissed after the player activity is started, so the song is read from
            // it before closing.
            if (mMenu != null) {
                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                }
            }
            break;
        case R.id.menu_second:
            // Without a login the menu closes and nothing else happens.
            if (!HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download))) {
                mMenu.dismiss();
                return;
            }

            // A song counts as already downloaded only if its file exists and the database records
            // it as downloaded; if either check fails, it is downloaded again.
            if (HelpTools.isFileExists(mMenu.getSong().getSongFileUrl())
                    && DBManager.getInstance(this).checkIsDownload(mMenu.getSong().getId())) {
                isFileExists = true;
            }
            
            if (isFileExists) {
                setStateLayout(true, true);
            } else {
                // Same rule as download-all but for one song: type 1 queues directly with no
                // callback, and any other type opens a dialog with download type 1 and this song.
                if (HelpTools.getNetworkType(this) == 1) {
                    DownloadManager manager = DownloadService.getDownloadManager(this);
                    try {
                        manager.addNewDownload(mMenu.getSong(), true, true, null);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    ControlDialog dialog = new ControlDialog(this, R.style.MyDialog, this);
                    dialog.setDownloadType(1);
                    dialog.setSingleSongData(mMenu.getSong());
                    dialog.show();
                }
            }

            if (mMenu != null) {
                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                }
            }
            break;
        case R.id.menu_third:
            if (mMenu != null) {
                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                }
            }
            // mMenu.getSong() is read after the dismiss, so the song chosen for sharing is the one
            // set when the menu was last opened.
            mShareMenu = new QMTTShareMenu(AlbumDetailsActivity.this, 1, mMenu.getSong());
            mShareMenu.showDialog();
            break;
        case R.id.menu_cancel:
            if (mMenu != null) {
                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The menu is created once and reused; every call sets the song and item texts again, so one
     * menu instance serves each row.
     */
    private void createAndShowDialog(QMTTSong song) {
        if (mMenu == null) {
            mMenu = new QMTTMenu(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        }
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setSong(song);
        mMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next, R.drawable.menu_play);
        mMenu.setSecondMenuItemInfo(R.string.new_songs_menu_download, R.drawable.new_songs_menu_download);
        mMenu.setThirdMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
        mMenu.setMenuEnabled(true, true, true, false);
        mMenu.show();
        // After show, the window padding is cleared and its width set to mScreenWidth so the
        // bottom menu fills the screen width.
        mMenu.setOnMenuClickListener(this);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        window.setAttributes(lp);
    }

    /**
     * Only from value 1 fills the tip; any other value leaves the text null, the color 0 (fully
     * transparent) and no icon, and the animation still runs.
     */
    private void setCheckDisplayStateLayout(int from) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;
        switch (from) {
        case 1:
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
        // The in animation carries this activity as listener, so its end starts mOutAnim through
        // onAnimationEnd.
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    /**
     * Does nothing until mAlbum is known, which matters when the album is still being fetched by
     * id.
     */
    private void createAndShowDialogForMore() {
        if (mAlbum != null) {
            if (mMoreMenu == null) {
                mMoreMenu = new QMTTMenu(this);
                LayoutInflater mInflater = LayoutInflater.from(this);
                mMoreMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mMoreMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
            }
            Window window = mMoreMenu.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            // The first item's label and icon reflect the current collected flag each time the
            // menu opens.
            if (mAlbum.isCollected()) {
                mMoreMenu.setFirstMenuItemInfo(R.string.favourite_already, R.drawable.menu_favourite_selected);
            } else {
                mMoreMenu.setFirstMenuItemInfo(R.string.favourite, R.drawable.menu_favourite_icon);
            }
            mMoreMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
            mMoreMenu.setMenuEnabled(true, true, false, false);
            mMoreMenu.show();
            mMoreMenu.setFirstMenuItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A user who is not logged in gets only the login prompt from checkIsLogin,
                    // and the flag stays unchanged.
                    if (!HelpTools.checkIsLogin(AlbumDetailsActivity.this, getResources().getString(R.string.login_for_favourite)))
                        return;
                    if (mAlbum == null) {
                        return;
                    }
                    if (mAlbum != null) {
                        QMTTUser mUser = HelpTools.getUser(AlbumDetailsActivity.this);
                        Drawable drawable;
                        String displayText;
                        int color;
                        // Collecting writes the album to the local cache and sends the add
                        // request; the flag flips at once without waiting for the server reply,
                        // whose handler only uses the superclass behaviour.
                        if (!mAlbum.isCollected()) {
                            DBManager.getInstance(AlbumDetailsActivity.this).addAlbumCache(mAlbum, mUser.getUserId());
                            HttpUtils.addAlbum(mUser.getUserId(), mAlbumId, new AsyncHttpResponseHandler());
                            mAlbum.setCollected(true);
                            drawable = getResources().getDrawable(R.drawable.icon_head_success);
                            displayText = getResources().getString(R.string.ablum_favourite);
                            color = getResources().getColor(R.color.bottom_tab_text_press);
                        } else {
                            // Uncollecting removes the local cache entry and sends the delete
                            // request, again flipping the flag before any response.
                            DBManager.getInstance(AlbumDetailsActivity.this)
                                    .deleteAblumCache(mAlbum.getAlbumId(), mUser.getUserId());
                            HttpUtils.deleteAlbum(mUser.getUserId(), mAlbumId, new AsyncHttpResponseHandler());
                            mAlbum.setCollected(false);
                            // Both outcomes use the success icon and color; only the text differs.
                            drawable = getResources().getDrawable(R.drawable.icon_head_success);
                            displayText = getResources().getString(R.string.ablum_unfavourite);
                            color = getResources().getColor(R.color.bottom_tab_text_press);
                        }
                        mAnimText.setText(displayText);
                        mAnimLayout.setBackgroundColor(color);
                        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mAnimLayout.startAnimation(mInAnim);
                        if (mMoreMenu != null) {
                            if (mMoreMenu.isShowing()) {
                                mMoreMenu.dismiss();
                            }
                        }
                    }
                }
            });
            mMoreMenu.setSecondMenuItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Share type 2 with the album, while the song menu uses type 1 with a song.
                    mShareMenu = new QMTTShareMenu(AlbumDetailsActivity.this, 2, mAlbum);
                    mShareMenu.showDialog();
                    if (mMoreMenu != null) {
                        if (mMoreMenu.isShowing()) {
                            mMoreMenu.dismiss();
                        }
                    }
                }
            });
            mMoreMenu.setCancelMenuItemClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mMoreMenu != null) {
                        if (mMoreMenu.isShowing()) {
                            mMoreMenu.dismiss();
                        }
                    }
                }
            });
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mScreenWidth;
            window.setAttributes(lp);
        }
    }

    /*************************** XLISTVIEW监听回调 *****************************/
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The list has no refresh state to end here; the footer's load state is ended later in
        // setAdapter through stopOnLoad.
        mAlbumDetailsListView.stopRefresh();
        // More pages are requested only while fewer songs are loaded than the album's song count;
        // for example, with 20 of 35 loaded, the next request starts after one second.
        if (mAlbumDetailsList.size() < mAlbum.getAlbumSongFilesNum()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next page's start value is the songId of the last loaded song, not a row
                    // count.
                    int startPosition = mAlbumDetailsList.get(mAlbumDetailsList.size() - 1).getSongId();
                    getAlbumSongs(startPosition);
                }
            }, 1000);
        }
    }

    /**
     * Appends a page to the shared list; a null page appends nothing but still updates the footer
     * and adapter.
     */
    private void setAdapter(List<QMTTSong> apps) {
        stopOnLoad();
        if (apps != null) {
            mAlbumDetailsList.addAll(apps);
        }
        // Once the loaded count reaches the album's song count, the footer is hidden and load-more
        // turned off; for example, 35 of 35 disables it, and 20 of 35 keeps it on.
        if (mAlbumDetailsList.size() >= mAlbum.getAlbumSongFilesNum()) {
            mAlbumDetailsListView.hideFooter();
            mAlbumDetailsListView.setPullLoadEnable(false);
        } else {
            mAlbumDetailsListView.setPullLoadEnable(true);
        }
        // The first page creates the adapter and registers its broadcast receiver, which onDestroy
        // unregisters; later pages reuse the adapter with the same list and only notify it.
        if (mAlbumDetailsAdapter == null) {
            mAlbumDetailsAdapter = new NewSongsListAdapter(this, mAlbumDetailsList, Constant.ADAPTER_TYPE_ALBUM_DETAILS);
            mAlbumDetailsAdapter.setHeadView(mHead);
            mAlbumDetailsListView.setAdapter(mAlbumDetailsAdapter);
            mAlbumDetailsAdapter.registerBroadcastReceiver();
        } else {
            mAlbumDetailsAdapter.setSongsData(mAlbumDetailsList);
            mAlbumDetailsAdapter.notifyDataSetChanged();
        }
        // Both listeners are set again on every page; they are the same objects each time.
        mAlbumDetailsListView.setOnItemClickListener(this);
        mAlbumDetailsAdapter.setOnAccessIconClickListener(this);
    }

    private void stopOnLoad() {
        mAlbumDetailsListView.stopRefresh();
        mAlbumDetailsListView.stopLoadMore();
        // Sets the refresh time label to a fixed text.
        mAlbumDetailsListView.setRefreshTime("刚刚");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only if a page was ever loaded, so a receiver is unregistered only
        // when one was registered.
        if (mAlbumDetailsAdapter != null) {
            mAlbumDetailsAdapter.unregisterBroadcastReceiver();
        }
    }

    private void getAlbumSongs(int startPosition) {
        HttpUtils.getAlbumSongs(mAlbumId, startPosition, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Any failed request, first page or later, turns the loading view into the
                // unreachable state.
                mLoadingView.setNetworkUnreachable(true);
                mLoadingView.setVisibility(View.VISIBLE);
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
                // Parsed with the album id and a fixed label; songs are appended only when the
                // response state is 1.
                mSongsListResponse = GSonHelper.json2SongsList(arg0, mAlbumId, "分类");
                if (mSongsListResponse.getState() == 1) {
                    setAdapter(mSongsListResponse.getData());
                }
                // The loading view is hidden after every successful response, even when the state
                // is not 1 and no songs were added.
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and size+1 are treated as rows without songs; for example, with 10 songs, 1
        // to 10 play and 0 and 11 do nothing.
        if (position == 0 || position == mAlbumDetailsList.size() + 1) {
            return;
        } else {
            QMTTSong song = (QMTTSong) adapterView.getItemAtPosition(position);
            // Playback gets the full loaded list in its shown order with the tapped song as the
            // start.
            MusicUtils.playSong(this, mAlbumDetailsList, song);
        }
    }

    private void downloadAll() {
        // An empty list queues nothing and shows no dialog.
        if (mAlbumDetailsList != null) {
            if (mAlbumDetailsList.size() == 0) {
                return;
            }
            // Network type 1 queues every loaded song in list order; a DbException on one song is
            // only printed, and the loop goes on with the next song.
            if (HelpTools.getNetworkType(AlbumDetailsActivity.this) == 1) {
                DownloadManager manager = DownloadService.getDownloadManager(this);
                for (int i = 0; i < mAlbumDetailsList.size(); i++) {
                    try {
                        manager.addNewDownload(mAlbumDetailsList.get(i), true, true, callback);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ControlDialog dialog = new ControlDialog(AlbumDetailsActivity.this, R.style.MyDialog, this);
                dialog.setDownloadType(2);
                dialog.setMultiSongDatas(mAlbumDetailsList);
                dialog.show();
            }
        }
    }

    @Override
    public void onDialogButtonClick(boolean isSuccessful, String text) {
        Drawable drawable;
        int color;
        if (isSuccessful) {
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            color = getResources().getColor(R.color.head_failure_bg);
        }
        mAnimText.setText(text);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Only mInAnim has this listener, so the out animation ends the chain instead of looping.
        mAnimLayout.startAnimation(mOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    private void setStateLayout(boolean isSingle, boolean isFileExists) {
        Drawable drawable;
        int color;
        String displayText;
        // An existing file wins over isSingle: the already-downloaded text is shown in the failure
        // style.
        if (isFileExists) {
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            color = getResources().getColor(R.color.head_failure_bg);
            displayText = getResources().getString(R.string.file_downloaded_yet);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
            if (isSingle) {
                displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
            } else {
                // The multi-song text is formatted with the loaded song count, for example 12 for
                // twelve loaded songs.
                displayText = String.format(
                        getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue),
                        mAlbumDetailsList.size());
            }
        }
        mAnimText.setText(displayText);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }

    private void getAlbumById() {
        HttpUtils.getAlbumById(mAlbumId, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mLoadingView.setNetworkUnreachable(true);
                mLoadingView.setVisibility(View.VISIBLE);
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
                // Only state 1 replaces mAlbum and goes on to fill the header and request the
                // first page from 0.
                ResultData<Album> albumRes = GSonHelper.json2Album(arg0);
                if (albumRes.getState() == 1) {
                    mAlbum = albumRes.getData();
                    setView();
                    getAlbumSongs(0);
                }
                // The loading view is hidden after every successful response, even when the state
                // is not 1.
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A singleTop-style re-entry with a new album reloads it by id. The previous list contents are
     * cleared before the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("album_details")) {
            // The album from the new intent is used here only for its id and image; getAlbumById
            // replaces it with the fetched album on success.
            mAlbum = intent.getParcelableExtra("album_details");
            if (!HelpTools.hasNetwork(AlbumDetailsActivity.this)) {
                mLoadingView.setNetworkUnreachable(true);
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                // Without a network the old list stays on screen behind the unreachable state.
                mLoadingView.setVisibility(View.VISIBLE);
                mAlbumId = mAlbum.getAlbumId();
                mAlbumImage.setImageUrl(mAlbum.getAlbumImg());
                // Clearing before the fetch keeps the old album's songs from mixing with the new
                // pages, and notifying the adapter removes them from the screen at once.
                mAlbumDetailsList.clear();
                if (mAlbumDetailsAdapter != null) {
                    mAlbumDetailsAdapter.notifyDataSetChanged();
                }
                getAlbumById();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The head animation follows the shared service's play state each time the activity
        // returns to the foreground.
        if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }
}
