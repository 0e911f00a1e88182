/*
 * Shows the daily picks as numbered rows and marks the row whose song id matches the service
 * manager's current music: the marker icon becomes visible, animated while the play state equals
 * Constant.MPS_PLAYING, and the text takes the highlight color. Rows are recycled through a
 * ViewHolder kept in each row's tag. A receiver registered on the context redraws the list on each
 * "com.fendevel.music.broadcast" intent, so the marker follows playback. The owner should
 * unregister it once the list is no longer shown. Each row's more icon carries its song as a tag
 * and passes clicks to the listener from setOnAccessIconClickListener.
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

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DailyChoosenAdapter extends BaseAdapter {

    private int currentMusicPostion = -1;

    private LayoutInflater mInflater;

    private List<QMTTSong> mData;

    private View.OnClickListener mAccessListener;

    private Context mContext;

    // 广播接收
    private MusicPlayBroadcast mPlayReceiver;

    public DailyChoosenAdapter(Context c, List<QMTTSong> data) {
        mInflater = LayoutInflater.from(c);
        // The list is kept by reference, so changes made to it by the caller appear only after
        // notifyDataSetChanged.
        mData = data;
        mContext = c;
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

        // The item id is just the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            // 适配器的mView为空，重新加载
            convertView = mInflater.inflate(R.layout.view_store_daily_choosen_listitem, null);
            // A new holder is made only for freshly inflated rows; it is stored in the row's tag
            // further down.
            vh = new ViewHolder();
            vh.mDailyChoosenText = (TextView) convertView.findViewById(R.id.store_daily_listitem_content);
            vh.mDailyChoosenMore = (ImageView) convertView.findViewById(R.id.store_daily_listitem_more);
            vh.displayingIcon = (GifImageView) convertView.findViewById(R.id.daily_choose_displaying);
        } else {
            // 重复利用已加载的界面
            vh = (ViewHolder) convertView.getTag();
        }

        // The playing row is found by song id, not by position, so the marker stays on the right
        // song if the list order differs from the play queue.
        if (QMTTApplication.mServiceManager.getCurMusic() != null
                && QMTTApplication.mServiceManager.getCurMusic().getSongId() == mData.get(position).getSongId()) {
            // 相当于当前view为正在播放的view,将其字体颜色改变
            vh.displayingIcon.setVisibility(View.VISIBLE);
            // 2 表示正在播放
            if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                vh.displayingIcon.setImageResource(R.drawable.songs_listitem_displaying_gif);
            } else {
                vh.displayingIcon.setImageResource(R.drawable.songs_listitem_displaying);
            }
            vh.mDailyChoosenText.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_text_press));
        } else {
            // 相当于默认状态的view
            vh.displayingIcon.setVisibility(View.INVISIBLE);
            // Recycled rows may still hold the gif from the row that was playing before, so the
            // static image is set again even though the icon is hidden.
            vh.displayingIcon.setImageResource(R.drawable.songs_listitem_displaying);
            vh.mDailyChoosenText.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_text_color));
        }

        // Row text is the 1-based index, four spaces and the name; position 0 with the song
        // "Intro" gives "1    Intro".
        vh.mDailyChoosenText.setText(new StringBuilder().append(position+1).append("    ").append(mData.get(position).getSongName()).toString());
        // The click listener reads this tag to learn which song's more icon was tapped.
        vh.mDailyChoosenMore.setTag(mData.get(position));
        vh.mDailyChoosenMore.setOnClickListener(mAccessListener);
        convertView.setTag(vh);

        return convertView;
    }

    class ViewHolder {

        private TextView mDailyChoosenText;// 列表项文本内容

        private ImageView mDailyChoosenMore;// 更多选项弹出框

        private GifImageView displayingIcon;// 正在播放按钮
    }

    /**
     * 设置点击监听事件
     *
     * @param l
     */
    public void setOnAccessIconClickListener(View.OnClickListener l) {
        mAccessListener = l;
    }

    public void setData(List<QMTTSong> data) {
        // The reference is swapped without a redraw; the caller must call notifyDataSetChanged
        // afterwards.
        mData = data;
    }

    /**
     * 注册广播
     */
    public void registeBroadcastReceiver() {
        // The null check stops a second registration. mPlayReceiver is cleared on unregister,
        // so calling register again after unregister registers a new receiver.
        if (mPlayReceiver == null) {
            mPlayReceiver = new MusicPlayBroadcast();
            IntentFilter mIntentFilter = new IntentFilter("com.fendevel.music.broadcast");
            mIntentFilter.addAction("com.fendevel.music.broadcast");
            mContext.registerReceiver(mPlayReceiver, mIntentFilter);
        }
    }

    /**
     * 取消注册广播
     */
    public void unregisteBroadcastReceiver() {
        if (mPlayReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered; catching it still
                // lets the field be cleared below.
                mContext.unregisterReceiver(mPlayReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayReceiver = null;
        }
    }

    /**
     * 接收音乐播放广播，刷新列表
     */
    private class MusicPlayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fendevel.music.broadcast")) {
                // Redraws every visible row, which re-reads the current song and play state in
                // getView.
                notifyDataSetChanged();
            }
        }
    }
}
