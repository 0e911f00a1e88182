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
 * Album song list with the VIP state badge hidden; clicking any row marks every song as bought
 * before playing.
 */
public class AlbumSongsFreeAdapter extends AbsAlbumSongsAdapter {
    public AlbumSongsFreeAdapter(Context context, Album album, ArrayList<Song> songs) {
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
        // Holder fields are reused across rows, so every branch below sets both states to clear
        // leftovers from a recycled row.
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
            // The downloaded flag is written back onto the shared Song object, so the list passed
            // to playback reflects the local cache.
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row was removed or a layout pass is pending; indexing
                // songs with it would throw.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Every song in the list is marked bought, not just the clicked one, so
                    // playback treats the whole album as playable.
                    for (Song song1 :
                            songs) {
                        song1.setUserBuyStatus(1);
                    }
                    final int pos = viewHolder.getAdapterPosition();
                    MusicUtils.playSongs(context, songs, pos);
                    // Full refresh so the previous playing row loses its pink highlight and the
                    // new one gains it.
                    AlbumSongsFreeAdapter.this.notifyDataSetChanged();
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
     * Holder for item_vip_song; the state badge views are looked up but hidden here.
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
            /* 屏蔽vip状态相关 */
            stateFl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);
        }
    }
}
