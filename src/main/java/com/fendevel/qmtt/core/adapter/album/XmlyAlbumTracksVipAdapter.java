/*
 * Shows an album's tracks from the 喜马拉雅FM source, with a trial badge on VIP tracks. It extends
 * RecyclerView.Adapter directly and keeps its own context and track list. It has no item listener,
 * download mark or action menu. Binding sets the image, name, duration with the source label,
 * playing highlight and badge, and a row tap only starts playback of the tracks list from that
 * row.
 */
package com.fendevel.qmtt.core.adapter.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * 功能描述：喜马拉雅专辑详情页适配器-Vip
 */

public class XmlyAlbumTracksVipAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference as passed in, so a caller that changes this list must notify the adapter
     * itself.
     */
    private ArrayList<Song> tracks;

    public XmlyAlbumTracksVipAdapter(Context context, ArrayList<Song> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final Song song = tracks.get(position);

        // Uses the small image, not the song image the user album adapters use.
        viewHolder.imgSdv.setImageURI(song.getSmallImg());
        viewHolder.nameTv.setText(song.getSongName());

        // Duration is formatted from the song time and followed by a fixed source label.
        viewHolder.descTv.setText(DateUtils.formatDotTime(song.getSongTime()) + "  来源:喜马拉雅FM");

        if (MusicUtils.isPlay(song.getSongId())) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }

        // The more icon is hidden in both branches. A VIP track shows the badge, green with
        // free-trial text when isTry is 1, otherwise gray with a lock. A non-VIP track hides the
        // badge, which also clears a badge left by a recycled VIP row.
        if (song.isVip()) {
            viewHolder.stateFl.setVisibility(View.VISIBLE);
            viewHolder.moreIv.setVisibility(View.GONE);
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
        } else {
            viewHolder.stateFl.setVisibility(View.GONE);
            viewHolder.moreIv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not at bind time, so it follows later
                // inserts or removals.
                MusicUtils.playSongs(context, tracks, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        NetImageView imgSdv;
        TextView nameTv;
        TextView descTv;
        ImageView moreIv;
        FrameLayout stateFl;
        TextView stateTv;

        /**
         * Clearing descTv's drawable once here is enough because this adapter's bind never sets
         * one.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = (NetImageView) itemView.findViewById(R.id.item_vip_song_niv);
            nameTv = (TextView) itemView.findViewById(R.id.item_vip_song_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_vip_song_desc_tv);
            moreIv = (ImageView) itemView.findViewById(R.id.item_vip_song_more_iv);
            stateFl = (FrameLayout) itemView.findViewById(R.id.item_vip_state_fl);
            stateTv = (TextView) itemView.findViewById(R.id.item_vip_state_tv);

            //更改显示的样式
            descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
