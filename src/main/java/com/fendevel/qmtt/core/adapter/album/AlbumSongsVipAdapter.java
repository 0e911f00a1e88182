/*
 * Lists the songs of a VIP album in the same row layout as the free adapter, adding a state badge
 * for each song. A song with isTry equal to 1 gets a green "免费试听" badge, and every other song gets
 * a grey "试听" badge with a lock icon. Tapping a row plays the whole list from that index without
 * changing buy status, redraws the list and notifies the optional listener. The more button opens
 * the album's action menu.
 */
package com.fendevel.qmtt.core.adapter.album;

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

public class AlbumSongsVipAdapter extends BaseAlbumSongsAdapter {

    public AlbumSongsVipAdapter(Context context, Album album, ArrayList<Song> songs) {
        super(context, album, songs);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        Song song = songs.get(position);
        viewHolder.imgSdv.setImageURI(song.getLargeImg());
        viewHolder.nameTv.setText(song.getSongName());
        if (song.getUser() != null) {
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }
        // The database is checked on each bind and the result is written onto the Song, keeping
        // its isDownloaded flag current for the shared list.
        if (DbManager.getInstance().isSongDownloaded(song)) {
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Both branches set colours, so a recycled row never keeps the pink of a previously
        // playing song.
        if (MusicUtils.isPlay(song.getSongId())) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }
        // Both branches set the background, colour, icon and text, so a recycled row cannot keep
        // the previous song's badge.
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
                // The position is read once so that playback and the callback use the same index;
                // -1 means the row was unbound.
                int pos = viewHolder.getAdapterPosition();
                if (pos != -1) {
                    // Unlike the free adapter, buy status is left untouched and the list goes to
                    // playback as it is.
                    MusicUtils.playSongs(context, songs, pos);
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            }
        });
        viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked before opening the menu, because an unbound holder
                // reports -1.
                if (viewHolder.getAdapterPosition() != -1) {
                    createMenu(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private NetImageView imgSdv;

        private TextView nameTv;

        private TextView descTv;

        /**
         * 更多
         */
        private ImageView moreIv;

        /**
         * 状态
         */
        private FrameLayout stateFl;

        private TextView stateTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = itemView.findViewById(R.id.item_vip_song_niv);
            nameTv = itemView.findViewById(R.id.item_vip_song_name_tv);
            descTv = itemView.findViewById(R.id.item_vip_song_desc_tv);
            moreIv = itemView.findViewById(R.id.item_vip_song_more_iv);
            stateFl = itemView.findViewById(R.id.item_vip_state_fl);
            // No visibility is set here, so the badge and more button appear as the item layout
            // defines them.
            stateTv = itemView.findViewById(R.id.item_vip_state_tv);
        }
    }

    /**
     * 歌曲点击弹出更多操作按钮
     *
     * @param pos 当前点击的歌曲
     */
    private void createMenu(int pos) {
        // The menu gets the album, the full list and the index, so it acts on the tapped song.
        ToolConfMenu menu = MusicUtils.createAlbumMoreMenu(context, album, songs, pos);
        menu.show();
    }

    @Override
    public void setItemClickListener(IAdapterItemClickListener itemClickListener) {
        // Stores the listener in the inherited field, which the row click handler checks for null
        // before calling it.
        this.itemClickListener = itemClickListener;
    }
}
