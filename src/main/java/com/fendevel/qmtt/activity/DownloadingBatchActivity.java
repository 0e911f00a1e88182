/*
 * Lets the user select some or all in-progress downloads and delete them after confirmation. It
 * works on mDownloadInfoList, a copy of the manager's list taken at start, while
 * mSelectedDownloadInfos holds the chosen entries. The select-all button and each row image carry
 * a 0/1 tag marking their state. Each selection change refreshes the title, the delete button and
 * the select-all label. A confirmed delete removes matching entries from the manager and then
 * re-copies its list.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.DownloadingBatchAdapter;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载的批量处理页面
 */
public class DownloadingBatchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mBatchProcessListview;

	private TextView mBatchTitle;

	private TextView mBottomDelete;

	private TextView mSelectAll;

	private TextView mComplete;

	private DownloadManager mDownloadManager;

	private DownloadingBatchAdapter mDownloadBatchListAdapter;

	private QMTTDialog mConfirmDialog;

	private List<DownloadInfo> mSelectedDownloadInfos;

	/**
	 * Indexed by list view position in onItemClick; it only changes when reloadData re-copies the
	 * manager's list.
	 */
	private final List<DownloadInfo> mDownloadInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloading_batch);
		init();
	}

	private void init() {
		mBatchProcessListview = (ListView) findViewById(R.id.downloading_batch_songs_list);
		mBatchTitle = (TextView) findViewById(R.id.downloading_batch_head_title);
		mBottomDelete = (TextView) findViewById(R.id.downloading_batch_bottom_delete);
		mSelectAll = (TextView) findViewById(R.id.downloading_batch_head_select_all);
		mComplete = (TextView) findViewById(R.id.downloading_batch_head_confirm);
		mDownloadManager = DownloadService.getDownloadManager(this);
		mDownloadInfoList.addAll(mDownloadManager.getDownloadInfoList());
		mDownloadBatchListAdapter = new DownloadingBatchAdapter(DownloadingBatchActivity.this, mDownloadInfoList);
		mBatchProcessListview.setAdapter(mDownloadBatchListAdapter);
		mSelectedDownloadInfos = new ArrayList<>();
		mBatchProcessListview.setOnItemClickListener(this);
		mSelectAll.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mBottomDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.downloading_batch_head_select_all:
				// The view's tag must hold 0 or 1: 0 selects everything and sets 1, while 1 clears
				// the selection and sets 0.
				int tag = Integer.parseInt(v.getTag().toString());
				if(tag == 0) {
					updateData(true);
					v.setTag(1);
					mSelectedDownloadInfos.clear();
					mSelectedDownloadInfos.addAll(mDownloadInfoList);
					mSelectAll.setText(getResources().getString(R.string.local_batch_head_diselect_all));
				} else {
					updateData(false);
					v.setTag(0);
					mSelectedDownloadInfos.clear();
					mSelectAll.setText(getResources().getString(R.string.local_batch_head_select_all));
				}
				setHeadTitleState();
				setBottomButtonState();
				break;
			case R.id.downloading_batch_head_confirm:
				finish();
				break;
			case R.id.downloading_batch_bottom_delete:
				createAndShowDeleteDialog();
				break;
			case R.id.btn_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.btn_ok:
				// Entries are matched by song file URL, because the selection holds entries from
				// the copied list rather than the manager's own.
				for(int i = 0; i < mSelectedDownloadInfos.size(); i++) {
					try {
						// The count is re-read on each pass, so the bound follows the manager's
						// list as removeDownload shrinks it.
						for(int j = 0; j < mDownloadManager.getDownloadInfoListCount(); j++) {
							if(mDownloadManager.getDownloadInfoList().get(j).getSongFileUrl().equals(mSelectedDownloadInfos.get(i).getSongFileUrl())) {
								mDownloadManager.removeDownload(j);
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				mSelectedDownloadInfos.clear();
				setHeadTitleState();
				setBottomButtonState();
				// Re-copies the manager's list and rebuilds the adapter with no row marked, so
				// removed rows disappear from the screen.
				reloadData();
				mConfirmDialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 创建和显示删除警告框
	 */
	private void createAndShowDeleteDialog() {
		// A new dialog is built on each delete tap; both of its buttons report to onClick, which
		// handles btn_ok and btn_cancel.
		mConfirmDialog = new QMTTDialog(this);
		// 确定删除
		mConfirmDialog.setPositiveButtonListener(this);
		// 取消删除
		mConfirmDialog.setNegativeButtonListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		ImageView selectImage = (ImageView) view
				.findViewById(R.id.batch_process_listitem_image);
		// The row image's tag is 0 for unselected and 1 for selected; the contains checks keep the
		// selection free of duplicates.
		int tag = Integer.parseInt(selectImage.getTag().toString());
		if (tag == 0) {
			selectImage.setImageResource(R.drawable.batch_process_listitem_select);
			selectImage.setTag(1);
			if (!mSelectedDownloadInfos.contains(mDownloadInfoList.get(position))) {
				mSelectedDownloadInfos.add(mDownloadInfoList.get(position));
			}
		} else {
			selectImage.setImageResource(R.drawable.batch_process_listitem_disselect);
			selectImage.setTag(0);
			if (mSelectedDownloadInfos.contains(mDownloadInfoList.get(position))) {
				mSelectedDownloadInfos.remove(mDownloadInfoList.get(position));
			}
		}
		setHeadTitleState();
		setBottomButtonState();
		checkSelectAll();
	}

	/**
	 * 刷新数据
	 */
	private void updateData(boolean flag) {
		// Replaces the adapter rather than updating it, with every row marked selected or
		// unselected as flag says.
		mDownloadBatchListAdapter = new DownloadingBatchAdapter(this, mDownloadInfoList);
		mDownloadBatchListAdapter.setSelectState(flag);
		mBatchProcessListview.setAdapter(mDownloadBatchListAdapter);
		mDownloadBatchListAdapter.notifyDataSetChanged();
	}

	/**
	 * 检测全选按钮
	 */
	private void checkSelectAll() {
		// Equal sizes switch the button to deselect-all with tag 1; e.g. 4 rows with 4 selected
		// give tag 1, and 3 selected give tag 0. An empty list with nothing selected also counts
		// as equal and shows deselect-all.
		if (mSelectedDownloadInfos.size() == mDownloadInfoList
				.size()) {
			mSelectAll.setText(getResources().getString(
					R.string.local_batch_head_diselect_all));
			mSelectAll.setTag(1);
		} else {
			mSelectAll.setText(getResources().getString(
					R.string.local_batch_head_select_all));
			mSelectAll.setTag(0);
		}
	}

	/**
	 * 设置头部标题的状态
	 */
	private void setHeadTitleState() {
		// With 2 selected, the title is the selected-count string formatted with 2; with none it
		// falls back to the plain title.
		if (mSelectedDownloadInfos.size() > 0) {
			mBatchTitle.setText(String.format(getResources().getString(
					R.string.local_batch_title_selected), mSelectedDownloadInfos.size()));
		} else {
			mBatchTitle.setText(getResources().getString(R.string.local_batch_head_title_text));
		}
	}

	/**
	 * 设置底部按钮的状态
	 */
	private void setBottomButtonState() {
		// Delete is enabled and highlighted only while at least one entry is selected.
		boolean z = mSelectedDownloadInfos.size() > 0;
		mBottomDelete.setSelected(z);
		mBottomDelete.setEnabled(z);
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		mDownloadInfoList.clear();
		mDownloadInfoList.addAll(mDownloadManager.getDownloadInfoList());
		updateData(false);
	}
}
