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
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * Album song list showing the VIP badge: a green "免费试听" tag when the song can be previewed, a
 * locked "试听" tag otherwise.
 */
public class AlbumSongsVipAdapter extends AbsAlbumSongsAdapter {
    public AlbumSongsVipAdapter(Context context, Album album, ArrayList<Song> songs) {
        super(context, album, songs);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // Every view below is set in both branches so a recycled holder carries no state from its
        // previous song.
        Song song = songs.get(position);
        viewHolder.imgSdv.setImageURI(song.getLargeImg());
        viewHolder.nameTv.setText(song.getSongName());
        if (song.getUser() != null) {
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }
        /* 单曲已缓存 */
        if (DbManager.INSTANCE.isSongDownloaded(song)) {
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        }
        /* 当前单曲不存在与本地 */
        else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        /* 正在播放的歌曲高亮显示 */
        if (MusicUtils.isPlay(song.getSongId())) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }
        /* 是否支持试听 */
        if (song.getIsTry() == 1) {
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the free list, buy status is left unchanged, so playback decides what
                // locked songs may do.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    final int pos = viewHolder.getAdapterPosition();
                    MusicUtils.playSongs(context, songs, pos);
                    // Full refresh moves the pink playing highlight to the clicked row.
                    AlbumSongsVipAdapter.this.notifyDataSetChanged();
                    if (itemClickListener != null) {
                        // The listener gets the position read before the refresh, matching the
                        // index played.
                        itemClickListener.onItemClick(pos);
                    }
                }
            }
        });
        viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip the menu when the row is no longer bound to a position.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    createMenu(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    private void createMenu(final int pos) {
        ToolConfMenu menu = MusicUtils.createAlbumMoreMenu(context, album, songs, pos);
        menu.show();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holder for item_vip_song with the badge left visible, unlike the free adapter.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView imgSdv;
        TextView nameTv;
        TextView descTv;
        ImageView moreIv;
        FrameLayout stateFl;
        TextView stateTv;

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
