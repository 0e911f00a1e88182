/*
 * Backs a list of liked songs. Each row shows the song owner's avatar and nickname, the song's
 * cover, name and formatted file size, and a tag when the local database marks the song as
 * downloaded. A selection icon appears only when the adapter was built with isBatch true.
 * Selection lives in each QMTTSong's own flag: row taps, setAllSelecte and getSelectSongs all read
 * or write that flag on the songs of the list passed in, and notifyDataSetChanged makes changes
 * visible. The more icon opens a bottom menu dialog to play, download or share that row's song.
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
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的音乐
 */
public class FavoriteVoicesAdapter extends BaseAdapter {

	private final Context mContext;

	private final LayoutInflater inflater;

	/**
	 * Kept by reference, so the selection flags written here are seen through the caller's list
	 * and its song objects.
	 */
	private final List<QMTTSong> mVoices;

	/**
	 * Optional; while null, queuing a download from the menu skips the header animation but still
	 * adds the download.
	 */
	private HeadView mHead;
	
	/**
	 * Stays false with the two-argument constructor and has no setter, so it is fixed for the
	 * adapter's lifetime.
	 */
	private boolean isBatch;

	public FavoriteVoicesAdapter(Context mContext, List<QMTTSong> mVoices) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mVoices = mVoices;
	}
	
	public FavoriteVoicesAdapter(Context mContext, List<QMTTSong> mVoices,boolean isBatch) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mVoices = mVoices;
		this.isBatch = isBatch;
	}

	public void setHead(HeadView mHead) {
		this.mHead = mHead;
	}

	/**
	 * Sets every song's flag to isAll, then rebinds all rows so their icons follow; an empty list
	 * only triggers the refresh.
	 */
	public void setAllSelecte(boolean isAll) {
		for (QMTTSong qmttSong : mVoices) {
			qmttSong.setSelect(isAll);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list in list order from the songs whose flag is set; it is empty when nothing
	 * is selected.
	 */
	public List<QMTTSong> getSelectSongs(){
		List<QMTTSong> songs = new ArrayList<QMTTSong>();
		for (QMTTSong qmttSong : mVoices) {
			if(qmttSong.isSelect()){
				songs.add(qmttSong);
			}
		}
		return songs;
	}
	
	@Override
	public int getCount() {
		return mVoices.size();
	}

	@Override
	public Object getItem(int position) {
		return mVoices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the song id, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_fav_voice_parent_item,
					null);
			holder = new ParentViewHolder();
			holder.favVoiceParentItemIcon = (QMTTImageView) convertView
					.findViewById(R.id.favVoiceParentItemIcon);
			holder.favVoiceParentItemName = (TextView) convertView
					.findViewById(R.id.favVoiceParentItemName);
			holder.favVoiceParentItemMore = (ImageView) convertView
					.findViewById(R.id.favVoiceParentItemMore);
			holder.favVoiceParentItemBatch = (ImageView) convertView
					.findViewById(R.id.favVoiceParentItemBatch);
			holder.favVoiceParentItemDivider = convertView
					.findViewById(R.id.favVoiceParentItemDivider);
			holder.favVoiceChildItemIcon = (QMTTImageView) convertView
					.findViewById(R.id.favVoiceChildItemIcon);
			holder.favVoiceChildItemTag = (ImageView) convertView
					.findViewById(R.id.favVoiceChildItemTag);
			holder.favVoiceChildItemName = (TextView) convertView
					.findViewById(R.id.favVoiceChildItemName);
			holder.favVoiceChildItemSize = (TextView) convertView
					.findViewById(R.id.favVoiceChildItemSize);
			
			// Visibility is decided only when a row is inflated; recycled rows keep it, which
			// holds because isBatch never changes.
			if(isBatch){
				holder.favVoiceParentItemBatch.setVisibility(View.VISIBLE);
			}else{
				holder.favVoiceParentItemBatch.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}

		final QMTTSong song = (QMTTSong) getItem(position);
		QMTTUser user = song.getUser();
		// An empty avatar falls back to a bundled drawable; otherwise a round image is loaded at
		// 38dp converted to pixels.
		if (HelpTools.isStrEmpty(user.getAvatar())) {
			holder.favVoiceParentItemIcon
					.setImageResource(R.drawable.improve_userinfo_icon);
		} else {
			holder.favVoiceParentItemIcon.setRoundImageUrl(user.getAvatar(),
					HelpTools.dip2px(mContext, 38));
		}
		holder.favVoiceParentItemName.setText(user.getNickname());
		// Set on every bind because a recycled row may still show the previous song's selection
		// state.
		if(song.isSelect()){
			holder.favVoiceParentItemBatch
			.setImageResource(R.drawable.batch_process_listitem_select);
		}else{
			holder.favVoiceParentItemBatch
			.setImageResource(R.drawable.batch_process_listitem_disselect);
		}
		// Runs a database lookup for each bind, keyed by the song id.
		if (DBManager.getInstance(mContext).checkIsDownload(song.getSongId())) {
			holder.favVoiceChildItemTag.setVisibility(View.VISIBLE);
		} else {
			holder.favVoiceChildItemTag.setVisibility(View.GONE);
		}

		// Only the first row hides its divider, and INVISIBLE keeps its space so row heights stay
		// equal.
		if (position == 0) {
			holder.favVoiceParentItemDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.favVoiceParentItemDivider.setVisibility(View.VISIBLE);
		}

		holder.favVoiceChildItemIcon.setRoundImageUrlWithoutDefault(
				song.getMiddleImg(), 0);
		holder.favVoiceChildItemName.setText(song.getSongName());
		holder.favVoiceChildItemSize.setText(HelpTools.formatSize(song
				.getSongFileSize()));

		// Listeners are recreated on each bind so they capture this row's song. A tap toggles
		// the flag.
		holder.favVoiceParentItemBatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				song.setSelect(!song.isSelect());
				notifyDataSetChanged();
			}
		});
		
		holder.favVoiceParentItemMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAndShowDialog(song);
			}
		});

		return convertView;
	}

	/**
	 * A new menu is built on each tap. Its window gravity, animation, padding and width are set
	 * before show() so it opens as a full-width sheet at the bottom.
	 */
	private void createAndShowDialog(final QMTTSong song) {
		final QMTTMenu mMenu = new QMTTMenu(mContext);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);// dialog无title
		mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu,
				null));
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
		mMenu.setMenuEnabled(true, true, true, false);

		mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QMTTApplication.mRecordServiceManager.playById(song.getSongId());
				mMenu.dismiss();
			}
		});
		
		mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header animation runs before the download is added; if addNewDownload throws
				// DbException, the trace is printed and the menu stays open.
				try {
					if (mHead != null) {
						mHead.showHeadStateAnim(
								R.drawable.icon_head_success,
								R.color.pink,
								mContext.getResources().getString(
										R.string.wifi_dialog_add_to_download_queue));
					}
					DownloadService.getDownloadManager(mContext)
							.addNewDownload(song, true, true, null);
					mMenu.dismiss();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});

		mMenu.setThirdMenuItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QMTTShareMenu share = new QMTTShareMenu(mContext,
						1, song);
				share.showDialog();
				mMenu.dismiss();
			}
		});

		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The cast requires mContext to be an Activity; any other Context throws
		// ClassCastException here.
		lp.width = HelpTools.getPhoneWidthAndHeight((Activity) mContext)[0];// 设置宽度
		window.setAttributes(lp);
		mMenu.show();

	}

	/**
	 * Holds the row's views found once at inflation; it is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	private class ParentViewHolder {
		public QMTTImageView favVoiceParentItemIcon;
		public TextView favVoiceParentItemName;
		public ImageView favVoiceParentItemMore;
		public ImageView favVoiceParentItemBatch;
		public View favVoiceParentItemDivider;
		public QMTTImageView favVoiceChildItemIcon;
		public ImageView favVoiceChildItemTag;
		public TextView favVoiceChildItemName;
		public TextView favVoiceChildItemSize;
	}

}
