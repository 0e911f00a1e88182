/*
 * Lists downloads in batch mode, showing each entry's name, formatted size and type name, with a
 * select image. Selection is a single flag for the whole list, set by setSelectState and applied
 * to every row on its next bind. The last row hides its divider.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.DownloadInfo;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;

import java.util.List;

public class DownloadingBatchAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<DownloadInfo> mSongsList;
    /**
     * Applies to every row at once; there is no per-row selection.
     */
    private boolean mSelectAll = false;

    public DownloadingBatchAdapter(Context context, List<DownloadInfo> data) {
        mInflater = LayoutInflater.from(context);
        mSongsList = data;
    }

    /**
     * The flag is read only in getView, so the list must be refreshed before it shows.
     */
    public void setSelectState(boolean selectAll) {
        mSelectAll = selectAll;
    }

    @Override
    public int getCount() {
        return mSongsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row's holder is attached as its tag only at the end of getView, after the row is
        // filled.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_batch_process_song_listitem, null);

            holder = new ViewHolder();
            holder.songName = (TextView) convertView.findViewById(R.id.batch_process_listitem_name);
            holder.songSize = (TextView) convertView.findViewById(R.id.batch_process_listitem_size);
            holder.songIntroduce = (TextView) convertView.findViewById(R.id.batch_process_listitem_introduce);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.batch_process_listitem_image);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item is read as a QMTTSong for its name, size and type name.
        QMTTSong song = (QMTTSong) getItem(position);
        holder.songName.setText(song.getSongName());
        holder.songSize.setText(HelpTools.formatSize(song.getSongFileSize()));
        holder.songIntroduce.setText(song.getSongTypeName());

        // The divider is reset on every bind because rows are recycled; only the last position
        // hides it.
        if (position == mSongsList.size() - 1) {
            convertView.findViewById(R.id.batch_process_songs_listitem_divider).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.batch_process_songs_listitem_divider).setVisibility(View.VISIBLE);
        }

        if (mSelectAll) {
            holder.selectImage.setImageResource(R.drawable.batch_process_listitem_select);
            // The image's tag records the state it shows: 1 for selected, 0 for not selected.
            holder.selectImage.setTag(1);
        } else {
            holder.selectImage.setImageResource(R.drawable.batch_process_listitem_disselect);
            holder.selectImage.setTag(0);
        }
        
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView songName;
        TextView songSize;
        TextView songIntroduce;
        ImageView selectImage;
    }
}
