/*
 * Binds searched songs to rows showing the name and a type line, marking the row whose song id
 * matches the playing service's current music. That row gets highlight colors and an animation
 * that runs only in the playing state; other rows get their animation stopped and default colors.
 * registerBroadcastReceiver attaches a receiver on the Context that rebinds all rows on each music
 * broadcast. A shared more-icon listener reads the song from the icon's tag.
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

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.QMTTAnimView;

import java.util.List;

/**
 * 搜索结果中歌曲的adapter
 * 
 */
public class SongsSearchResultAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;

	private final Context mContext;
	private List<QMTTSong> mSongsList;

	private View.OnClickListener mAccessListener;

	public SongsSearchResultAdapter(Context context, List<QMTTSong> data) {
		mInflater = LayoutInflater.from(context);
		this.mSongsList = data;
		this.mContext = context;
	}

	public int getCount() {
		return mSongsList.size();
	}

	public Object getItem(int position) {
		return mSongsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_songs_results_listitem, null);
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up on every bind; the holder is stored as the tag at the end so
		// recycled rows reuse it.
		holder.songsName = (TextView) convertView.findViewById(R.id.search_result_song_listitem_name);
		holder.songsIntroduce = (TextView) convertView.findViewById(R.id.search_result_song_listitem_introduce);
		holder.more = (ImageView) convertView.findViewById(R.id.search_result_songs_more);
		holder.displaying = (QMTTAnimView) convertView.findViewById(R.id.search_result_song_displaying);

		holder.songsName.setText(mSongsList.get(position).getSongName());
		// Shows getSongTypeName, or getShowTypeStr when the type name is empty.
		holder.songsIntroduce.setText(HelpTools.isStrEmpty(mSongsList.get(position).getSongTypeName()) ? mSongsList
				.get(position).getShowTypeStr() : mSongsList.get(position).getSongTypeName());

		// With no listener set, the more icon gets neither a listener nor a tag, so taps do
		// nothing.
		if (mAccessListener != null) {
			holder.more.setOnClickListener(mAccessListener);
			holder.more.setTag(mSongsList.get(position));
		}

		// Compares by getSongId; a null current music leaves every row in the non-playing branch.
		if (QMTTApplication.mPlayingServiceManager.getCurMusic() != null
				&& QMTTApplication.mPlayingServiceManager.getCurMusic().getSongId() == mSongsList.get(position)
						.getSongId()) {
			holder.displaying.setVisibility(View.VISIBLE);
			// 2 = playing
			if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
				holder.displaying.startDisplayAnimation();
			} else {
				holder.displaying.stopDisplayAnimation();
			}
			holder.songsName.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_text_press));
			holder.songsIntroduce.setTextColor(mContext.getResources().getColor(R.color.songs_listitem_displaying_color));
		} else {
			// Stopped explicitly because a recycled row may still be animating for the song it
			// showed before.
			holder.displaying.setVisibility(View.INVISIBLE);
			holder.displaying.stopDisplayAnimation();
			holder.songsName.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_text_color));
			holder.songsIntroduce.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_count_text_color));
		}
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView songsName;
		TextView songsIntroduce;
		ImageView more;
		QMTTAnimView displaying;
	}

	public void setOnAccessIconClickListener(View.OnClickListener l) {
		this.mAccessListener = l;
	}

	private MusicPlayBroadcast mPlayReceiver;

	/**
	 * Registers directly on mContext, and the null check prevents a second registration.
	 */
	public void registerBroadcastReceiver() {
		if (mPlayReceiver == null) {
			mPlayReceiver = new MusicPlayBroadcast();
			IntentFilter intent = new IntentFilter("com.fendevel.music.broadcast");
			intent.addAction("com.fendevel.music.broadcast");
			mContext.registerReceiver(mPlayReceiver, intent);
		}
	}

	/**
	 * Errors are printed and swallowed. mPlayReceiver is left set, so a later
	 * registerBroadcastReceiver call does nothing.
	 */
	public void unregisterBroadcastReceiver() {
		if (mPlayReceiver != null) {
			try {
				mContext.unregisterReceiver(mPlayReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MusicPlayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only rebinds rows, since this adapter has no header view.
			if (intent.getAction().equals("com.fendevel.music.broadcast")) {
				notifyDataSetChanged();
			}
		}
	}
}
