/*
 * Binds a list of search-history strings to rows inflated from the hot-words item layout, with one
 * row per string. Rows are reused through a holder kept in the view's tag. One touch listener, set
 * through setOnClickListener before rows are drawn, is attached to each row's text and delete
 * icon.
 */
package com.fendevel.qmtt.core.adapter;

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

/**
 * 描述:热门搜索历史的适配器
 */

public class HotWordsHistoryAdapter extends BaseAdapter {

    private View.OnTouchListener mListener;
    private final LayoutInflater mInflater;
    private final List<String> mHistoryList;

    /**
     * Stores the caller's list itself, not a copy, and getCount and getView read it on every call,
     * so the caller's changes show after the adapter is notified.
     */
    public HotWordsHistoryAdapter(Context context, List<String> historyList) {
        mInflater = LayoutInflater.from(context);
        mHistoryList = historyList;
    }

    /**
     * 设置删除的监听
     */
    public void setOnClickListener(View.OnTouchListener listener) {
        mListener = listener;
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
        // A freshly inflated row gets a new holder, while a recycled row takes back the holder
        // saved in its tag at the end of an earlier call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hotwords, null);
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.historyText = (TextView) convertView.findViewById(R.id.hotwords_listitem_text);
        holder.deleteIcon = (ImageView) convertView.findViewById(R.id.hotwords_listitem_delete);
        holder.historyLayout = (RelativeLayout) convertView.findViewById(R.id.hotwords_listitem_layout);
        // The delete icon is tagged with its row position because one listener instance serves
        // every row; the text view gets no position tag.
        holder.deleteIcon.setTag(position);

        //填充数据
        holder.historyText.setText(mHistoryList.get(position));

        //设置删除监听
        if (mListener != null) {
            // Attaching happens on every bind, so a listener set after rows were drawn reaches
            // them as they are rebound.
            holder.deleteIcon.setOnTouchListener(mListener);
            holder.historyText.setOnTouchListener(mListener);
        }

        convertView.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        TextView historyText;
        ImageView deleteIcon;
        RelativeLayout historyLayout;
    }
}
