/*
 * Shows downloads as rows with the song name, a progress bar, a done/total size line and a status
 * line. While a download is in state LOADING, the status line shows a speed worked out from data
 * stored in the row's own views. The speed view's tag keeps the byte count from the row's last
 * draw, and the name view's tag keeps the song id drawn last. The speed is the byte difference
 * between two draws of the same song, labelled "/s". The more icon carries a QMTTSong copied from
 * the row's DownloadInfo and passes clicks to the listener from setOnAccessIconClickListener.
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
import com.fendevel.qmtt.help.Tools;

import java.util.List;

public class DownloadingAdapter1 extends BaseAdapter {
	/** 上下文 */
	private Context context;
	private LayoutInflater inflater; 
	/** 需要显示的数据 */
	private List<DownloadInfo> listdata;
	private View.OnClickListener mMoreListener;
	
	
	public DownloadingAdapter1(Context context, List<DownloadInfo> listdata) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.view_downloading_listitem, null);
			holder = new ViewHolder();
			// The holder is tagged before its fields are filled, and the lookups below run on
			// every call, not only after inflating.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_listitem_downloading_progress);
		holder.fileLength = (TextView) convertView.findViewById(R.id.downloading_listitem_remain_size);
		holder.fileName = (TextView) convertView.findViewById(R.id.downloading_listitem_downloading_songname);
		holder.more = (ImageView) convertView.findViewById(R.id.downloading_listitem_more);
		holder.speed = (TextView) convertView.findViewById(R.id.downloading_listitem_speed);
		DownloadInfo downloadInfo = listdata.get(position);
		
		float count = downloadInfo.getFileLength();
		long currentPress = downloadInfo.getProgress();
		// ProgressBar works in ints, so the file length and progress are cast from float and long.
		holder.progressBar.setMax((int)count);
		holder.progressBar.setProgress((int)currentPress);
		// 设置当前下载速度
		int lastSongId = Integer.parseInt(holder.fileName.getTag() == null ? String.valueOf(0) : holder.fileName.getTag().toString());
		long currentLength = downloadInfo.getProgress();
		// Bytes done at this view's last draw, or 0 for a new view.
		long lastLength = (Long) (holder.speed.getTag() == null ? Long.valueOf(0L) : holder.speed.getTag());
		holder.fileLength.setText(new StringBuilder().append(Tools.formatSize(currentLength)).append("/").append(Tools.formatSize((long)count)).toString());
		holder.fileName.setText(downloadInfo.getSongName());
		String state = listdata.get(position).getState().name();
		
		if (state.equals(HttpHandler.State.LOADING.name())) {
			if(lastSongId == listdata.get(position).getSongId()) {
				// Same song as last draw: bytes gained since then; going from 300000 to 400000
				// formats 100000 and appends "/s".
				holder.speed.setText(new StringBuilder().append(Tools.formatSize(currentLength - lastLength)).append("/s").toString());
			}else {
				// The view last showed another song, so the stored byte count does not apply and
				// the speed starts at zero.
				holder.speed.setText("0KB/s");
			}
				
        }
        // These checks are separate ifs, but each state has one name, so at most one of them sets
        // the text.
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
        if (state.equals(HttpHandler.State.STOPPED.name())) {
        	holder.speed.setText("暂停");
        }
		
		// Saved for the next draw whatever the state, so the next speed is measured from here.
		holder.speed.setTag(currentLength);
		
		// 保存上一条的Songid用于比较是否是同一条
		holder.fileName.setTag(listdata.get(position).getSongId());
		// A new QMTTSong is built on each draw for the click listener to read.
		holder.more.setTag(convertDownloadInfoToSong(listdata.get(position)));
		holder.more.setOnClickListener(mMoreListener);
		return convertView;
	}

	public class ViewHolder {
		TextView fileName;
		TextView fileLength;
		TextView speed;
		ProgressBar progressBar;
		ImageView more;
	}
	
	public void setData(List<DownloadInfo> listdata) {
		// The reference is swapped without a redraw; call notifyDataSetChanged afterwards.
		this.listdata = listdata;
	}
	
	/**
	 * 设置点击监听事件
	 * @param l
	 */
	public void setOnAccessIconClickListener(View.OnClickListener l) {
		mMoreListener = l;
	}
	
	// 设置为QMTTSong类型
	private QMTTSong convertDownloadInfoToSong(DownloadInfo downloadInfo) {
		QMTTSong song = new QMTTSong();
		song.setDownloadCount(downloadInfo.getDownloadCount());
		song.setId(downloadInfo.getId());
		song.setLrcDisplayMode(downloadInfo.getLrcDisplayMode());
		song.setLrcUrl(downloadInfo.getLrcUrl());
		song.setPlayCount(downloadInfo.getPlayCount());
		song.setSongCategoryId(downloadInfo.getSongCategoryId());
		song.setSongFileSize(downloadInfo.getSongFileSize());
		song.setSongFileUrl(downloadInfo.getSongFileUrl());
		song.setSongId(downloadInfo.getSongId());
		song.setSongImg(downloadInfo.getSongImg());
		song.setSongName(downloadInfo.getSongName());
		song.setSongSinger(downloadInfo.getSongSinger());
		song.setSongTime(downloadInfo.getSongTime());
		song.setSongTypeName(downloadInfo.getSongTypeName());
		return song;
	}
}
