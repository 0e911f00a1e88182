/*
 * Shows the songs of one store playlist in a paged list and lets the user play, download or share
 * them. init reads the playlist from the launching intent, builds the header image and list, and
 * then either shows the offline view or registers the playback receiver and requests the first
 * page. Each successful response appends songs to mNewSongsList and creates or refreshes the
 * adapter; loading more uses the last loaded song id as the cursor. One onClick handles the head
 * icons, the access icons and the bottom menu, and all status messages share one banner whose
 * in-animation chains into its out-animation.
 */
package com.fendevel.qmtt.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.lidroid.xutils.exception.DbException;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSongEntity;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.entity.StoreList;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;
import com.fendevel.qmtt.view.ControlDialog;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.LoadingView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;
import com.fendevel.qmtt.view.XListView;
import com.fendevel.qmtt.view.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.List;

public class MusicListActivity extends BaseActivity implements OnClickListener, IXListViewListener, OnItemClickListener,
		IOnDialogButtonClickInterface, AnimationListener {

	// 数据加载中
	private LoadingView mLoadingView;
	/**
	 * Created on the first "download all" tapped off Wi-Fi and reused afterwards; this activity is
	 * its button callback, so its outcome arrives in onDialogButtonClick.
	 */
	private ControlDialog mWifiDialog;
	// 获取新歌列表
	private List<QMTTSong> mNewSongsList;
	/**
	 * Built from the first loaded page and holding the same list object as mNewSongsList, so
	 * appended pages only need a data refresh.
	 */
	private NewSongsListAdapter mNewSongsAdapter;
	private XListView mNewSongsListview;
	/**
	 * Total song count reported by the server; the footer is hidden once the loaded count reaches
	 * it.
	 */
	private int mTotalSongSize = 0;
	/**
	 * Read from the intent extras; supplies the playlist id for every page request and the base of
	 * the header image URL.
	 */
	private StoreList mStoreList;
	private HeadView mNewSongsHead;
	private String mHeadText;
	/**
	 * Posts the delayed page request in onLoadMore on the main thread.
	 */
	private Handler mHandler;
	private QMTTImageView mMusicListImage;
	private QMTTMenu mMenu;
	private QMTTShareMenu mShareMenu;
	private WindowManager mWindowManager;
	/**
	 * Set once onResume has asked the adapter to register its receiver, so later resumes skip that
	 * call.
	 */
	private boolean isRegiste;
	/**
	 * Registered in init only when the network is connected.
	 */
	private MusicPlayBroadcast mMusicReceiver;
	/**
	 * Invalidated after a download status banner is started.
	 */
	private RelativeLayout mMusicListContent;

	// 增加显示状态的动画相关
	private Animation mInAnim, mOutAnim;
	/**
	 * Single status banner shared by the dialog callback, the "nothing playing" message and the
	 * download messages.
	 */
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	// 没有可播放歌曲的提示
	private final int DISPLAY_NOFILE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_songs);
		// Checked after setContentView; when it is true the activity finishes before init, so no
		// view lookup or request runs.
		if (super.checkIsForceClose()) {
			finish();
			return;
		}
		init();
	}

	// 显示底部弹出菜单
	private void createAndShowDialog(QMTTSong song) {
		// The menu is inflated once and reused; each call reapplies the tapped song and the item
		// labels, because the same dialog serves every row.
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
		mMenu.setOnMenuClickListener(this);
		// Runs after show(): clearing the decor padding and setting the width to the display width
		// makes the bottom menu span the full screen width.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	private void init() {
		// Both extras are required: a missing bundle or playlist makes the lines below throw.
		Bundle b = getIntent().getExtras();
		mHeadText = b.getString("music_list");
		mStoreList = (StoreList) b.getSerializable("music_list_id");
		mNewSongsHead = (HeadView) findViewById(R.id.new_songs_head);
		mNewSongsHead.setTitleText(mHeadText);
		mNewSongsHead.setLeftIconListener(this);
		mNewSongsHead.setRightIconListener(this);
		mMusicReceiver = new MusicPlayBroadcast();
		mNewSongsListview = (XListView) findViewById(R.id.new_songs_list);
		View newSongsHeader = LayoutInflater.from(this).inflate(R.layout.view_music_list_header, null);
		mMusicListImage = (QMTTImageView) newSongsHeader.findViewById(R.id.new_songs_image);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The header image is 22.5% of the display height, e.g. a 1920 px tall display gives (int)
		// 432.0 = 432 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.225 * mWindowManager.getDefaultDisplay().getHeight()));
		// The large image URL is the playlist image base with "_large.png" appended; the drawable
		// is the fallback image.
		mMusicListImage.setImageUrl(mStoreList.getPlaylistImg() + "_large.png", R.drawable.music_list_image);
		mMusicListImage.setLayoutParams(params);
		mNewSongsListview.addCustomHeader(newSongsHeader);
		mNewSongsListview.setKeepHeadShown(true);
		mNewSongsListview.addCustomHeaderListener(this);
		mNewSongsListview.setXListViewListener(this);
		mMusicListContent = (RelativeLayout) findViewById(R.id.music_list_layout);
		mAnimLayout = (LinearLayout) findViewById(R.id.new_songs_state_layout);
		mAnimText = (TextView) findViewById(R.id.new_songs_state);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		// The out-animation waits 500 ms, so the banner stays visible for half a second before it
		// slides away.
		mOutAnim.setStartOffset(500);
		mHandler = new Handler();
		mLoadingView = (LoadingView) findViewById(R.id.music_list_loading_view);
		// Offline: no request is sent and the receiver is not registered, which is why onDestroy
		// guards the unregister.
		if (!Tools.isConnected(this)) {
			// 没有接入网络
			mLoadingView.setNetworkUnreachable(true);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			IntentFilter filter = new IntentFilter("com.fendevel.music.broadcast");
			filter.addAction("com.fendevel.music.broadcast");
			registerReceiver(mMusicReceiver, filter);
			// 0 requests the first page; later pages pass the id of the last loaded song.
			getStoreListSongs(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back: {
			finish();
			break;
		}
		case R.id.head_displaying: {
			// The shared player has an empty or null queue, so the "nothing to play" banner is
			// shown instead of opening the player screen.
			if (QMTTApplication.mServiceManager.getMusicList() == null
					|| QMTTApplication.mServiceManager.getMusicList().size() == 0) {
				// 没有歌曲可供播放
				setCheckDisplayStateLayout(DISPLAY_NOFILE);
			} else {
				Gardevia.onEvent("正在播放");
				Intent disIntent = new Intent(this, DisplayActivity.class);
				startActivity(disIntent);
			}
			break;
		}
		case R.id.new_songs_display_all: {
			// Nothing is loaded yet, so there is no first song to start.
			if (mNewSongsList == null || mNewSongsList.isEmpty()) {
				break;
			}
			// 从列表第一首开始播放全部
			// 暂停电台播放
			QMTTSong s = mNewSongsList.get(0);
			// Paused first so that the radio and the song player do not play at the same time.
			if(QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING){
				QMTTApplication.mRadioServiceManager.pause();
			}
			// The whole loaded list becomes the player's queue before playback starts at the first
			// song's id.
			QMTTApplication.mServiceManager.refreshMusicList(mNewSongsList);
			QMTTApplication.mServiceManager.playById(s.getSongId());
			break;
		}
		case R.id.new_songs_download_all: {
			if (Tools.checkLoginForDownload(this, 1)) {
				// On Wi-Fi the songs are queued at once; on other networks a confirmation dialog
				// with download type 2 and the full list is shown instead, and it reports back
				// through onDialogButtonClick.
				if (Tools.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
					// The banner text uses mNewSongsList.size() as the number of songs queued.
					setDownloadStateLayout(false, false);
					downloadAll();
				} else {
					if (mWifiDialog == null) {
						mWifiDialog = new ControlDialog(this, R.style.MyDialog, this);
					}
					mWifiDialog.setDownloadType(2);
					mWifiDialog.setMultiSongDatas(mNewSongsList);
					mWifiDialog.show();
				}
			}
			break;
		}
		case R.id.new_songs_listitem_more: {
			// Each row's more icon carries its song as the view tag.
			createAndShowDialog((QMTTSong) v.getTag());
			break;
		}
		case R.id.menu_first:
			// 跳转到播放界面
			Intent displayIntent = new Intent(this, DisplayActivity.class);
			Bundle b = new Bundle();
			QMTTSong song = mMenu.getSong();
			// The cast depends on the loaded list's implementation being Serializable; the chosen
			// song goes in separately as a Parcelable.
			b.putSerializable("display_list", (Serializable) mNewSongsList);
			b.putParcelable("current_display", song);
			displayIntent.putExtras(b);
			startActivity(displayIntent);
			mMenu.dismiss();
			break;
		case R.id.menu_second:
			// Dismissing only hides the dialog; mMenu keeps its song, so getSong() below still
			// returns the tapped song.
			if (mMenu != null && mMenu.isShowing())
				mMenu.dismiss();
			if (Tools.checkLoginForDownload(this, 1)) {
				// A song counts as downloaded only when its file exists and the database has a
				// download record; otherwise it is queued again.
				boolean isFileExists = Tools.isFileExists(mMenu.getSong().getSongFileUrl())
						&& DBManager.getInstance(this).checkIsDownload(mMenu.getSong());
				if (isFileExists) {
					setDownloadStateLayout(true, true);
				} else {
					try {
						DownloadService.getDownloadManager(this).addNewDownload(mMenu.getSong(), true, true, null);
					} catch (DbException e) {
						e.printStackTrace();
					}
					setDownloadStateLayout(false, true);
				}
			} else {
				mMenu.dismiss();
			}
			break;
		case R.id.menu_third:
			if (mMenu != null && mMenu.isShowing())
				mMenu.dismiss();
			// A new share menu of type 1 is built for every share, holding the song from the
			// bottom menu.
			mShareMenu = new QMTTShareMenu(this, 1, mMenu.getSong());
			mShareMenu.showDialog();
			break;
		case R.id.menu_cancel:
			if (mMenu != null && mMenu.isShowing())
				mMenu.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gardevia.onResume(this);
		// 注册适配器的广播接收器
		if (mNewSongsAdapter != null && !isRegiste) {
			mNewSongsAdapter.registeBroadcastReceiver();
			isRegiste = true;
		}
		// Resyncs the head's playing indicator each time the screen returns, in case the player
		// state changed while it was hidden.
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			mNewSongsHead.startDisplayAnimation();
		} else {
			mNewSongsHead.stopDisplayAnimation();
		}
		// The guide overlay opens only when the device check is false, the "needed" flag is set
		// and the "already shown" flag is not.
		if (!Tools.checkIsXiaomiNote() && Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_NEED_TAG)
				&& !Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_TAG)) {
			Intent shadowIntent = new Intent(this, ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
			shadowIntent.putExtras(b);
			startActivity(shadowIntent);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The pull-to-refresh indicator is stopped, and the next page is requested after a 2 s
		// delay.
		mNewSongsListview.stopRefresh();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The cursor is the last loaded song's id, e.g. a last song with id 1053 requests
				// the page after 1053; an empty list falls back to 0.
				int i = mNewSongsList.size() > 0 ? mNewSongsList.get(mNewSongsList.size() - 1).getSongId() : 0;
				getStoreListSongs(i);
			}
		}, 2000);
	}

	/**
	 * Ends both list indicators and labels the refresh time; it runs on success and on failure.
	 */
	private void stopOnLoad() {
		mNewSongsListview.stopRefresh();
		mNewSongsListview.stopLoadMore();
		mNewSongsListview.setRefreshTime("刚刚");
	}

	// 获取店铺歌单列表信息
	private void getStoreListSongs(int startPosition) {
		HttpUtils.getStoreListSongs(mStoreList.getPlaylistId(), startPosition, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				stopOnLoad();
				// Only when no page has loaded does a failure replace the screen with the offline
				// view; a failed load-more keeps the songs already shown.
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
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				ResponseObject<QMTTSongEntity> res = GSonHelper.json2SongEntity(arg0);
				// State 1 marks a usable response; with any other state the list is left
				// unchanged, but the loading view is still hidden below.
				if (res.getState() == 1) {
					mTotalSongSize = res.getData().getTotalCount();
					setAdapter(res.getData().getSongList());
				}
				mLoadingView.setVisibility(View.GONE);
			}
		});
	}

	// 设置 adapter
	private void setAdapter(List<QMTTSong> apps) {
		stopOnLoad();
		if (apps != null) {
			// The first page's list is adopted as is; later pages are appended into that same
			// object, which the adapter also holds.
			if (mNewSongsList == null) {
				mNewSongsList = apps;
			} else {
				mNewSongsList.addAll(apps);
			}
			// E.g. with a total of 45, a first page of 40 keeps the footer visible, and the next 5
			// songs bring the size to 45 and hide it.
			if (mNewSongsList.size() >= mTotalSongSize)
				mNewSongsListview.hideFooter();
			if (mNewSongsAdapter == null) {
				// First page: the adapter is wired to the list, the row clicks, the access icons
				// and its own broadcast receiver.
				mNewSongsAdapter = new NewSongsListAdapter(this, mNewSongsList, Constant.ADAPTER_TYPE_MUSIC_LIST);
				mNewSongsListview.setAdapter(mNewSongsAdapter);
				mNewSongsListview.setOnItemClickListener(this);
				mNewSongsAdapter.setOnAccessIconClickListener(this);
				mNewSongsAdapter.registeBroadcastReceiver();
			} else {
				mNewSongsAdapter.setSongsData(mNewSongsList);
				mNewSongsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// List positions are offset by 2 header rows, and position size + 2 is the footer; e.g.
		// with 10 songs, positions 2 to 11 map to songs 0 to 9, and 12 is ignored.
		if (position >= 2 && position != mNewSongsList.size() + 2) {
			QMTTSong s = mNewSongsList.get(position - 2);
			if(QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING){
				QMTTApplication.mRadioServiceManager.pause();
			}
			QMTTApplication.mServiceManager.refreshMusicList(mNewSongsList);
			QMTTApplication.mServiceManager.playById(s.getSongId());
		}
	}

	// 将列表中全部歌曲加入下载队列
	private void downloadAll() {
		if (mNewSongsList != null && mNewSongsList.size() != 0) {
			for (int i = 0; i < mNewSongsList.size(); i++) {
				try {
					DownloadService.getDownloadManager(this).addNewDownload(mNewSongsList.get(i), true, true, null);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDialogButtonClick(boolean isSuccessful, String content) {
		// A success shows the success icon and colour, a failure shows the failure pair, and the
		// dialog's text is the message in both cases.
		Drawable drawable = null;
		int color = 0;
		if (isSuccessful) {
			drawable = getResources().getDrawable(R.drawable.create_playlist_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
		}
		mAnimText.setText(content);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The listener is set only on the in-animation, so the out-animation's end starts nothing
		// and the banner does not loop.
		mAnimLayout.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gardevia.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mMusicReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MusicPlayBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the player's broadcast action updates the indicator, by reading the shared
			// player state again.
			if (intent.getAction().equals("com.fendevel.music.broadcast")) {
				if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					mNewSongsHead.startDisplayAnimation();
				} else {
					mNewSongsHead.stopDisplayAnimation();
				}
			}
		}
	}

	private void setCheckDisplayStateLayout(int flag) {
		Drawable drawable = null;
		int color = 0;
		String displayText = null;
		// Only DISPLAY_NOFILE fills in the values; any other flag leaves the text null and the
		// colour 0.
		switch (flag) {
		case DISPLAY_NOFILE: {
			drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
			displayText = getResources().getString(R.string.baby_space_display_nofile);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
			break;
		}
		default:
			break;
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	// 状态提示动画设置
	private void setDownloadStateLayout(boolean isDownloaded, boolean isSingleDownload) {
		Drawable drawable = null;
		int color = 0;
		String displayText = null;
		// A single song shows either "queued" or "already downloaded"; "download all" always shows
		// success with the list size filled into the format string, e.g. 30 songs gives a message
		// containing 30.
		if (isSingleDownload) {
			if (!isDownloaded) {
				drawable = getResources().getDrawable(R.drawable.create_playlist_success);
				displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
				color = getResources().getColor(R.color.bottom_tab_text_press);
			} else {
				drawable = getResources().getDrawable(R.drawable.create_playlist_failure);
				displayText = getResources().getString(R.string.file_downloaded_yet);
				color = getResources().getColor(R.color.create_playlist_failure_bg);
			}
		} else {
			drawable = getResources().getDrawable(R.drawable.create_playlist_success);
			displayText = String.format(
					getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), mNewSongsList.size());
			color = getResources().getColor(R.color.bottom_tab_text_press);
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAnimLayout.startAnimation(mInAnim);
		mMusicListContent.invalidate();
	}
}
