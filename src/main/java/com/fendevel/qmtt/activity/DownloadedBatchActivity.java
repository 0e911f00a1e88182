/*
 * Lets the user pick several songs and delete them in bulk. The title and mode flag arrive as
 * extras from DownloadedActivity, and the list holds either downloaded songs or recently played
 * entries converted to songs. Tapping a row toggles that row's tag and its entry in
 * mSelectedSongIds, then refreshes the header title, the delete button and the select-all label.
 * Select all rebuilds the adapter with every row marked. Confirming the delete dialog removes the
 * selection from the database, clears it and reloads the list.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.BatchProcessSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.RecentlyDisplay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadedBatchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {

	private TextView mBatchTitle;
	
	private ListView mBatchProcessListview;
	
	private TextView mBottomDelete;
	
	private TextView mSelectAll;
	
	private TextView mComplete;

	private List<QMTTSong> mSongsList;
	
	private String mTitle;
	
	private boolean isDownloaded;
	
	private DBManager mDatabaseManager;
	
	/**
	 * Holds song objects despite its name; contains and remove below compare entries with equals.
	 */
	private List<QMTTSong> mSelectedSongIds;
	
	private BatchProcessSongsListAdapter mSongsListAdapter;
	
	private QMTTDialog mConfirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded_batch);
		init();
	}

	private void init() {
		mTitle = getIntent().getStringExtra("downloaded_batch");
		isDownloaded = getIntent().getBooleanExtra("download_batch_type", false);
		mDatabaseManager = DBManager.getInstance(this);
		mSelectedSongIds = new ArrayList<QMTTSong>();
		if (isDownloaded) {
			mSongsList  = mDatabaseManager.getAllDownloadSongs();
		} else {
			// In recently-played mode the conversion fills mSongsList itself, creating it when it
			// is null, instead of returning a list.
			convertRecentlyListToSongList(mDatabaseManager.getAllRecentlyDisplay());
		}
		mBatchProcessListview = (ListView) findViewById(R.id.downloaded_batch_songs_list);
		// If the list is null, no adapter or item listener is attached.
		if (mSongsList != null) {
			mSongsListAdapter = new BatchProcessSongsListAdapter(this, mSongsList);
			mBatchProcessListview.setAdapter(mSongsListAdapter);
			mBatchProcessListview.setOnItemClickListener(this);
		}
		
		mBatchTitle = (TextView) findViewById(R.id.downloaded_batch_head_title);
		mBottomDelete = (TextView) findViewById(R.id.downloaded_batch_bottom_delete);
		mSelectAll = (TextView) findViewById(R.id.downloaded_batch_head_select_all);
		mComplete = (TextView) findViewById(R.id.downloaded_batch_head_confirm);
		
		mBottomDelete.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		
		// The selection starts empty, so the delete button starts disabled.
		setBottomButtonState();
	}

	/*
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloaded_batch_head_select_all:
			// The tag is parsed through toString, so a String tag and the Integer values set below
			// read the same; 0 means "select all" comes next.
			int tag = Integer.parseInt(v.getTag().toString());
			// 选择全部
			if (tag == 0) {
				// updateData rebuilds the adapter so every row image matches; selecting copies all
				// songs into the selection, and deselecting clears it.
				updateData(true);
				v.setTag(1);
				mSelectedSongIds.clear();
				mSelectedSongIds.addAll(mSongsList);
				mSelectAll.setText(this.getResources().getString(R.string.local_batch_head_diselect_all));
			} else {
				updateData(false);
				v.setTag(0);
				mSelectedSongIds.clear();
				mSelectAll.setText(this.getResources().getString(R.string.local_batch_head_select_all));
			}
			setHeadTitleState();
			setBottomButtonState();
			break;
		// 定义完成事件
		case R.id.downloaded_batch_head_confirm:
			finish();
			break;
		// 定义底部删除事件
		case R.id.downloaded_batch_bottom_delete:
			createAndShowDeleteDialog();
			break;
			// 底部添加到歌单事件
		case R.id.downloaded_batch_bottom_add_to:
			Intent moveIntent = new Intent(this, MoveSongsActivity.class);
			Bundle moveBundle = new Bundle();
			moveBundle.putSerializable("move_songs", (Serializable)mSelectedSongIds);
			moveIntent.putExtra("batch_from_title", mTitle);
			moveIntent.putExtras(moveBundle);
			startActivity(moveIntent);
			finish();
			break;
		// 取消删除
		case R.id.btn_cancel:
			mConfirmDialog.dismiss();
			break;
		// 确定删除
		case R.id.btn_ok:
			if (isDownloaded) {
				// Downloaded mode removes the downloaded songs; recently-played mode removes the
				// history entries for the same selection.
				mDatabaseManager.deleteSongs(mSelectedSongIds);
			} else {
				mDatabaseManager.deleteRecentlyDisplayList(mSelectedSongIds);
			}
			mSelectedSongIds.clear();
			setHeadTitleState();
			setBottomButtonState();
			// The selection is cleared before the reload, and updateData(false) inside reloadData
			// resets every row to unselected.
			reloadData();
			mConfirmDialog.dismiss();
			break;
		}
	}
	
	private void createAndShowDeleteDialog() {
		// Both dialog buttons report to this activity's onClick, where btn_ok and btn_cancel are
		// handled.
		mConfirmDialog = new QMTTDialog(this);
		mConfirmDialog.setPositiveButtonListener(this);
		mConfirmDialog.setNegativeButtonListener(this);
	}

	/*
	 * 条目事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView selectImage = (ImageView) view.findViewById(R.id.batch_process_listitem_image);
		// The row image tag is 0 when the row is unselected and 1 when selected; the contains
		// checks keep the selection free of duplicates.
		int tag = Integer.parseInt(selectImage.getTag().toString());
		if (tag == 0) {
			selectImage.setImageResource(R.drawable.batch_process_listitem_select);
			selectImage.setTag(1);
			if (!mSelectedSongIds.contains(mSongsList.get(position))) {
				mSelectedSongIds.add(mSongsList.get(position));
			}
		} else {
			selectImage.setImageResource(R.drawable.batch_process_listitem_disselect);
			selectImage.setTag(0);
			if (mSelectedSongIds.contains(mSongsList.get(position))) {
				mSelectedSongIds.remove(mSongsList.get(position));
			}
		}
		setHeadTitleState();
		setBottomButtonState();
		checkSelectAll();
	}
	
	/**
	 * 设置标题状态
	 */
	private void setHeadTitleState() {
		if (mSelectedSongIds.size() > 0) {
			// With 3 songs selected, the format string gets 3; with none, the plain title is
			// shown.
			mBatchTitle.setText(String.format(this.getResources().getString(R.string.local_batch_title_selected), mSelectedSongIds.size()));
		} else {
			mBatchTitle.setText(this.getResources().getString(R.string.local_batch_head_title_text));
		}
	}
	
	private void setBottomButtonState() {
		// The delete button is enabled only while at least one song is selected.
		boolean flag = mSelectedSongIds.size() > 0;
		mBottomDelete.setSelected(flag);
		mBottomDelete.setEnabled(flag);
	}
	
	private void updateData(boolean flag) {
		// A new adapter is built instead of notifying the old one, so every row redraws with the
		// given select state.
		mSongsListAdapter = new BatchProcessSongsListAdapter(this, mSongsList);
		mSongsListAdapter.setSelectState(flag);
		mBatchProcessListview.setAdapter(mSongsListAdapter);
	}
	
	private void checkSelectAll() {
		// Selecting 5 of 5 rows one by one switches the label to "deselect all" and the tag to 1,
		// so the next click clears the selection.
		if (mSelectedSongIds.size() == mSongsList.size()) {
			mSelectAll.setText(this.getResources().getString(R.string.local_batch_head_diselect_all));
			mSelectAll.setTag(1);
		} else {
			mSelectAll.setText(this.getResources().getString(R.string.local_batch_head_select_all));
			mSelectAll.setTag(0);
		}
		
	}
	
	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		if (isDownloaded) {
			mSongsList = mDatabaseManager.getAllDownloadSongs();
		} else {
			convertRecentlyListToSongList(mDatabaseManager.getAllRecentlyDisplay());
		}
		updateData(false);
	}
	
	private void convertRecentlyListToSongList(List<RecentlyDisplay> data) {
		if (mSongsList == null) {
			mSongsList = new ArrayList<QMTTSong>();
		}
		// The list is refilled in place, keeping the same object that the adapter was given.
		mSongsList.clear();
		for (int i = 0; i < data.size(); i++) {
			QMTTSong s = data.get(i).convertRecentlyToSong();
			mSongsList.add(s);
		}
	}

}
