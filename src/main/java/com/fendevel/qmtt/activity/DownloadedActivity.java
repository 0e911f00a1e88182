/*
 * Shows one of two song lists on a single screen: downloaded songs, or recently played entries
 * converted to songs, chosen from the title passed in the "downloaded" extra. The mode flag set in
 * init decides which list, adapter and database query every later method uses. onResume reloads
 * the list from DBManager before switching between the content and empty layouts, because that
 * switch reads the fresh list size. Tapping a row hands the whole list to MusicUtils for playback.
 * A row's more icon opens a bottom menu whose buttons come back through onClick to play, share,
 * delete or download the song, and a tip slides in and out to report the download result.
 */
package com.fendevel.qmtt.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.adapter.RecentlyDisplayAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own listener for header and control clicks, adapter icon clicks, menu item clicks,
 * row taps and the tip's in-animation.
 */
public class DownloadedActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
Animation.AnimationListener {

	private String mTitle;
	private HeadView mHead;
	
	private LinearLayout mEmptyLayout;
	private LinearLayout mContentLayout;
	
	private TextView mBatchAccess;
	
	/**
	 * True in downloaded-songs mode and false in recently-played mode; it is set once in init and
	 * read by every branch below.
	 */
	private boolean isDownloaded;
	
	/**
	 * Created on the first more-icon click and reused afterwards; the song stored in it is the one
	 * that every menu action applies to.
	 */
	private QMTTMenu mMenu;
	private QMTTShareMenu mShareMenu;
	
	private TextView mAnimText;
	private WindowManager mWindowManager;
	private LinearLayout mAnimLayout;
	
	/**
	 * Only mInAnim has this activity as its listener, so its end starts mOutAnim, which has a 500
	 * ms start offset: the tip slides in, holds, then leaves.
	 */
	private Animation mInAnim;
	private Animation mOutAnim;
	
	private ListView mSongsListView;
	private NewSongsListAdapter mSongsAdapter;
	private final List<QMTTSong> mSongsList = new ArrayList<QMTTSong>();
	/**
	 * Buffer reused by convertRecentlyListToSongList; each call clears and refills it, so a list
	 * returned earlier changes on the next call.
	 */
	private List<QMTTSong> mConvertedSongs;
	
	private final List<RecentlyDisplay> mRecentlyList = new ArrayList<RecentlyDisplay>();
	private RecentlyDisplayAdapter mRecentlyAdapter;
	
	private DBManager mDatabaseManager;
	
	private TextView mRandomDisplay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 取出标题
		mTitle = getIntent().getStringExtra("downloaded");
		// A missing title, or one equal to the downloaded title string, selects downloaded mode;
		// any other non-null title selects recently-played mode.
		if (mTitle != null && !mTitle.equals(getResources().getString(R.string.downloaded_title_text))) {
			isDownloaded = false;
		} else {
			isDownloaded = true;
		}
		mSongsListView = (ListView) findViewById(R.id.downloaded_songs_list);
		mHead = (HeadView) findViewById(R.id.downloaded_head);
		mHead.setTitleText(mTitle);
		mHead.setFocusable(true);
		mHead.setFocusableInTouchMode(true);
		mHead.requestFocus();
		
		mAnimLayout = (LinearLayout) findViewById(R.id.downloaded_state_layout);
		mAnimText = (TextView) findViewById(R.id.downloaded_state);
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mOutAnim.setStartOffset(500);
		mDatabaseManager = DBManager.getInstance(this);
		ViewGroup.LayoutParams params = mSongsListView.getLayoutParams();
		
		if (isDownloaded) {
			mSongsList.addAll(mDatabaseManager.getAllDownloadSongs());
			// The ListView height is set explicitly to the row count times dip2px(53), so it is
			// sized to hold every row at once; 0 rows gives a height of 0.
			params.height = mSongsList.size() * HelpTools.dip2px(this, 53);
			mSongsListView.setLayoutParams(params);
			mSongsAdapter = new NewSongsListAdapter(this, mSongsList, Constant.ADAPTER_TYPE_DOWNLOADED);
			mSongsAdapter.setHeadView(mHead);
			mSongsAdapter.setOnAccessIconClickListener(this);
			mSongsListView.setAdapter(mSongsAdapter);
			mSongsListView.setOnItemClickListener(this);
			// The receiver registered here is unregistered in onDestroy; only the adapter of the
			// current mode exists.
			mSongsAdapter.registerBroadcastReceiver();
		} else {
			mRecentlyList.addAll(mDatabaseManager.getAllRecentlyDisplay());
			params.height = mRecentlyList.size() * HelpTools.dip2px(this, 53);
			mSongsListView.setLayoutParams(params);
			mRecentlyAdapter = new RecentlyDisplayAdapter(this, mRecentlyList);
			mRecentlyAdapter.setHead(mHead);
			mRecentlyAdapter.setOnAccessIconClickListener(this);
			mSongsListView.setAdapter(mRecentlyAdapter);
			mSongsListView.setOnItemClickListener(this);
			mRecentlyAdapter.registerBroadcastReceiver();
		}
		
		mBatchAccess = (TextView) findViewById(R.id.downloaded_control_batch_access);
		mBatchAccess.setOnClickListener(this);
		
		mContentLayout = (LinearLayout) findViewById(R.id.downloaded_content_layout);
		mEmptyLayout = (LinearLayout) findViewById(R.id.downloaded_empty_layout);
		
		
		mWindowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		
		mRandomDisplay = (TextView) findViewById(R.id.downloaded_random_display);
		mRandomDisplay.setOnClickListener(this);
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloaded_random_display:
			// Copies the current list (recent entries are converted first), shuffles it, and opens
			// DisplayActivity with the shuffled list plus one randomly picked entry from it as the
			// current item.
			Intent displayIntent = new Intent(this,DisplayActivity.class);
			Bundle displayBundle = new Bundle();
			// 创建歌曲列表
			List<QMTTSong> tmpList = new ArrayList<QMTTSong>();
			if (isDownloaded) {
				tmpList.addAll(mSongsList);
				// 随机播放里面的数据集合
			} else {
				tmpList.addAll(convertRecentlyListToSongList(mRecentlyList));
			}
			// 进行随机排序
			Collections.shuffle(tmpList);
			
			// 随机获取当前展示条目
			QMTTSong curSong = tmpList.get(new Random().nextInt(tmpList.size()));
			// The cast holds because tmpList was created as an ArrayList above.
			displayBundle.putParcelableArrayList("display_list", (ArrayList<QMTTSong>) tmpList);
			displayBundle.putParcelable("current_display", curSong);
			displayIntent.putExtras(displayBundle);
			this.startActivity(displayIntent);
			break;
		case R.id.downloaded_control_batch_access:
			// 跳转到批量处理界面
			Intent batchIntent = new Intent(this, DownloadedBatchActivity.class);
			batchIntent.putExtra("downloaded_batch", mTitle);
			batchIntent.putExtra("download_batch_type", isDownloaded);
			startActivity(batchIntent);
			break;
		// The more icon's tag is read as a RecentlyDisplay in recently-played mode and as a
		// QMTTSong in downloaded mode.
		case R.id.new_songs_listitem_more:
			QMTTSong tagSong;
			if (!isDownloaded) {
				tagSong = ((RecentlyDisplay)v.getTag()).convertRecentlyToSong();
			} else {
				tagSong = (QMTTSong) v.getTag();
			}
			createAndShowMoreAccessDialog(tagSong);
			break;
		case R.id.menu_first:
			// 取出播放列表 并使得当前菜单消失
			QMTTSong s = mMenu.getSong();
			List<QMTTSong> playSongs;
			if (isDownloaded) {
				playSongs = mSongsList;
			} else {
				playSongs = convertRecentlyListToSongList(mRecentlyList);
			}
			mMenu.dismiss();
			
			// 首先要暂停当前播放
			if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				QMTTApplication.mPlayingServiceManager.pause();
			}
			// 刷新播放队列
			QMTTApplication.mServiceManager.refreshMusicList(playSongs);
			// 开始播放
			QMTTApplication.mServiceManager.playById(s.getSongId());
			break;
		case R.id.menu_second:
			// 若当前菜单显示，则并使得当前菜单消失
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			// 分享菜单
			mShareMenu = new QMTTShareMenu(this, 1, mMenu.getSong());
			mShareMenu.showDialog();
			break;
		case R.id.menu_third:
			// The third item deletes in downloaded mode and downloads in recently-played mode,
			// matching the labels set in createAndShowMoreAccessDialog; both need the login check
			// to pass.
			if (HelpTools.checkIsLogin(this, this.getResources().getString(R.string.login_for_download))) {
				try {
					if (isDownloaded) {
						List<QMTTSong> songs = new ArrayList<QMTTSong>();
						songs.add(mMenu.getSong());
						mDatabaseManager.deleteSongs(songs);
						// Reloading right after the delete removes the row while the menu is still
						// open, then the menu is dismissed.
						reloadData();
						mMenu.dismiss();
					} else {
						// 若存在就显示已下载一动画
						if (DBManager.getInstance(this).checkIsDownload(mMenu.getSong())) {
							setDownloadStateLayout(true);
						// 不存在就进行下载，并显示成功开始下载动画
						} else {
							DownloadService
							.getDownloadManager(this)
							.addNewDownload(mMenu.getSong(), true, true, null);
							setDownloadStateLayout(false);
						}
					}
				} catch (DbException e) {
					// A DbException is only printed, so the user gets no message and the screen
					// carries on.
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_cancel:
			if (mMenu != null && mMenu.isShowing()) {
				mMenu.dismiss();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up changes made elsewhere, such as deletions on the batch screen.
		reloadData();
		setLayoutState();
		// The header animation follows the current playback state each time the screen returns.
		if (MusicUtils.isPlaying()) {
			mHead.startDisplayAnimation();
		} else {
			mHead.stopDisplayAnimation();
		}
	}

	private void reloadData() {
		// Refills the same list objects that were handed to the adapters in init rather than
		// replacing them, then resizes the ListView and notifies the adapter.
		ViewGroup.LayoutParams params = mSongsListView.getLayoutParams();
		if (isDownloaded) {
			mSongsList.clear();
			mSongsList.addAll(mDatabaseManager.getAllDownloadSongs());
			params.height = mSongsList.size() * HelpTools.dip2px(this, 53);
			mSongsListView.setLayoutParams(params);
			mSongsAdapter.notifyDataSetChanged();
		} else {
			mRecentlyList.clear();
			mRecentlyList.addAll(mDatabaseManager.getAllRecentlyDisplay());
			params.height = mRecentlyList.size() * HelpTools.dip2px(this, 53);
			mSongsListView.setLayoutParams(params);
			mRecentlyAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * 创建并显示更多选项菜单
	 */
	private void createAndShowMoreAccessDialog(QMTTSong s) {
		// 创建并导入视图
		if (mMenu == null) {
			// The menu and its layout are built only once; later calls only update its song, item
			// labels and window settings.
			mMenu = new QMTTMenu(this);
			// 实例化布局填充器
			LayoutInflater mInflater = LayoutInflater.from(this);
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
		}
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// 设置弹出动画
		window.setWindowAnimations(R.style.menuAnimation);
		mMenu.setSong(s);
		mMenu.setFirstMenuItemInfo(R.string.display, R.drawable.menu_play);
		mMenu.setSecondMenuItemInfo(R.string.share, R.drawable.selector_menu_share_image);
		if (isDownloaded) {
			mMenu.setThirdMenuItemInfo(R.string.delete, R.drawable.menu_delete);
		} else {
			mMenu.setThirdMenuItemInfo(R.string.download, R.drawable.new_songs_menu_download);
		}
		mMenu.setMenuEnabled(true, true, true, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);
		
		// Removing the decor padding and setting the width to the display width makes the bottom
		// menu span the whole screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 获取到WindowManager
		WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		// 设置Dialog宽度
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}
	
	/**
	 * When the current mode's list is empty, the content is hidden and the empty layout is
	 * stretched to the display height minus dip2px(44); otherwise the content is shown.
	 */
	private void setLayoutState() {
		if (isDownloaded) {
			if (mSongsList == null || mSongsList.size() == 0) {
				mContentLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = mEmptyLayout.getLayoutParams();
				params.height = mWindowManager.getDefaultDisplay().getHeight() - HelpTools.dip2px(this, 44);
				mEmptyLayout.setLayoutParams(params);
			} else {
				mContentLayout.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
			}
		} else {
			if (mRecentlyList == null || mRecentlyList.size() == 0) {
				mContentLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = mEmptyLayout.getLayoutParams();
				params.height = mWindowManager.getDefaultDisplay().getHeight() - HelpTools.dip2px(this, 44);
				mEmptyLayout.setLayoutParams(params);
			} else {
				mContentLayout.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The position indexes straight into the list behind the adapter; in recently-played mode the
	 * clicked entry is converted separately, so the song passed is a different object from its
	 * counterpart in the queue.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		QMTTSong s;
		if (isDownloaded) {
			s = mSongsList.get(position);
		} else {
			s = mRecentlyList.get(position).convertRecentlyToSong();
		}
		MusicUtils.playSong(this, isDownloaded ? mSongsList : convertRecentlyListToSongList(mRecentlyList),s);
	}
	
	/**
	 * Returns the shared mConvertedSongs buffer, filled in the same order as data, so the result
	 * is replaced by the next call.
	 */
	private List<QMTTSong> convertRecentlyListToSongList(List<RecentlyDisplay> data) {
		if (mConvertedSongs == null) {
			mConvertedSongs = new ArrayList<QMTTSong>();
		} 
		mConvertedSongs.clear();
		for (int i = 0; i < data.size(); i++) {
			QMTTSong s = data.get(i).convertRecentlyToSong();
			mConvertedSongs.add(s);
		}
		return mConvertedSongs;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each adapter is non-null only in its own mode, so these checks unregister just the
		// receiver that init registered.
		if (mSongsAdapter != null) {
			mSongsAdapter.unregisterBroadcastReceiver();
		}
		
		if (mRecentlyAdapter != null) {
			mRecentlyAdapter.unregisterBroadcastReceiver();
		}
	}

	// 动画监听
	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when the in-animation ends and starts the delayed out-animation.
		mAnimLayout.startAnimation(mOutAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * 设置动画
	 */
	private void setDownloadStateLayout(boolean songDownloaded) {
		Drawable drawable;
		String displayText;
		int color;
		// false means the song was just queued and shows the success icon, text and colour; true
		// means it was already downloaded and shows the failure set.
		if (!songDownloaded) {
			drawable = getResources().getDrawable(R.drawable.icon_head_success);
			displayText = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
			color = getResources().getColor(R.color.bottom_tab_text_press);
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_head_failure);
			displayText = getResources().getString(R.string.file_downloaded_yet);
			color = getResources().getColor(R.color.head_failure_bg);
		}
		// 展示提示信息
		mAnimText.setText(displayText);
		mAnimLayout.setBackgroundColor(color);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable ,null, null, null);
		mAnimLayout.startAnimation(mInAnim);
		// 让动画强制刷新
		mAnimLayout.invalidate();
	}
	
}
