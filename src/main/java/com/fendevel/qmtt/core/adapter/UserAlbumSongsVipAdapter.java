/*
 * Binds a list of songs into RecyclerView rows inflated from item_vip_song. Each row shows a
 * cover, the name, the upload time with the uploader, a downloaded icon, a playing highlight and a
 * free-trial or locked badge. onCreateViewHolder inflates a row, and MyViewHolder looks up its
 * child views once. onBindViewHolder then fills them from songs.get(position), checking the
 * download database and the current player state on every bind. Tapping a row plays the whole list
 * from that index, redraws every row so the highlight follows the new song, and then tells the
 * optional item click listener.
 */
package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * 从个人专辑进入歌曲列表Adapter
 *
 */
public class UserAlbumSongsVipAdapter extends AbsUserAlbumSongsAdapter {

    /**
     * Hands the context, album and song list to the superclass. onBindViewHolder and getItemCount
     * read the inherited songs field, so every position indexes straight into that list.
     */
    public UserAlbumSongsVipAdapter(Context context, UserAlbum album, ArrayList<Song> songs) {
        super(context, album, songs);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent
        // is still passed so the layout's own width and height parameters are honoured.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        Song song = songs.get(position);
        // 歌曲图片
        viewHolder.imgSdv.setImageURI(song.getSongImg());
        // 歌曲名称
        viewHolder.nameTv.setText(song.getSongName());
        // 歌曲信息,包括上传时间、上传者名字
        if (song.getUser() != null) {
            // Two spaces separate the formatted time from the uploader's show name; a song with no
            // user shows the time alone.
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }
        // 判断歌曲是否已经下载, 已经下载, 把已经下载图标显示出来
        if (DbManager.INSTANCE.isSongDownloaded(song)) {
            // The database result is written back into the Song, so its downloaded flag matches
            // the database as of this bind. Both branches set the drawable because a recycled row
            // may still carry the icon from an earlier song.
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // 判断是否是当前的播放歌曲，显示不同的文字颜色
        if (MusicUtils.isPlay(song.getSongId())) {
            // Both branches set both colours, so a recycled row that was pink goes back to the
            // normal colours.
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }
        // 判断是否可以免费试听
        if (song.getIsTry() == 1) {
            // Only an isTry of exactly 1 gets the green free-trial badge; any other value, 0
            // included, gets the grey badge with a lock icon. Each branch sets background, colour,
            // icon and text together, so nothing from a recycled row's old badge survives.
            viewHolder.stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_23af4e);
            viewHolder.stateTv.setTextColor(context.getResources().getColor(R.color.green_23af4e));
            viewHolder.stateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.stateTv.setText("免费试听");
        } else {
            viewHolder.stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_cdcdcd_4);
            viewHolder.stateTv.setTextColor(context.getResources().getColor(R.color.black_999999));
            viewHolder.stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_song_lock, 0, 0, 0);
            viewHolder.stateTv.setText("试听");
        }
        // ItemView点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, since
                // items may have moved in between. NO_POSITION means the row is no longer tied to
                // an item, and the click is ignored.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Saved before notifyDataSetChanged, because after that call RecyclerView
                    // reports NO_POSITION until the next layout pass.
                    final int clickedPosition = viewHolder.getAdapterPosition();
                    MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());     // 播放音乐
                    notifyDataSetChanged();                                    // 当播放歌曲发生改变时，通知适配器更该item
                    if (itemClickListener != null) {
                        // The listener gets the adapter position read before the list was
                        // notified, once playback has started.
                        itemClickListener.onItemClick(clickedPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same inherited list that onBindViewHolder indexes, so every position handed
        // to a bind is within range of songs.
        return songs.size();
    }

    /**
     * 歌曲列表项ViewHolder
     *
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView imgSdv;    // 歌曲图片
        TextView nameTv;        // 歌曲名称
        TextView descTv;        // 歌曲描述
        ImageView moreIv;       // 更多操作
        FrameLayout stateFl;    // 歌曲付费状态
        TextView stateTv;        // 歌曲付费状态相应的文字

        /**
         * Looks up each child view once per inflated row, so binds only set values. moreIv is
         * looked up, but this adapter never changes it.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = (NetImageView) itemView.findViewById(R.id.item_vip_song_niv);
            nameTv = (TextView) itemView.findViewById(R.id.item_vip_song_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_vip_song_desc_tv);
            moreIv = (ImageView) itemView.findViewById(R.id.item_vip_song_more_iv);
            stateFl = (FrameLayout) itemView.findViewById(R.id.item_vip_state_fl);
            stateTv = (TextView) itemView.findViewById(R.id.item_vip_state_tv);
        }
    }
}
