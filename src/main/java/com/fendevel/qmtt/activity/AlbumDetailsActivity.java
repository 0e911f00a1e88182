/*
 * Shows one album's songs in a paged list and lets the user play, download or share them. An album
 * passed in the intent is shown at once and its first page of songs is requested. When only an
 * album id is passed, getAlbumById fetches the album first and then runs the same setView and
 * getAlbumSongs(0) steps. Each page goes through setAdapter, which appends it to one shared list,
 * and onLoadMore asks for the next page until that list reaches the album's song count. Download
 * results appear in a status bar that slides in and then out through mInAnim and mOutAnim.
 */
package com.fendevel.qmtt.activity;

import android.content.Context;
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
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResponseObject;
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

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * The activity is its own listener for list paging, row clicks, button and menu clicks, download
 * dialog results and the status-bar animation, so all of these callbacks share its fields.
 */
public class AlbumDetailsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		IOnDialogButtonClickInterface, Animation.AnimationListener {
	/** 专辑信息 **/
	private Album mAlbum;
	/** 专辑Id **/
	private int mAlbumId;
	/** 专辑详情列表 **/
	private XListView mAlbumDetailsListview;
	/** 网络请求返回的内容 **/
	private ResponseObject<List<QMTTSong>> mSongsListResponse;
	/** 专辑详情列表Adapter **/
	private NewSongsListAdapter mAlbumDetailsAdapter;
	/** 专辑详情列表数据集合 **/
	private List<QMTTSong> mAlbumDetailsList;
	/** Handler **/
	private Handler mHandler;
	/** 简介行数标志 **/
	private int mOpenFlag = 0; // 0表示一行默认,1表示多行
	/** 是否来自Banner跳转标志 **/
	private boolean mFromBanner = false;
	/** 控件们 **/
	private HeadView mHead;
	private LoadingView mLoadingView;
	private QMTTImageView mAlbumImage;
	private TextView mAlbumName;
	private TextView mAlbumIntroduce;
	private TextView mAlbumInfo;
	private TextView mPlayAll;
	private TextView mDownloadAll;
	private TextView mShareAlbum;
	private ImageView mOpenIntroduce;
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	/**
	 * Created on the first row-menu click and reused; the song it holds is the target of the
	 * menu_first, menu_second and menu_third cases in onClick.
	 */
	private QMTTMenu mMenu;
	private QMTTShareMenu mShareMenu;
	/**
	 * Created on the first download-all away from WiFi and reused after that, with its song list
	 * reset before each show.
	 */
	private ControlDialog mWifiDialog;
	/** 动画对象 **/
	private Animation mInAnim;
	/**
	 * Started only from onAnimationEnd, so it always follows mInAnim; its 500 ms start offset
	 * keeps the message on screen before it slides out.
	 */
	private Animation mOutAnim;
	/** 下载状态回调 **/
	private RequestCallBack<File> callback = new RequestCallBack<File>() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because every findViewById call there depends on it.
		setContentView(R.layout.activity_album_details);
		// When the base activity reports a forced close, the activity finishes before init, so no
		// views are bound and no request is sent.
		if (super.checkIsForceClose()) {
			finish();
			return;
		}
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mHead = (HeadView) findViewById(R.id.album_details_head);
		mLoadingView = (LoadingView) findViewById(R.id.album_details_loading_view);
		mAlbumImage = (QMTTImageView) findViewById(R.id.album_details_middle_image);
		// An Album extra means the album came with the intent; without one, only the int under
		// album_details_id is read and mFromBanner routes loading through getAlbumById.
		mAlbum = (Album) getIntent().getExtras().get("album_details");
		if (mAlbum == null) {
			mFromBanner = true;
			mAlbumId = getIntent().getExtras().getInt("album_details_id");
		} else {
			mAlbumId = mAlbum.getAlbumId();// 拿到AlbumId
			mAlbumImage.setImageUrl(mAlbum.getAlbumImg());
			mFromBanner = false;
		}
		mAlbumName = (TextView) findViewById(R.id.album_details_info_name);
		mAlbumInfo = (TextView) findViewById(R.id.album_details_info_count);
		mAlbumIntroduce = (TextView) findViewById(R.id.album_details_info_introduce);
		mPlayAll = (TextView) findViewById(R.id.album_details_display_all);
		mDownloadAll = (TextView) findViewById(R.id.album_details_download_all);
		mAnimLayout = (LinearLayout) findViewById(R.id.album_details_state_layout);
		mAnimText = (TextView) findViewById(R.id.album_details_state);
		// 获取动画对象
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mOutAnim.setStartOffset(500);
		mShareAlbum = (TextView) findViewById(R.id.album_details_share_all);
		mShareAlbum.setOnClickListener(this);
		// When offline, only the unreachable state is shown; the list listener, handler and the
		// play, download and arrow listeners are left unset, and only share responds.
		if (!Tools.isConnected(this)) {// 没连接网络
			mLoadingView.setNetworkUnreachable(true);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			// Used only by onLoadMore to delay the next page request.
			mHandler = new Handler();
			if (!mFromBanner) {
				// 点击专辑直接跳转过来
				setView();
				// 获取起始位置，0,表示第一次获取数据
				getAlbumSongs(0);
			} else {
				// 通过网络请求获取到Album
				getAlbumById();
			}
			mAlbumDetailsListview = (XListView) findViewById(R.id.album_details_list);
			mAlbumDetailsListview.setXListViewListener(this);
			mPlayAll.setOnClickListener(this);
			mDownloadAll.setOnClickListener(this);
			mOpenIntroduce = (ImageView) findViewById(R.id.album_details_info_introduce_arrow);
			mOpenIntroduce.setOnClickListener(this);
		}
	}

	/**
	 * 设置各个控件内容
	 */
	private void setView() {
		// Needs mAlbum set. With 12 songs the info line reads "共12首", then four spaces, then the
		// total size as formatted by Tools.formatSize.
		mHead.setTitleText(mAlbum.getAlbumName());
		mAlbumName.setText(mAlbum.getAlbumName());
		mAlbumInfo.setText("共" + mAlbum.getAlbumSongFilesNum() + "首"
				+ "    " + Tools.formatSize(mAlbum.getAlbumSongFilesSize()));
		mAlbumIntroduce.setText(mAlbum.getDescription());
		mAlbumImage.setImageUrl(mAlbum.getAlbumImg());
	}

	@Override
	public void onClick(View v) {
		// Read only by the menu_second case.
		boolean isFileExists = false;
		switch (v.getId()) {
		case R.id.album_details_info_introduce_arrow:
			// 简介行数相互切换
			mOpenFlag = Integer.parseInt(mOpenIntroduce.getTag().toString());
			if (mOpenFlag == 0) {
				mAlbumIntroduce.setSingleLine(false);
				mAlbumIntroduce.setText(mAlbum.getDescription());
				mOpenIntroduce.setTag(1);
				mOpenIntroduce
						.setImageResource(R.drawable.album_details_introduce_contract);
			} else {
				mAlbumIntroduce.setSingleLine(true);
				mAlbumIntroduce.setText(mAlbum.getDescription());
				mOpenIntroduce.setTag(0);
				mOpenIntroduce
						.setImageResource(R.drawable.album_details_introduce_open);
			}
			mAlbumIntroduce.invalidate();// 刷新
			break;
		case R.id.album_details_display_all:
			// Does nothing until at least one page has loaded.
			if (mAlbumDetailsList == null || mAlbumDetailsList.isEmpty()) {
				break;
			}
			// Pauses the radio if it is playing, then gives only the songs loaded so far to the
			// music service and starts at the first of them.
			if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				QMTTApplication.mRadioServiceManager.pause();
			}
			QMTTApplication.mServiceManager.refreshMusicList(mAlbumDetailsList);
			QMTTApplication.mServiceManager.playById(mAlbumDetailsList.get(0)
					.getSongId());
			break;
		case R.id.album_details_download_all:
			if (mAlbumDetailsList == null || mAlbumDetailsList.isEmpty()) {
				break;
			}
			// After the login check, WiFi queues every loaded song at once and shows the
			// multi-song status. Otherwise the dialog takes over, and its result comes back
			// through onDialogButtonClick.
			if (Tools.checkLoginForDownload(AlbumDetailsActivity.this,
					1)) {// 检查登陆
				if (Tools.getNetworkType(this) == 1) {
					downloadAll();// 下载专辑
					setStateLayout(false, false);
				} else {
					if (mWifiDialog == null) {// 非WiFi弹出对话框
						mWifiDialog = new ControlDialog(this, R.style.MyDialog,
								this);
					}
					mWifiDialog.setDownloadType(2);
					mWifiDialog.setMultiSongDatas(mAlbumDetailsList);
					mWifiDialog.show();
				}
			}
			break;
		case R.id.album_details_share_all:
			// Share type 2 sends the whole album, while menu_third uses type 1 with a single song.
			mShareMenu = new QMTTShareMenu(this,
					2, mAlbum);
			mShareMenu.showDialog();
			break;
		case R.id.new_songs_listitem_more:
			// The row's more button carries its QMTTSong as its tag.
			QMTTSong song = (QMTTSong) v.getTag();
			createAndShowDialog(song);
			break;
		case R.id.menu_first:
			// Opens DisplayActivity with the loaded list as the play list and the menu's song as
			// the current item.
			Intent displayintent = new Intent(this, DisplayActivity.class);
			Bundle b = new Bundle();
			QMTTSong selectSong = mMenu.getSong();
			b.putSerializable("display_list",
					(Serializable) mAlbumDetailsList);
			b.putParcelable("current_display", selectSong);
			displayintent.putExtras(b);
			startActivity(displayintent);
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			break;
		case R.id.menu_second:
			// When the login check fails, the menu is dismissed here and the method returns,
			// skipping the shared dismiss below.
			if (!Tools.checkLoginForDownload(AlbumDetailsActivity.this,
					1)) {// 检查登陆
				mMenu.dismiss();
				return;
			}
			// 检查文件是否存在
			if (Tools.isFileExists(mMenu.getSong().getSongFileUrl())
					&& DBManager.getInstance(this).checkIsDownload(
							mMenu.getSong().getId())) {
				isFileExists = true;
			}
			// A song counts as downloaded only when its file exists and the database also marks
			// its id as downloaded; then the "already downloaded" status appears. Otherwise WiFi
			// queues it with no callback and no status message, and other networks show a type 1
			// single-song dialog.
			if (isFileExists) {
				// 文件已存在
				setStateLayout(true, isFileExists);
			} else {// 文件不存在
				if (Tools.getNetworkType(this) == 1) {
					DownloadManager manager = DownloadService
							.getDownloadManager(this);
					try {
						manager.addNewDownload(mMenu.getSong(), true, true,
								null);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					ControlDialog dialog = new ControlDialog(this,
							R.style.MyDialog, this);
					dialog.setDownloadType(1);
					dialog.setSingleSongData(mMenu.getSong());
					dialog.show();
				}
			}
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			break;
		case R.id.menu_third:
			// The menu is dismissed first, but its song is still read afterwards for the share
			// menu.
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			mShareMenu = new QMTTShareMenu(this,
					1, mMenu.getSong());
			mShareMenu.showDialog();
			break;
		case R.id.menu_cancel:
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建并显示菜单
	 * 
	 * @param song
	 */
	private void createAndShowDialog(QMTTSong song) {
		// The menu view is inflated once, and the song and item labels are set again on every
		// call.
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
		mMenu.setSong(song);
		mMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next,
				R.drawable.menu_play);
		mMenu.setSecondMenuItemInfo(R.string.new_songs_menu_download,
				R.drawable.new_songs_menu_download);
		mMenu.setThirdMenuItemInfo(R.string.new_songs_menu_share,
				R.drawable.new_songs_menu_share);
		// The fourth menu item is turned off; the first three stay on.
		mMenu.setMenuEnabled(true, true, true, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);
		// After show, the decor padding is cleared and the width is set to the display width, so
		// the bottom menu spans the screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	/**
	 * Pull-to-refresh does nothing; the list only grows through onLoadMore.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		mAlbumDetailsListview.stopRefresh();
		// 加载更多
		if (mAlbumDetailsList.size() < mAlbum.getAlbumSongFilesNum()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 传递歌曲Id道服务器
					int startPosition = mAlbumDetailsList.get(
							mAlbumDetailsList.size() - 1).getSongId();

					getAlbumSongs(startPosition);
				}
			}, 1000);
		}
	}

	/**
	 * 设置Adapter
	 */
	private void setAdapter(List<QMTTSong> apps) {
		// The list's refresh and load indicators stop even when the page is null, so a failed
		// parse still ends the spinner.
		stopOnLoad();
		if (apps != null) {
			// The first page becomes the shared list itself, and later pages are appended to it;
			// the adapter holds this same list.
			if (mAlbumDetailsList == null) {
				mAlbumDetailsList = apps;
			} else {
				mAlbumDetailsList.addAll(apps);// 添加过去
			}
			// The load-more footer is hidden once the loaded count reaches the album's song count,
			// for example 30 of 30.
			if (mAlbumDetailsList.size() >= mAlbum.getAlbumSongFilesNum()) {
				mAlbumDetailsListview.hideFooter();
			}
			if (mAlbumDetailsAdapter == null) {
				mAlbumDetailsAdapter = new NewSongsListAdapter(this,
						mAlbumDetailsList, Constant.ADAPTER_TYPE_ALBUM_DETAILS);
				mAlbumDetailsListview.setAdapter(mAlbumDetailsAdapter);
				// The receiver is registered once, together with the adapter, and onDestroy
				// unregisters it.
				mAlbumDetailsAdapter.registeBroadcastReceiver();
			} else {
				mAlbumDetailsAdapter.setSongsData(mAlbumDetailsList);
				mAlbumDetailsAdapter.notifyDataSetChanged();
			}
			mAlbumDetailsListview.setOnItemClickListener(this);
			mAlbumDetailsAdapter.setOnAccessIconClickListener(this);
		}
	}

	/**
	 * 停止加载
	 */
	private void stopOnLoad() {
		mAlbumDetailsListview.stopRefresh();
		mAlbumDetailsListview.stopLoadMore();
		mAlbumDetailsListview.setRefreshTime("刚刚");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null when no page ever loaded, and then there is no receiver to
		// unregister.
		if (mAlbumDetailsAdapter != null) {
			mAlbumDetailsAdapter.unregisteBroadcastReceiver();
		}
	}

	/**
	 * 通过网络获取专辑详情
	 * 
	 * @param startPosition
	 */
	private void getAlbumSongs(int startPosition) {
		// A startPosition of 0 requests the first page; later calls pass the id of the last loaded
		// song.
		HttpUtils.getAlbumSongs(mAlbumId, startPosition,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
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
						mSongsListResponse = GSonHelper.json2SongsList(arg0);
						// Only state 1 adds songs. Any other state leaves the list unchanged but
						// still hides the loading view.
						if (mSongsListResponse.getState() == 1) {
							setAdapter(mSongsListResponse.getData());
						}
						mLoadingView.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header and size+1 is the footer. With 20 songs, positions 1 to 20
		// map to indices 0 to 19.
		if (position != 0 && position != mAlbumDetailsList.size() + 1) {
			if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				QMTTApplication.mRadioServiceManager.pause();
			}
			QMTTApplication.mServiceManager.refreshMusicList(mAlbumDetailsList);
			QMTTApplication.mServiceManager.playById(mAlbumDetailsList.get(
					position - 1).getSongId());
		}
	}

	/**
	 * 下载专辑所有歌曲
	 */
	private void downloadAll() {
		// Checks the network again, so a direct call away from WiFi falls through to the
		// multi-song dialog.
		if ((mAlbumDetailsList == null) || (mAlbumDetailsList.size() == 0)) {
			return;
		}
		if (Tools.getNetworkType(this) == 1) {
			DownloadManager manager = DownloadService
					.getDownloadManager(AlbumDetailsActivity.this);
			// Each song is queued on its own, so a database error on one song is logged and the
			// loop goes on with the rest.
			for (int i = 0; i < mAlbumDetailsList.size(); i++) {
				try {
					manager.addNewDownload(mAlbumDetailsList.get(i), true,
							true, callback);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else {
			ControlDialog dialog = new ControlDialog(this, R.style.MyDialog,
					this);
			dialog.setDownloadType(2);
			dialog.setMultiSongDatas(mAlbumDetailsList);
			dialog.show();
		}
	}

	@Override
	public void onDialogButtonClick(boolean isSuccessful, String message) {
		Drawable drawable;
		int color;
		if (isSuccessful) {
			drawable = getResources()
					.getDrawable(R.drawable.create_playlist_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources()
					.getDrawable(R.drawable.create_playlist_failure);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
		}
		mAnimText.setText(message);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only mInAnim has this listener, so this runs once after each slide-in and chains the
		// slide-out without looping.
		mAnimLayout.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * 设置状态布局显示内容以及背景
	 */
	private void setStateLayout(boolean isSingle, boolean isFileExists) {
		Drawable drawable;
		int color;
		String displayText;
		if (isFileExists) {
			drawable = getResources()
					.getDrawable(R.drawable.create_playlist_failure);
			color = getResources().getColor(R.color.create_playlist_failure_bg);
			displayText = getResources().getString(
					R.string.file_downloaded_yet);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.create_playlist_success);
			color = getResources().getColor(R.color.bottom_tab_text_press);
			if (isSingle) {
				displayText = getResources().getString(
						R.string.wifi_dialog_add_to_download_queue);
			} else {
				displayText = String.format(
						getResources().getString(
								R.string.wifi_dialog_add_multi_to_download_queue),
						mAlbumDetailsList.size());
			}
		}
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	/**
	 * 通过网络请求获取专辑信息
	 */
	private void getAlbumById() {
		// Used when only an id was passed. On success the album is stored, its views are filled
		// and the first page is requested. On failure the unreachable state is shown.
		HttpUtils.getAlbumById(mAlbumId, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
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
				ResponseObject<Album> albumRes = GSonHelper.json2Album(arg0);
				// With any state other than 1, mAlbum stays null and no song request is made,
				// although the loading view is still hidden.
				if (albumRes.getState() == 1) {
					mAlbum = albumRes.getData();
					setView();// 拿到Album设置各个控件
					getAlbumSongs(0);// 加载专辑歌曲
				}
				mLoadingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with Gardevia.onResume in onResume, so each visible period is reported in pairs.
		Gardevia.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gardevia.onResume(this);
	}
}
