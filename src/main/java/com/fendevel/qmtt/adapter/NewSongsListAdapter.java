/*
 * Renders song rows in one of two modes, chosen by the constructor. QTSong rows show a cover, a
 * duration line, a playing highlight, a download mark and a more menu. QMTTSong rows show a play
 * count or file size, a download icon and a playing animation. A non-null mOldSongs selects the
 * QMTTSong mode in getCount, getItem and getView. For that mode, a receiver registered through
 * AppManager redraws rows and toggles the head view animation when the play state changes;
 * unregisterBroadcastReceiver removes it.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;
import com.fendevel.qmtt.view.QMTTSongView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTFaceView;

import java.util.ArrayList;
import java.util.List;

public class NewSongsListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Passed whole, together with the tapped song, to MusicUtils.createNormalSongMoreMenu.
     */
    private ArrayList<QTSong> mSongsList;

    private final Context mContext;

    class ViewHolder {
        SimpleDraweeView imgSdv;
        QTFaceView nameTv;
        TextView descTv;
        ImageView moreIv;
    }

    /**
     * This constructor leaves mOldSongs null, which keeps every list method on the QTSong path.
     */
    public NewSongsListAdapter(Context c, ArrayList<QTSong> mSongsList) {
        mInflater = LayoutInflater.from(c);
        this.mSongsList = mSongsList;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        // A non-null mOldSongs takes priority even when mSongsList also has items.
        return mOldSongs != null ? mOldSongs.size() : mSongsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOldSongs != null ? mOldSongs.get(position) : mSongsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mOldSongs != null) {
            return getOldView(position, convertView);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_folder_song, null);
            holder = new ViewHolder();
            holder.imgSdv = (SimpleDraweeView) convertView.findViewById(R.id.folder_song_img_sdv);
            holder.nameTv = (QTFaceView) convertView.findViewById(R.id.folder_song_name_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.folder_song_desc_tv);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.folder_song_more_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QTSong song = (QTSong) getItem(position);
        holder.imgSdv.setImageURI(song.getMiddleImg());
        holder.nameTv.setText(song.getSongName());
        // The description is the formatted time and two spaces, followed by the uploader's show
        // name or, when the song has no user, its type string.
        holder.descTv.setText(song.getFormatTime() + "  " + (song.getUser() != null ? song.getUser().getShowName() : song.getShowTypeStr()));
        // Colors are set on both branches, so a recycled row never keeps the pink highlight of
        // another song.
        if (MusicUtils.isPlay(song.getSongId())) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.pink));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.pink));
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black_2d3037));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.black_7e8497));
        }

        // The download mark is cleared explicitly on the else branch because a recycled row may
        // still carry it from another song.
        if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A new listener is attached on each bind, so the menu receives the song shown in this row
        // now, not the song the view held before.
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTToolMenu menu = MusicUtils.createNormalSongMoreMenu(mContext, mSongsList, song, null);
                menu.show();
            }
        });
        return convertView;
    }


    /*----------------- 第一版（QMTTSong）的用法 -----------------*/

    private List<QMTTSong> mOldSongs;
    private int mType;
    private boolean isControlHidden;
    private HeadView mHead;
    private View.OnClickListener mAccessListener;
    private BroadcastReceiver mPlayReceiver;

    /**
     * 第一版的歌曲列表
     *
     * @param type 列表所在的界面类型（1专辑 2下载/本地 4歌单 5选歌）
     */
    public NewSongsListAdapter(Context c, List<QMTTSong> songs, int type) {
        mInflater = LayoutInflater.from(c);
        this.mContext = c;
        // An empty QTSong list keeps mSongsList from being null, while the non-null mOldSongs
        // routes rendering to getOldView.
        this.mSongsList = new ArrayList<QTSong>();
        this.mOldSongs = songs;
        this.mType = type;
    }

    /**
     * Replacing the QMTTSong list redraws at once, unlike a change to the QTSong list.
     */
    public void setSongsData(List<QMTTSong> songs) {
        mOldSongs = songs;
        notifyDataSetChanged();
    }

    public void setHeadView(HeadView head) {
        mHead = head;
    }

    /**
     * 隐藏每行的"更多"按钮
     */
    public void setControlHidden(boolean hidden) {
        isControlHidden = hidden;
    }

    public void setOnAccessIconClickListener(View.OnClickListener l) {
        mAccessListener = l;
    }

    /**
     * 注册播放状态广播，播放变化时刷新列表和头部动画；只注册一次
     */
    public void registerBroadcastReceiver() {
        // The null check stops a second call from creating and registering another receiver.
        if (mPlayReceiver == null) {
            mPlayReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // All rows are redrawn because each row's highlight and animation depend on
                    // the current play state.
                    notifyDataSetChanged();
                    if (mHead != null) {
                        // The head view animates only when the PLAY_STATE_NAME extra equals
                        // MPS_PLAYING; a missing extra reads as -1 and stops the animation.
                        if (intent.getIntExtra("PLAY_STATE_NAME", -1) == Constant.MPS_PLAYING) {
                            mHead.startDisplayAnimation();
                        } else {
                            mHead.stopDisplayAnimation();
                        }
                    }
                }
            };
            AppManager.getInstance().addBroadcastReceiver(mContext, mPlayReceiver,
                    new IntentFilter("com.fendevel.music.broadcast"));
        }
    }

    public void unregisterBroadcastReceiver() {
        try {
            AppManager.getInstance().removeBroadcastReceiver(mContext, mPlayReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and unregisteBroadcastReceiver only forward to the correctly spelled methods.
     */
    public void registeBroadcastReceiver() {
        registerBroadcastReceiver();
    }

    public void unregisteBroadcastReceiver() {
        unregisterBroadcastReceiver();
    }

    private View getOldView(int position, View convertView) {
        // A recycled view from the QTSong path has a ViewHolder tag rather than a QMTTSong, so it
        // is replaced by a fresh inflate. The song tag set below marks views that this path can
        // reuse.
        if (convertView == null || !(convertView.getTag() instanceof QMTTSong)) {
            convertView = mInflater.inflate(R.layout.view_new_songs_listitem, null);
        }
        QMTTSong song = mOldSongs.get(position);
        convertView.setTag(song);
        QMTTSongView name = (QMTTSongView) convertView.findViewById(R.id.new_songs_listitem_name);
        TextView playCount = (TextView) convertView.findViewById(R.id.new_songs_listitem_playcount);
        TextView type = (TextView) convertView.findViewById(R.id.new_songs_listitem_type);
        ImageView more = (ImageView) convertView.findViewById(R.id.new_songs_listitem_more);
        ImageView downloaded = (ImageView) convertView.findViewById(R.id.new_songs_listitem_downloaded_icon);
        QMTTAnimView displaying = (QMTTAnimView) convertView.findViewById(R.id.new_songs_displaying);

        name.setText(song.getSongName());
        // For ADAPTER_TYPE_DOWNLOADED the column shows the file size formatted by HelpTools; for
        // every other type it shows the play count as text.
        playCount.setText(mType == Constant.ADAPTER_TYPE_DOWNLOADED ? HelpTools.formatSize(song.getSongFileSize()) : song.getPlayCount() + "");
        type.setText(song.getSongTypeName());
        downloaded.setVisibility(DBManager.getInstance(mContext).checkIsDownload(song.getSongId()) ? View.VISIBLE : View.GONE);
        more.setVisibility(isControlHidden ? View.GONE : View.VISIBLE);
        // The more icon carries its song in its tag, so the single mAccessListener can find which
        // song was tapped.
        more.setTag(song);
        more.setOnClickListener(mAccessListener);

        // A row counts as current only when the player manager exists, it has a current music and
        // the song ids match. Its animation then runs only while the play state is MPS_PLAYING.
        boolean isCurrent = QMTTApplication.mPlayingServiceManager != null
                && QMTTApplication.mPlayingServiceManager.getCurMusic() != null
                && QMTTApplication.mPlayingServiceManager.getCurMusic().getSongId() == song.getSongId();
        if (isCurrent) {
            displaying.setVisibility(View.VISIBLE);
            if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                displaying.startDisplayAnimation();
            } else {
                displaying.stopDisplayAnimation();
            }
            name.setTextColor(mContext.getResources().getColor(R.color.bottom_tab_text_press));
        } else {
            // Rows that are not current hide and stop the animation, so a recycled view does not
            // keep animating for another song.
            displaying.setVisibility(View.INVISIBLE);
            displaying.stopDisplayAnimation();
            name.setTextColor(mContext.getResources().getColor(R.color.baby_space_middle_text_color));
        }
        return convertView;
    }
}
