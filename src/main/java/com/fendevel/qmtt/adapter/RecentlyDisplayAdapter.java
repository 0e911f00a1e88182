/*
 * Binds recently played entries to list rows showing name, introduction text and formatted size. A
 * downloaded icon appears only when the entry's file exists and the database marks it as
 * downloaded. The row whose real song id matches the playing service's current music is
 * highlighted, and its animation runs only while the service reports the playing state. After
 * registerBroadcastReceiver, each music broadcast rebinds all rows and starts or stops the
 * optional header's animation from the intent's play state. A shared click listener on each more
 * icon finds its entry through the icon's tag.
 */
package com.fendevel.qmtt.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTSongView;

import java.util.List;

/**
 * 最近播放的adapter
 * 
 */
public class RecentlyDisplayAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	private final Context mContext;
	private HeadView mHead;
	private final List<RecentlyDisplay> mDisplayData;

	/**
	 * Shared by all rows and null until setOnAccessIconClickListener; each row puts its entry in
	 * the more icon's tag so the listener can tell rows apart.
	 */
	private View.OnClickListener mAccessListener;

	public RecentlyDisplayAdapter(Context context, List<RecentlyDisplay> displays) {
		mInflater = LayoutInflater.from(context);
		this.mDisplayData = displays;
		this.mContext = context;
	}

	public void setHead(HeadView mHead) {
		this.mHead = mHead;
	}

	@Override
	public int getCount() {
		return mDisplayData.size();
	}

	@Override
	public Object getItem(int position) {
		return mDisplayData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up again on every bind, and the holder is stored as the tag at the end
		// of this method.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_new_songs_listitem, null);
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.songsName = (QMTTSongView) convertView.findViewById(R.id.new_songs_listitem_name);
		holder.songsPlayCount = (TextView) convertView.findViewById(R.id.new_songs_listitem_playcount);
		holder.more = (ImageView) convertView.findViewById(R.id.new_songs_listitem_more);
		holder.songsType = (TextView) convertView.findViewById(R.id.new_songs_listitem_type);
		holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.new_songs_listitem_downloaded_icon);
		holder.displayingIcon = (QMTTAnimView) convertView.findViewById(R.id.new_songs_displaying);

		holder.more.setTag(mDisplayData.get(position));
		holder.more.setOnClickListener(mAccessListener);

		holder.songsName.setText(mDisplayData.get(position).getSongName());
		holder.songsPlayCount.setText(mDisplayData.get(position).getSongIntroduce());
		holder.songsType.setText(HelpTools.formatSize(mDisplayData.get(position).getSongSize()));

		// Both checks must pass: a database record whose file has since been removed shows no
		// icon.
		if (HelpTools.isFileExists(mDisplayData.get(position).getSongFilePath()) == true
				&& DBManager.getInstance(mContext).checkIsDownload((mDisplayData.get(position).getSongRealId())) == true) {
			holder.downloadedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.downloadedIcon.setVisibility(View.GONE);
		}

		// Matches the current music's song id against getSongRealId, the same id used for the
		// download lookup.
		if (QMTTApplication.mPlayingServiceManager.getCurMusic() != null
				&& QMTTApplication.mPlayingServiceManager.getCurMusic().getSongId() == mDisplayData.get(position)
						.getSongRealId()) {
			holder.displayingIcon.setVisibility(View.VISIBLE);
			// 2 = playing
			if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				holder.displayingIcon.startDisplayAnimation();
			} else {
				holder.displayingIcon.stopDisplayAnimation();
			}
			holder.songsName.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_text_press));
			holder.songsPlayCount.setTextColor(mContext.getResources().getColor(
					R.color.songs_listitem_displaying_color));
			holder.songsType.setTextColor(mContext.getResources().getColor(R.color.songs_listitem_displaying_color));
		} else {
			// Stopped explicitly because a recycled row may still be animating for the entry it
			// showed before.
			holder.displayingIcon.setVisibility(View.INVISIBLE);
			holder.displayingIcon.stopDisplayAnimation();
			holder.songsName.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_text_color));
			holder.songsPlayCount.setTextColor(mContext.getResources().getColor(
					R.color.baby_space_middle_count_text_color));
			holder.songsType.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_count_text_color));
		}

		convertView.setTag(holder);
		return convertView;
	}

	private class ViewHolder {
		QMTTSongView songsName;
		TextView songsPlayCount;
		ImageView more;
		TextView songsType;
		ImageView downloadedIcon;
		QMTTAnimView displayingIcon;
	}

	public void setOnAccessIconClickListener(View.OnClickListener l) {
		this.mAccessListener = l;
	}

	private MusicPlayBroadcast mPlayReceiver;

	/**
	 * The null check keeps repeated calls from registering a second receiver; registration goes
	 * through AppManager rather than the Context directly.
	 */
	public void registerBroadcastReceiver() {

		if (mPlayReceiver == null) {
			mPlayReceiver = new MusicPlayBroadcast();
			IntentFilter intent = new IntentFilter("com.fendevel.music.broadcast");
			intent.addAction("com.fendevel.music.broadcast");
			AppManager.getInstance().addBroadcastReceiver(mContext, mPlayReceiver, intent);
		}
	}

	/**
	 * Errors are printed and swallowed. mPlayReceiver is cleared, so a later
	 * registerBroadcastReceiver call registers again.
	 */
	public void unregisterBroadcastReceiver() {
		try {
			AppManager.getInstance().removeBroadcastReceiver(mContext, mPlayReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPlayReceiver = null;
	}

	private class MusicPlayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rows are rebound first so their playing icons follow the new state. A missing
			// PLAY_STATE_NAME extra reads as -1 and falls into the stop branch.
			if (intent.getAction().equals("com.fendevel.music.broadcast")) {
				notifyDataSetChanged();
				if (mHead != null) {
					if ((intent.getIntExtra("PLAY_STATE_NAME", -1)) == Constant.MPS_PLAYING) {
						mHead.startDisplayAnimation();
					} else {
						mHead.stopDisplayAnimation();
					}
				}
			}
		}
	}
}
