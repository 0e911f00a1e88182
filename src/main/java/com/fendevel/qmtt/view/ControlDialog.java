/*
 * Shows a dialog that asks the user to confirm a download or a listen and then carries it out. The
 * caller first picks a mode with setDownloadType, then supplies a single song, a song list or a
 * paused download through the setters. A button click routes through onClick: the first button
 * runs the mode's main action via checkAndExcute, and the second button queues downloads via
 * addDownloadToQueue after a login check. Download results are reported back through the
 * IOnDialogButtonClickInterface passed to the constructor, with a message naming the queued song
 * or the count of queued songs.
 */
package com.fendevel.qmtt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.DownloadInfo;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;

import java.util.List;

public class ControlDialog implements View.OnClickListener {

	public static final int DOWNLOAD_TYPE_SINGLE = 1;
	public static final int DOWNLOAD_TYPE_LIST = 2;

	public static final int AUDITION_TYPE_SINGLE = 3;
	public static final int AUDITION_TYPE_LIST = 4;

	public static final int DOWNLOAD_RESUME = 5;

	private Context mContext;
	private AlertDialog mDialog;
	private TextView mFirstButton;
	private TextView mSecondButton;
	private TextView mThirdButton;
	private TextView mDialogTips;
	private TextView mContent;
	private IOnDialogButtonClickInterface mDialogClick;
	private View mSecondViewDivider;

	/**
	 * 用以表明当前的下载按钮逻辑
	 */
	private int mExcuteType = 0;

	/**
	 * 单曲下载
	 */
	private QMTTSong mSingleSong;
	/**
	 * 多首下载或者试听
	 */
	private List<QMTTSong> mMultiSongs;
	/**
	 * 下载执行
	 */
	private DownloadInfo mDownloadInfo;

	/**
	 * Builds and immediately shows the dialog, so constructing one puts it on screen.
	 */
	public ControlDialog(Context context, int theme,
			IOnDialogButtonClickInterface dialogClick) {
		mContext = context;
		mDialogClick = dialogClick;
		init();
	}

	/**
	 * The dialog is shown before its content is replaced, so the custom layout is installed after
	 * the AlertDialog has built its own. The tips label and the content label both look up the
	 * same view id, so setContentText and setDownloadType write to one TextView.
	 */
	private void init() {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.show();
		}
		mDialog.setContentView(R.layout.view_activate_control_dialog);
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.view_activate_control_dialog);

		mDialogTips = (TextView) window
				.findViewById(R.id.system_control_dialog_content_text);
		mFirstButton = (TextView) window
				.findViewById(R.id.system_control_dialog_first_button);
		mSecondButton = (TextView) window
				.findViewById(R.id.system_control_dialog_second_button);
		mSecondViewDivider = window
				.findViewById(R.id.system_control_dialog_second_divider);
		mThirdButton = (TextView) window
				.findViewById(R.id.system_control_dialog_third_button);
		mContent = (TextView) window
				.findViewById(R.id.system_control_dialog_content_text);

		mFirstButton.setOnClickListener(this);
		mSecondButton.setOnClickListener(this);
		mThirdButton.setOnClickListener(this);
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setContentText(String text) {
		mContent.setText(text);
	}

	public void setFirstButtonText(String text) {
		mFirstButton.setText(text);
	}

	/**
	 * Non-empty text makes the button and its divider visible; null or empty text only clears the
	 * label and leaves their visibility as it was.
	 */
	public void setSecondButtonText(String text) {
		if (text != null && text.length() > 0) {
			mSecondButton.setVisibility(View.VISIBLE);
			mSecondViewDivider.setVisibility(View.VISIBLE);
		}
		mSecondButton.setText(text);
	}

	public void setThirdButtonText(String text) {
		mThirdButton.setText(text);
	}

	/**
	 * 设定逻辑类型，并设定对应的提示信息
	 */
	public void setDownloadType(int type) {
		// Download modes show the second button and listen modes hide it. DOWNLOAD_RESUME and
		// unknown values change no text or visibility but are still stored as the mode.
		switch (type) {
		case DOWNLOAD_TYPE_SINGLE:
		case DOWNLOAD_TYPE_LIST:
			mDialogTips.setText(mContext.getResources().getString(
					R.string.network_management_tips_download));
			mFirstButton.setText(mContext.getResources().getString(
					R.string.network_management_download));
			mSecondButton.setVisibility(View.VISIBLE);

			break;
		case AUDITION_TYPE_SINGLE:
		case AUDITION_TYPE_LIST:
			mDialogTips.setText(mContext.getResources().getString(
					R.string.network_management_tips_listen));
			mFirstButton.setText(mContext.getResources().getString(
					R.string.network_management_listen));
			mSecondButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		mExcuteType = type;
	}

	/**
	 * 当按钮触发单曲操作时，设置当前的歌的对象
	 * 
	 * @param song
	 */
	public void setSingleSongData(QMTTSong song) {
		// A null argument is ignored, so the song from an earlier call stays in place.
		if (song != null) {
			mSingleSong = song;
		}
	}

	/**
	 * 当按钮触发的是多首的操作，传入的是当前播放的列表
	 * 
	 * @param songs
	 */
	public void setMultiSongDatas(List<QMTTSong> songs) {
		// Null or empty lists are ignored and keep the earlier list.
		if (songs != null && songs.size() > 0) {
			mMultiSongs = songs;
		}
	}

	/**
	 * 继续下载时，设置下载对象
	 * 
	 * @param item
	 */
	public void setDownloadingItem(DownloadInfo item) {
		if (item != null) {
			mDownloadInfo = item;
		}
	}

	@Override
	public void onClick(View v) {
		// The first button closes the dialog before acting. The second button stays open when the
		// login check fails, because the early return skips the final dismiss. The third button
		// only closes the dialog. The extra dismiss after the first button is harmless, since
		// dismiss checks isShowing.
		switch (v.getId()) {
		case R.id.system_control_dialog_first_button:
			dismiss();
			checkAndExcute();
			break;
		case R.id.system_control_dialog_second_button:
			if (Tools.checkLoginForDownload(mContext, 1)) {
				addDownloadToQueue();
			} else {
				return;
			}
			break;
		case R.id.system_control_dialog_third_button:

			break;
		default:
			break;
		}
		dismiss();
	}

	private void checkAndExcute() {
		switch (mExcuteType) {
		case DOWNLOAD_TYPE_SINGLE:
			singleDownload();
			break;
		case DOWNLOAD_TYPE_LIST:
			multiDownload();
			break;
		case AUDITION_TYPE_SINGLE:
		case AUDITION_TYPE_LIST:
			// Listening needs the song list; it plays the explicitly set song, or else the first
			// list entry. Radio playback is paused first, then the list is loaded into the music
			// service and the chosen song is played by id.
			if (mMultiSongs != null) {
				QMTTSong selectSong = null;
				if (mSingleSong == null) {
					selectSong = mMultiSongs.get(0);
				} else {
					selectSong = mSingleSong;
				}
				// 2 表示电台正在播放
				if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
					QMTTApplication.mRadioServiceManager.pause();
				}
				QMTTApplication.mServiceManager.refreshMusicList(mMultiSongs);
				QMTTApplication.mServiceManager
						.playById(selectSong.getSongId());
			}
			break;
		case DOWNLOAD_RESUME:
			// Resumes the stored download, and does nothing when no DownloadInfo was set. A
			// database error is only printed.
			if (mDownloadInfo != null) {
				try {
					DownloadService.getDownloadManager(mContext)
							.resumeDownload(mDownloadInfo, null);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Only the two download modes queue anything here, so for listen or resume modes the second
	 * button just closes the dialog.
	 */
	private void addDownloadToQueue() {
		switch (mExcuteType) {
		case DOWNLOAD_TYPE_SINGLE:
			singleDownload();
			break;
		case DOWNLOAD_TYPE_LIST:
			multiDownload();
			break;
		default:
			break;
		}
	}

	private void singleDownload() {
		// After the add attempt, the listener is called with true and the "added to download
		// queue" text.
		if (mSingleSong != null) {
			try {
				DownloadService.getDownloadManager(mContext).addNewDownload(
						mSingleSong, true, true, null);
			} catch (DbException e) {
				e.printStackTrace();
			}
			mDialogClick.onDialogButtonClick(true, mContext.getResources()
					.getString(R.string.wifi_dialog_add_to_download_queue));
		}
	}

	private void multiDownload() {
		if (mMultiSongs == null || mMultiSongs.size() == 0) {
			return;
		}
		// Each song is added on its own, so a database error on one song is printed and the loop
		// moves on to the rest. The message is then formatted with the list size; for example, 5
		// songs puts 5 into the string.
		for (int i = 0; i < mMultiSongs.size(); i++) {
			try {
				DownloadService.getDownloadManager(mContext).addNewDownload(
						mMultiSongs.get(i), true, true, null);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		mDialogClick
				.onDialogButtonClick(
						true,
						String.format(
								mContext.getResources().getString(
										R.string.wifi_dialog_add_multi_to_download_queue),
								mMultiSongs.size()));
	}

}
