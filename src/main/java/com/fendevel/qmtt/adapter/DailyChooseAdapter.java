/*
 * Shows the daily picks as a numbered song list and handles each song's pop-up menu for play,
 * download and share. getView marks the row whose song id matches the playing service's current
 * song, animating its icon only while the state is MPS_PLAYING. A tap on a row's more icon opens a
 * bottom menu that is built once and reused. The menu reports its item clicks back to this
 * adapter's onClick, and each action reads the menu's current song. The download path needs a
 * login, and its result is shown on the shared HeadView, either directly or through
 * ControlDialog's callback.
 */
package com.fendevel.qmtt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.ControlDialog;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.interfaces.IOnDialogButtonClickInterface;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;
import com.fendevel.qmtt.view.QMTTSongView;

import java.util.List;

/**
 * One onClick serves both the rows' more icons and the menu's items, dispatching on the view id;
 * the adapter also receives ControlDialog's result.
 */
public class DailyChooseAdapter extends BaseAdapter implements
		View.OnClickListener, IOnDialogButtonClickInterface {
	private final LayoutInflater mInflater;
	private final List<QMTTSong> mData;
	private final Context mContext;
	/**
	 * A new dialog is built each time a download needs confirmation, with this adapter as its
	 * button callback.
	 */
	private ControlDialog mDialog;
	private HeadView mHead;
	/**
	 * Built on the first tap of a more icon and reused after that; the menu actions read the song
	 * it currently holds.
	 */
	private QMTTMenu mMenu;
	private QMTTShareMenu mShareMenu;

	/**
	 * The list is kept by reference, so the caller's changes show after notifyDataSetChanged;
	 * headView displays the success and failure banners.
	 */
	public DailyChooseAdapter(Context context, HeadView headView,
			List<QMTTSong> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mContext = context;
		mHead = headView;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_store_daily_choosen_listitem, null);
			holder = new ViewHolder();

			holder.mDailyChooseText = (QMTTSongView) convertView
					.findViewById(R.id.store_daily_listitem_content);

			holder.mDailyChooseMore = (ImageView) convertView
					.findViewById(R.id.store_daily_listitem_more);

			holder.displayingIcon = (QMTTAnimView) convertView
					.findViewById(R.id.daily_choose_displaying);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getCurMusic is checked for null first, since no song may be loaded; the match is by song
		// id.
		if (QMTTApplication.mPlayingServiceManager.getCurMusic() != null
				&& QMTTApplication.mPlayingServiceManager.getCurMusic()
						.getSongId() == mData.get(position).getSongId()) {
			holder.displayingIcon.setVisibility(View.VISIBLE);
			// 2 = playing
			if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				holder.displayingIcon.startDisplayAnimation();
			} else {
				holder.displayingIcon.stopDisplayAnimation();
			}
			holder.mDailyChooseText.setTextColor(mContext.getResources().getColor(
					R.color.bottom_tab_text_press));
		} else {
			holder.displayingIcon.setVisibility(View.INVISIBLE);
			holder.displayingIcon.stopDisplayAnimation();
			holder.mDailyChooseText.setTextColor(mContext.getResources().getColor(
					R.color.baby_space_middle_text_color));
		}

		holder.mDailyChooseText.setSong(mData.get(position));
		// Rows are numbered from 1: position 0 shows "1" and four spaces before the song name.
		holder.mDailyChooseText.setText(position + 1 + "    "
				+ mData.get(position).getSongName());
		// The song travels in the icon's tag, and the more case in onClick reads it back.
		holder.mDailyChooseMore.setTag(mData.get(position));
		holder.mDailyChooseMore.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			// 播放
			case R.id.menu_first:

				MusicUtils.playSong(mContext, mData, mMenu.getSong());

				mMenu.dismiss();
				break;
			// 下载
			case R.id.menu_second:
				// Without a login the menu closes and nothing is queued; checkIsLogin is passed
				// the prompt text.
				if (!HelpTools
						.checkIsLogin(
								mContext,
								mContext.getResources().getString(
										R.string.login_for_download))) {
					mMenu.dismiss();
					return;
				}
				// When getNetworkType returns 1, the song is queued at once. Any other value goes
				// through the confirmation dialog, unless the song is already downloaded.
				if (HelpTools.getNetworkType(mContext) == 1) {

					// A song counts as downloaded only when the file exists and DBManager has it
					// recorded; if either is missing, the song can be queued again.
					if (HelpTools.isFileExists(mMenu.getSong()
							.getSongFileUrl())
							&& DBManager.getInstance(mContext)
									.checkIsDownload(mMenu.getSong().getSongId())) {
						mHead.showHeadStateAnim(
								R.drawable.icon_head_failure,
								R.color.head_failure_bg,
								mContext.getResources().getString(
										R.string.file_downloaded_yet));
					} else {
						DownloadService
								.getDownloadManager(mContext)
								.addNewDownload(mMenu.getSong(), true, true,null);
						mHead.showHeadStateAnim(
								R.drawable.icon_head_success,
								R.color.bottom_tab_text_press,
								mContext.getResources()
										.getString(
												R.string.wifi_dialog_add_to_download_queue));
					}

				} else {
					if(HelpTools.isFileExists(mMenu.getSong()
							.getSongFileUrl())
							&& DBManager.getInstance(mContext)
									.checkIsDownload(mMenu.getSong().getSongId())){
						mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.bottom_tab_text_press, mContext.getResources().getString(R.string.wifi_dialog_add_to_download_queue));
						break;
					}else{
						mDialog = new ControlDialog(mContext, R.style.MyDialog,
								this);
						// 1 = single song download
						mDialog.setDownloadType(1);
						mDialog.setSingleSongData(mMenu.getSong());
						mDialog.show();
					}
				}
				mMenu.dismiss();
				break;
			// 分享
			case R.id.menu_third:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				mShareMenu = new QMTTShareMenu(mContext, 1, mMenu.getSong());
				mShareMenu.showDialog();
				break;
			// 更多
			case R.id.store_daily_listitem_more:
				QMTTSong song = (QMTTSong) v.getTag();
				createAndShowDialog(song);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the menu window once, then on each call sets the menu's song, its three item labels
	 * and icons, and the fourth item disabled, and shows it. The click listener and the full-width
	 * layout are applied after show().
	 */
	private void createAndShowDialog(QMTTSong song) {

		if (mMenu == null) {
			mMenu = new QMTTMenu(mContext);
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
			mMenu.setContentView(mInflater.inflate(
					R.layout.view_new_songs_menu, null));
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

		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is element 0 of the array from getPhoneWidthAndHeight; the cast requires
		// mContext to be an Activity.
		lp.width = HelpTools.getPhoneWidthAndHeight((Activity) mContext)[0]; // 横向全屏
		window.setAttributes(lp);
	}

	class ViewHolder {
		private QMTTSongView mDailyChooseText;
		private ImageView mDailyChooseMore;
		private QMTTAnimView displayingIcon;
	}

	@Override
	public void onDialogButtonClick(boolean isSuccessful, String content) {
		if (isSuccessful)
			mHead.showHeadStateAnim(R.drawable.icon_head_success,
					R.color.bottom_tab_text_press, content);
		else
			mHead.showHeadStateAnim(R.drawable.icon_head_failure,
					R.color.head_failure_bg, content);
	}

}
