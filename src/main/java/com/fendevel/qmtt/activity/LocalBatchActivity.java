/*
 * Lets the user select songs from one folder and then delete them or hand them to
 * MoveSongsActivity. The folder arrives under the "batch_process" extra, and its songs are read
 * from DBManager and shown through BatchProcessSongsListAdapter. Row clicks and the select-all
 * toggle both edit mSelectedSongIds. After every change, setHeadTitleState and
 * setBottomButtonState redraw the count title and the bottom buttons from that list. Deleting
 * clears the selection and re-queries the folder, while confirming, moving or going back open
 * another activity and finish this one.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.BatchProcessSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalBatchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	// 歌单批量管理列表
	private ListView mBatchProcessListView;

	private List<QMTTSong> mSongsList;

	private QMTTFolder mFolder;

	private BatchProcessSongsListAdapter mSongsListAdapter;

	private DBManager mDatabaseManager;

	/**
	 * Holds the selected song objects themselves rather than IDs, and is the only source for the
	 * title count, the button state, the delete loop and the move extra.
	 */
	private List<QMTTSong> mSelectedSongIds;

	// 顶部标题
	private TextView mBatchTitle, mSelectAll, mComplete;
	// 底部按钮
	private TextView mBottomDelete, mBottomMove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_batch);
		init();
	}

	private void init() {
		// Throws if the intent carries no extras; the cancel path of MoveSongsActivity supplies
		// this same key.
		mFolder = (QMTTFolder) getIntent().getExtras().getSerializable("batch_process");
		mDatabaseManager = DBManager.getInstance(this);
		mSelectedSongIds = new ArrayList<QMTTSong>();
		mSongsList = mDatabaseManager.getSongsFromPlayListByType(mFolder.getID());
		mBatchProcessListView = (ListView) findViewById(R.id.local_batch_songs_list);
		// With a null song list no adapter or item listener is set, so the list stays empty and
		// row clicks are never delivered.
		if (mSongsList != null) {
			mSongsListAdapter = new BatchProcessSongsListAdapter(this, mSongsList);
			mBatchProcessListView.setAdapter(mSongsListAdapter);
			mBatchProcessListView.setOnItemClickListener(this);
		}
		// 初始化顶部标题
		mBatchTitle = (TextView) findViewById(R.id.local_batch_head_title);
		mBottomDelete = (TextView) findViewById(R.id.local_batch_bottom_delete);
		mBottomMove = (TextView) findViewById(R.id.local_batch_bottom_move);
		mSelectAll = (TextView) findViewById(R.id.local_batch_head_select_all);
		mComplete = (TextView) findViewById(R.id.local_batch_head_confirm);
		// 设置侦听
		mBottomDelete.setOnClickListener(this);
		mBottomMove.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_batch_head_select_all:
			// The select-all view's tag is the toggle state as text: 0 means nothing is selected
			// and 1 means all are selected. checkSelectAll also writes this tag, so row clicks and
			// this button stay in agreement.
			int tag = Integer.parseInt(v.getTag().toString());
			if (tag == 0) {// 全选
				// Rebuilding the adapter redraws every row as selected, so the selection list is
				// then replaced with all songs to match what is shown.
				updateData(true);
				v.setTag(1);
				mSelectedSongIds.clear();
				mSelectedSongIds.addAll(mSongsList);
				mSelectAll.setText(getResources().getString(R.string.local_batch_head_diselect_all));
			} else {// 全不选
				updateData(false);
				v.setTag(0);
				mSelectedSongIds.clear();
				mSelectAll.setText(getResources().getString(R.string.local_batch_head_select_all));
			}
			// 设置顶部标题
			setHeadTitleState();
			// 设置底部按钮点击效果
			setBottomButtonState();
			break;
		case R.id.local_batch_head_confirm:
			// 返回文件详情
			Intent detailsIntent = new Intent(this, FolderDetailsActivity.class);
			Bundle detailsBundle = new Bundle();
			detailsBundle.putSerializable("folder_details", mFolder);
			detailsIntent.putExtras(detailsBundle);
			startActivity(detailsIntent);
			finish();
			break;
		case R.id.local_batch_bottom_delete:
			// 歌单批量删除,这里需要判断歌单属于哪个歌单
			QMTTUser user = HelpTools.getUser(this);
			// Local rows and remote copies are removed only when a user is stored. Without one the
			// loop is skipped, but the selection is still cleared and the list reloaded.
			if (user != null) {
				for (QMTTSong song : mSelectedSongIds) {
					mDatabaseManager.deletePlaylistBySongIdAndTypeId(mFolder.getID(), song.getSongId());
					// Favourites are removed through MusicUtils. Other folders whose
					// isSystemFolder() is 1 are also removed on the server, using a response
					// handler that does nothing. Any other folder is changed only locally.
					if (mFolder.getID() == DBManager.getInstance(this).getFavouriteTypeId()) {
						MusicUtils.deleteFavoriteSong(this, song, user.getUserId());
					} else if (mFolder.isSystemFolder() == 1) {
						HttpUtils.deleteFolderSong(user.getUserId(), mFolder.getFolderID(), song.getSongId(), new AsyncHttpResponseHandler());
					}
				}
			}
			mSelectedSongIds.clear();
			setHeadTitleState();
			setBottomButtonState();
			// 重新加载数据
			reloadData();
			break;
		case R.id.local_batch_bottom_move:
			// 歌单批量移动
			Intent moveIntent = new Intent(this, MoveSongsActivity.class);
			Bundle moveBundle = new Bundle();
			// The selection list is passed as the Serializable value; MoveSongsActivity reads it
			// back under "move_songs" and the source folder under "move_from".
			moveBundle.putSerializable("move_songs", (Serializable) mSelectedSongIds);
			moveBundle.putSerializable("move_from", mFolder);
			moveIntent.putExtras(moveBundle);
			startActivity(moveIntent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row's image tag stores that row's own state, 0 for unselected or 1 for selected, so
		// a click flips just that row without rebuilding the adapter.
		ImageView selectImage = (ImageView) view.findViewById(R.id.batch_process_listitem_image);
		int tag = Integer.parseInt(selectImage.getTag().toString());
		if (tag == 0) {
			selectImage.setImageResource(R.drawable.batch_process_listitem_select);
			selectImage.setTag(1);
			// The contains checks keep the selection free of duplicates and rely on QMTTSong
			// equality.
			if (!mSelectedSongIds.contains(mSongsList.get(position)))
				mSelectedSongIds.add(mSongsList.get(position));
		} else {
			selectImage.setImageResource(R.drawable.batch_process_listitem_disselect);
			selectImage.setTag(0);
			if (mSelectedSongIds.contains(mSongsList.get(position)))
				mSelectedSongIds.remove(mSongsList.get(position));
		}
		// 设置顶部标题
		setHeadTitleState();
		// 设置底部按钮点击效果
		setBottomButtonState();
		// 判断是否是全选
		checkSelectAll();
	}

	/**
	 * With 3 songs selected, the selected-title format string is filled with 3; at zero the plain
	 * title returns.
	 */
	private void setHeadTitleState() {
		if (mSelectedSongIds.size() > 0) {
			mBatchTitle.setText(String.format(getResources().getString(R.string.local_batch_title_selected), mSelectedSongIds.size()));
		} else {
			mBatchTitle.setText(getResources().getString(R.string.local_batch_head_title_text));
		}
	}

	private void setBottomButtonState() {
		// Both buttons are selected and enabled together only while at least one song is chosen,
		// so delete and move cannot run on an empty selection.
		boolean z = (mSelectedSongIds.size() > 0 );
		mBottomDelete.setSelected(z);
		mBottomDelete.setEnabled(z);
		mBottomMove.setSelected(z);
		mBottomMove.setEnabled(z);
	}

	/**
	 * A new adapter replaces the old one instead of refreshing it, which also redraws every row
	 * from the given flag.
	 */
	private void updateData(boolean flag) {
		mSongsListAdapter = new BatchProcessSongsListAdapter(this, mSongsList);
		mSongsListAdapter.setSelectState(flag);
		mBatchProcessListView.setAdapter(mSongsListAdapter);
	}

	private void checkSelectAll() {
		// Sizes alone decide the header. With 5 songs and 5 picked, it switches to "deselect all"
		// with tag 1; with 4 picked, it switches back with tag 0.
		if (mSelectedSongIds.size() == mSongsList.size()) {
			mSelectAll.setText(getResources().getString(R.string.local_batch_head_diselect_all));
			mSelectAll.setTag(1);
		} else {
			mSelectAll.setText(getResources().getString(R.string.local_batch_head_select_all));
			mSelectAll.setTag(0);
		}
	}

	private void reloadData() {
		// Re-queries after deletion and redraws with nothing selected, matching the cleared
		// selection list.
		mSongsList = mDatabaseManager.getSongsFromPlayListByType(mFolder.getID());
		updateData(false);
	}

	// 返回到文件详情界面
	@Override
	public void onBackPressed() {
		// Mirrors the confirm button: reopens the folder details screen with the same folder and
		// closes this one.
		super.onBackPressed();
		Intent detailsIntent = new Intent(this, FolderDetailsActivity.class);
		Bundle detailsBundle = new Bundle();
		detailsBundle.putSerializable("folder_details", mFolder);
		detailsIntent.putExtras(detailsBundle);
		startActivity(detailsIntent);
		finish();
	}

}
