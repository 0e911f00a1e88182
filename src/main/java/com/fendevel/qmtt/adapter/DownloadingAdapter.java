/*
 * Binds the active download list: each row shows a progress bar, a downloaded-over-total size, the
 * song name, and either a rate or a state text. The rate is worked out across binds of the same
 * recycled row. The row's view tags keep the song id and byte count from the previous bind. The
 * row's more icon carries a QMTTSong copied from the DownloadInfo and calls the listener set by
 * the owner.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.DownloadInfo;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter {
	/**
	 * Set through setOnAccessIconClickListener; rows bound before it is set keep the listener they
	 * were given, which may be null.
	 */
	private View.OnClickListener mMoreListener;
	private List<DownloadInfo> listdata;
	private final LayoutInflater inflater;

	public DownloadingAdapter(Context context, List<DownloadInfo> listdata) {
		this.inflater = LayoutInflater.from(context);
		this.listdata = listdata;
	}
	
	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_downloading_listitem,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The views are looked up on every bind, for new and recycled rows alike.
		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.downloading_listitem_downloading_progress);
		holder.fileLength = (TextView) convertView
				.findViewById(R.id.downloading_listitem_remain_size);
		holder.fileName = (TextView) convertView
				.findViewById(R.id.downloading_listitem_downloading_songname);
		holder.more = (ImageView) convertView
				.findViewById(R.id.downloading_listitem_more);
		holder.speed = (TextView) convertView
				.findViewById(R.id.downloading_listitem_speed);

		DownloadInfo downloadInfo = listdata.get(position);

		// The bar fills as progress over fileLength; both values are cast to int.
		float count = downloadInfo.getFileLength();
		long currentPress = downloadInfo.getProgress();
		holder.progressBar.setMax((int) count);
		holder.progressBar.setProgress((int) currentPress);
		// The tags of fileName and speed hold the song id and progress from this row's previous
		// bind; a new row reads 0 for both.
		int lastSongId = Integer.parseInt(holder.fileName.getTag() == null ? String
				.valueOf(0) : holder.fileName.getTag().toString());
		// 当前进度, 上一次进度
		long currentLength = downloadInfo.getProgress();
		long lastLength = (Long) (holder.speed.getTag() == null ? Long.valueOf(0L)
				: holder.speed.getTag());

		// 设置文件的长度
		holder.fileLength.setText(HelpTools.formatSize(currentLength) + "/"
				+ HelpTools.formatSize((long) count));
		// 设置文件名称
		holder.fileName.setText(downloadInfo.getSongName());

		// 判断下载速度
		String state = listdata.get(position).getState().name();
		// Only LOADING shows a rate: the bytes gained since this row was last bound, when it held
		// the same song. For example, 100000 then 150000 gives formatSize(50000) followed by "/s".
		// A row that last held another song shows 0KB/s.
		if (state.equals(HttpHandler.State.LOADING.name())) {
			if (lastSongId == listdata.get(position).getSongId()) {
				holder.speed.setText(HelpTools
						.formatSize(currentLength - lastLength) + "/s");
			} else {
				holder.speed.setText("0KB/s");
			}
		}
		if (state.equals(HttpHandler.State.FAILURE.name())) {
			holder.speed.setText("下载失败");
		}
		if (state.equals(HttpHandler.State.STARTED.name())) {
			holder.speed.setText("开始下载");
		}
		if (state.equals(HttpHandler.State.SUCCESS.name())) {
			holder.speed.setText("下载成功");
		}
		if (state.equals(HttpHandler.State.WAITING.name())) {
			holder.speed.setText("等待下载");
		}
		if (state.equals(HttpHandler.State.CANCELLED.name())) {
			holder.speed.setText("暂停");
		}
		// These values are stored so that the next bind of this row can compute the difference.
		holder.speed.setTag(Long.valueOf(currentLength));
		holder.fileName.setTag(Integer.valueOf(listdata.get(position).getSongId()));

		holder.more.setTag(convertDownloadInfoToSong(listdata.get(position)));
		holder.more.setOnClickListener(mMoreListener);

		return convertView;
	}

	/**
	 * Only the reference is replaced; the rows redraw after the caller calls notifyDataSetChanged.
	 */
	public void setData(List<DownloadInfo> listdata) {
		this.listdata = listdata;
	}
	
	 public void setOnAccessIconClickListener(View.OnClickListener listener) {
	        mMoreListener = listener;
	    } 

	private class ViewHolder {
		ProgressBar progressBar;
		TextView fileLength;
		TextView fileName;
		TextView speed;
		ImageView more;
	}

	// 下载信息 转成 单曲信息
	private QMTTSong convertDownloadInfoToSong(DownloadInfo info) {
		QMTTSong song = new QMTTSong();
		song.setDownloadCount(info.getDownloadCount());
		song.setId(info.getId());
		song.setLrcDisplayMode(info.getLrcDisplayMode());
		song.setLrcUrl(info.getLrcUrl());
		song.setPlayCount(info.getPlayCount());
		song.setSongCategoryId(info.getSongCategoryId());
		song.setSongFileSize(info.getSongFileSize());
		song.setSongFileUrl(info.getSongFileUrl());
		song.setSongId(info.getSongId());
		song.setSongImg(info.getSongImg());
		song.setSongName(info.getSongName());
		song.setSongSinger(info.getSongSinger());
		song.setSongTime(info.getSongTime());
		song.setSongTypeName(info.getSongTypeName());
		return song;
	}
}
