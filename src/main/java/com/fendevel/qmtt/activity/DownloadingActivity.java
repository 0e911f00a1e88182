/*
 * Lists the in-progress downloads held by the shared DownloadManager. The user can pause or resume
 * them all, toggle one by tapping it, open a batch screen, or play and share a song from a bottom
 * menu. A handler loop re-reads the manager's list every second and pushes it into the adapter.
 * onResume builds that adapter, and setLayoutState switches between the empty view and the list.
 * The receiver registered in onResume and removed in onPause recomputes that layout when a
 * download-success broadcast arrives, and mPauseAllFlag records which of the two pause-all actions
 * the button performs next.
 */
package com.fendevel.qmtt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.DownloadingAdapter;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载
 */
public class DownloadingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private HeadView mHead;

	private ListView mDownloadingListView;

	private LinearLayout mEmptyLayout;

	private LinearLayout mControlLayout;

	private View mDownloadingDivider;

	private TextView mDownloadingPauseAll;

	private LinearLayout mPauseAll;

	private TextView mDownloadingBatch;

	private DownloadingAdapter mDownloadingListAdapter;

	private ImageView mDownloadImage;

	/**
	 * Created once with the activity, so the same instance is registered in onResume and
	 * unregistered in onPause.
	 */
	private final DownloadSuccessReceiver mDownloadReceiver = new DownloadSuccessReceiver();

	private IntentFilter filter;

	private DownloadManager manager;

	/**
	 * True while the button offers pause-all; each successful tap flips it, so the next tap does
	 * the opposite action.
	 */
	private boolean mPauseAllFlag = true;

	/** 更多菜单 */
	private QMTTMenu mMenu;

	/** 分享菜单 */
	private QMTTShareMenu mShareMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloading);
		init();
	}

	private void init() {
		mHead = (HeadView) findViewById(R.id.downloading_head);
		mDownloadingListView = (ListView) findViewById(R.id.downloading_list);
		mEmptyLayout = (LinearLayout) findViewById(R.id.downloading_empty_layout);
		mControlLayout = (LinearLayout) findViewById(R.id.downloading_control_layout);
		mDownloadingDivider = findViewById(R.id.downloading_divider);
		mDownloadingPauseAll = (TextView) findViewById(R.id.downloading_pause_all_text);
		mPauseAll = (LinearLayout) findViewById(R.id.downloading_pause_all);
		mDownloadingBatch = (TextView) findViewById(R.id.downloading_batch_access);
		mDownloadImage = (ImageView) findViewById(R.id.downloading_pause_all_image);
		filter = new IntentFilter("com.fendevel.download.success");
		filter.addAction("com.fendevel.download.success");
		manager = DownloadService.getDownloadManager(this);
		// Starts a once-per-second refresh loop that keeps running for the activity's lifetime; it
		// stops once isFinishing() is true or the activity is destroyed.
		handler.post(runnable);
	}

	/**
	 * Runs on the main thread, so it may touch views; each message swaps in the manager's current
	 * list and redraws the rows so progress moves without user action.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDownloadingListAdapter.setData(manager.getDownloadInfoList());
			mDownloadingListView.requestLayout();
			mDownloadingListAdapter.notifyDataSetChanged();
		}
	};

	private final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Once the activity is finishing, the runnable stops re-posting itself and the loop
			// ends.
			if(!isFinishing()) {
				handler.sendEmptyMessage(0);
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * 创建和显示更多菜单框
	 */
	private void createAndShowMoreAccessDialog(QMTTSong mSong) {
		// The menu dialog and its inflated layout are built once and reused; later calls only
		// reset its items, song and listener.
		if (mMenu == null) {
			mMenu = new QMTTMenu(this);
			LayoutInflater mInflater = LayoutInflater.from(this);
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu,
					null));
		}
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation); // 添加动画
		mMenu.setFirstMenuItemInfo(R.string.display, R.drawable.menu_play);
		mMenu.setSecondMenuItemInfo(R.string.share, R.drawable.selector_menu_share_image);
		// Only the first two items, play and share, are turned on here.
		mMenu.setMenuEnabled(true, true, false, false);
		mMenu.show();
		// The song set here is read back by the menu_first and menu_second branches of onClick.
		mMenu.setSong(mSong);
		mMenu.setOnMenuClickListener(this);

		// Clearing the decor padding and setting the width to the display width makes the bottom
		// menu span the whole screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.downloading_pause_all:
				if(mPauseAllFlag) {
					try {
						manager.stopAllDownload();
						mPauseAllFlag = false;
						// The label is formatted with the list size, which the ternary yields
						// unchanged, e.g. 3 downloads format it with 3.
						mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_download_all), manager.getDownloadInfoList().size() > 0? manager.getDownloadInfoList().size() : 0));
						mDownloadImage.setImageResource(R.drawable.downloading_download_all);
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					try {
						manager.resumeAllDownload();
						mPauseAllFlag = true;
						mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_pause_all), manager.getDownloadInfoList().size() > 0? manager.getDownloadInfoList().size() : 0));
						mDownloadImage.setImageResource(R.drawable.downloading_pause_all);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.downloading_batch_access:
				// Runs the pause-all branch above before leaving, so with mPauseAllFlag true the
				// downloads are stopped and the flag flips before the batch screen opens.
				mPauseAll.performClick();
				Intent downloadingBatchIntent = new Intent(this, DownloadingBatchActivity.class);
				startActivity(downloadingBatchIntent);
				break;
			case R.id.downloading_listitem_more:
				createAndShowMoreAccessDialog((QMTTSong) v.getTag());
				break;
			case R.id.menu_first:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				// The chosen song is played as a one-item queue.
				List<QMTTSong> list = new ArrayList<>();
				list.add(mMenu.getSong());
				MusicUtils.playSong(this, list, mMenu.getSong());
				break;
			case R.id.menu_second:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				mShareMenu = new QMTTShareMenu(this, 1,
						mMenu.getSong());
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
		// A new adapter is built on each resume, so the list reflects changes made elsewhere, such
		// as deletions on the batch screen.
		mDownloadingListAdapter = new DownloadingAdapter(this, manager.getDownloadInfoList());
		mDownloadingListView.setAdapter(mDownloadingListAdapter);
		mDownloadingListView.setOnItemClickListener(this);
		mDownloadingListAdapter.setOnAccessIconClickListener(this);
		mPauseAll.setOnClickListener(this);
		mDownloadingBatch.setOnClickListener(this);
		try {
			setLayoutState();
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// Registered here and removed in onPause, so success broadcasts only update the layout
		// while the screen is in the foreground.
		registerReceiver(mDownloadReceiver, filter);
		if (MusicUtils.isPlaying())
			mHead.startDisplayAnimation();
		else
			mHead.stopDisplayAnimation();
	}

	private void setLayoutState() throws DbException, Resources.NotFoundException {
		// A null or empty list shows only the empty layout; otherwise the list, controls and
		// divider appear and the button label gets the download count.
		if(manager.getDownloadInfoList()== null || manager.getDownloadInfoList().size() == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mDownloadingListView.setVisibility(View.GONE);
			mControlLayout.setVisibility(View.GONE);
			mDownloadingDivider.setVisibility(View.GONE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
			mDownloadingListView.setVisibility(View.VISIBLE);
			mControlLayout.setVisibility(View.VISIBLE);
			mDownloadingDivider.setVisibility(View.VISIBLE);
			mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_pause_all), manager.getDownloadInfoList().size() > 0? manager.getDownloadInfoList().size() : 0));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// the call is wrapped and the exception only logged.
			unregisterReceiver(mDownloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears both the pending runnable and any queued refresh message so neither reaches the
		// views after the activity is gone.
		handler.removeCallbacks(runnable);
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		// Cancelled, failed or waiting entries are resumed; states are compared by their enum
		// names.
		if(manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.CANCELLED.name()) || manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.FAILURE.name()) || manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.WAITING.name())) {
			try {
				manager.resumeDownload(position, null);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// A row that is loading is stopped, so tapping a row moves it between downloading and
		// stopped.
		if(manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.LOADING.name())) {
			try {
				manager.stopDownload(position);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载成功时的广播接收器
	 */
	class DownloadSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; a success only reruns setLayoutState, so the empty view
			// appears if the manager's list has become empty.
			if ("com.fendevel.download.success".equals(intent.getAction())) {
				try {
					setLayoutState();
				} catch (DbException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
