/*
 * Binds a user album's VIP songs to RecyclerView rows. Each row shows the same name, description,
 * download mark and playing highlight as the free list, plus a trial badge. A row tap starts
 * playback of the inherited songs list from the tapped position, then rebinds every row so the
 * highlight moves, and passes the position to the item listener if one is set. There is no action
 * menu: the more icon is looked up but its visibility is left as the layout has it.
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
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * 功能描述：我的专辑详情页适配器-Vip
 */

public class UserAlbumSongsVipAdapter extends BaseUserAlbumSongsAdapter {

    public UserAlbumSongsVipAdapter(Context context, UserAlbum album, ArrayList<Song> songs) {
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
        final Song song = songs.get(position);

        viewHolder.imgSdv.setImageURI(song.getSongImg());
        viewHolder.nameTv.setText(song.getSongName());

        if (song.getUser() != null) {
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }

        // Download state is read from the database on each bind and written back into the Song
        // before the download icon is chosen.
        if (DbManager.getInstance().isSongDownloaded(song)) {
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Pink marks the song that is playing now. The else branch resets the colors for recycled
        // rows.
        if (MusicUtils.isPlay(song.getSongId())) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }

        // isTry 1 gets a green free-trial badge with no icon, and any other value gets a gray
        // badge with a lock. Every branch sets background, color, drawable and text, so a recycled
        // row keeps nothing from an earlier song.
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
            public void onClick(View view) {
                // 位置需在notifyDataSetChanged之前取得，之后会变为-1
                int adapterPosition = viewHolder.getAdapterPosition();
                // -1 means the holder is detached from an item, and then the tap is ignored.
                if (adapterPosition != -1) {
                    MusicUtils.playSongs(context, songs, adapterPosition);
                    // Rebinding every row clears the highlight on the previous song and sets it on
                    // the new one.
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapterPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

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
            // Badge views are only looked up here. Their contents are set on each bind.
            stateFl = (FrameLayout) itemView.findViewById(R.id.item_vip_state_fl);
            stateTv = (TextView) itemView.findViewById(R.id.item_vip_state_tv);
        }
    }

    /**
     * Stores the listener in the inherited field read by the row tap handler. A null listener is
     * simply skipped on tap.
     */
    @Override
    public void setItemClickListener(BaseAlbumSongsAdapter.IAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
