/*
 * Lists search history strings. Each row has a text label and a delete icon, and both use one
 * shared touch listener. The row position is stored in the delete icon's tag, so the listener can
 * tell which row was touched.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;

import java.util.List;

public class HotWordsHistoryAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private final List<String> mHistoryList;

    /**
     * One listener is shared by the text and delete icon of every row. It is attached only if it
     * is non-null when a row is bound.
     */
    private View.OnTouchListener mListener;

    private class ViewHolder {
        TextView historyText;
        ImageView deleteIcon;
        RelativeLayout historyLayout;
    }

    public HotWordsHistoryAdapter(Context c, List<String> strings) {
        mInflater = LayoutInflater.from(c);
        mHistoryList = strings;
    }

    public void setOnClickListener(View.OnTouchListener l) {
        mListener = l;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hotwords, null);
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Child views are looked up again on every call, even for recycled rows, and the holder is
        // tagged again at the end.
        holder.historyText = (TextView) convertView.findViewById(R.id.hotwords_listitem_text);
        holder.deleteIcon = (ImageView) convertView.findViewById(R.id.hotwords_listitem_delete);
        holder.historyLayout = (RelativeLayout) convertView.findViewById(R.id.hotwords_listitem_layout);

        // Tagging the icon with its position (for example 3 for the fourth entry) lets the shared
        // listener read which row the touch came from.
        holder.deleteIcon.setTag(position);
        holder.historyText.setText(mHistoryList.get(position));

        if (mListener != null) {
            holder.deleteIcon.setOnTouchListener(mListener);
            holder.historyText.setOnTouchListener(mListener);
        }

        convertView.setTag(holder);
        return convertView;
    }
}
