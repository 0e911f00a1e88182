/*
 * Binds DownloadingItem entries into rows that switch between a downloading layout and a waiting
 * layout, according to each item's state. Each row's more icon carries its item in the tag and
 * calls the listener set by the owner. The last row hides its divider.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.DownloadingItem;

import java.util.List;

public class DownloadingListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<DownloadingItem> mDownloadingItemList;
    /**
     * Given to each row's more icon; the icon's tag holds that row's DownloadingItem.
     */
    private View.OnClickListener mAccessListener;

    public DownloadingListAdapter(Context context, List<DownloadingItem> data) {
        mInflater = LayoutInflater.from(context);
        mDownloadingItemList = data;
    }

    @Override
    public int getCount() {
        return mDownloadingItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadingItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder stored as the view's
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_downloading_listitem, null);

            holder = new ViewHolder();
            holder.downloadingSongName = (TextView) convertView.findViewById(R.id.downloading_listitem_downloading_songname);
            holder.downloadingProgress = (ProgressBar) convertView.findViewById(R.id.downloading_listitem_downloading_progress);
            holder.downloadingSpeed = (TextView) convertView.findViewById(R.id.downloading_listitem_speed);
            holder.downloadingRemainSize = (TextView) convertView.findViewById(R.id.downloading_listitem_remain_size);
            holder.downloadingLayout = (RelativeLayout) convertView.findViewById(R.id.downloading_listitem_downloading_layout);
            holder.waitingSongName = (TextView) convertView.findViewById(R.id.downloading_listitem_waiting_songname);
            holder.waitingLayout = (LinearLayout) convertView.findViewById(R.id.downloading_listitem_waiting_layout);
            holder.more = (ImageView) convertView.findViewById(R.id.downloading_listitem_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // State 1 shows the downloading layout; any other value shows the waiting layout.
        // INVISIBLE keeps the hidden layout's space in the row.
        if (mDownloadingItemList.get(position).getState() == 1) {
            holder.downloadingLayout.setVisibility(View.VISIBLE);
            holder.waitingLayout.setVisibility(View.INVISIBLE);
            holder.downloadingSongName.setText(mDownloadingItemList.get(position).getSongName());
            // Every downloading row gets the fixed progress value 30.
            holder.downloadingProgress.setProgress(30);
        } else {
            holder.downloadingLayout.setVisibility(View.INVISIBLE);
            holder.waitingLayout.setVisibility(View.VISIBLE);
            // Only the waiting name is set here, so the hidden downloading views keep whatever a
            // recycled row last held.
            holder.waitingSongName.setText(mDownloadingItemList.get(position).getSongName());
        }

        holder.more.setTag(mDownloadingItemList.get(position));
        holder.more.setOnClickListener(mAccessListener);

        // The divider is reset on every bind because rows are recycled; only the last position
        // hides it.
        if (position == mDownloadingItemList.size() - 1) {
            convertView.findViewById(R.id.downloading_listitem_divider).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.downloading_listitem_divider).setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    /**
     * Rows bound before this call keep the listener they were given, which may be null.
     */
    public void setOnAccessIconClickListener(View.OnClickListener listener) {
        mAccessListener = listener;
    }

    class ViewHolder {
        TextView downloadingSongName;
        ProgressBar downloadingProgress;
        TextView downloadingSpeed;
        TextView downloadingRemainSize;
        RelativeLayout downloadingLayout;

        TextView waitingSongName;
        LinearLayout waitingLayout;

        ImageView more;
    }
}
