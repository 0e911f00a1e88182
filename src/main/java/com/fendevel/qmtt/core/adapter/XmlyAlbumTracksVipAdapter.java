/*
 * Shows album tracks as RecyclerView rows built from the item_vip_song layout. Each row has a
 * small cover, the name, the duration with a fixed source label, a playing highlight, and for VIP
 * tracks only a free-trial or locked badge. onCreateViewHolder inflates a row, MyViewHolder finds
 * its views once, and onBindViewHolder fills them from tracks.get(position). Tapping a row hands
 * the whole track list and the row's adapter position to the player. No download state is read or
 * shown here.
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
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * Vip喜马拉雅专辑详情Adapter
 *
 */

public class XmlyAlbumTracksVipAdapter extends RecyclerView.Adapter {

    /**
     * Used to resolve colour resources while binding and to start playback on click.
     */
    private Context context;
    /**
     * Held by reference. getItemCount and onBindViewHolder both read it directly, so the list
     * given to the constructor is exactly what the adapter shows.
     */
    private ArrayList<Song> tracks;

    public XmlyAlbumTracksVipAdapter(Context context, ArrayList<Song> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        Song song = tracks.get(position);
        // 歌曲图片
        viewHolder.imgSdv.setImageURI(song.getSmallImg());
        // 歌曲名称
        viewHolder.nameTv.setText(song.getSongName());
        // 歌曲信息,包括歌曲时间和来源
        viewHolder.descTv.setText(DateUtils.formatDotTime(song.getSongTime()) + "  来源:喜马拉雅FM");
        // 判断是否是当前的播放歌曲，显示不同的文字颜色
        if (MusicUtils.isPlay(song.getSongId())) {
            // Both branches set both colours, so a recycled row that was highlighted returns to
            // normal.
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }
        // VIP歌曲显示付费状态, 并判断是否可以免费试听
        if (song.isVip()) {
            // VIP tracks show the badge and hide the more button. Non-VIP tracks hide both, so
            // moreIv is gone in every case and a recycled VIP row never leaves its badge visible.
            viewHolder.stateFl.setVisibility(View.VISIBLE);
            viewHolder.moreIv.setVisibility(View.GONE);
            // Only isTry == 1 gets the green free-trial badge; any other value gets the grey
            // locked badge. Each branch sets background, colour, icon and text together.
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
        // ItemView点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read when the row is tapped, so it indexes tracks as the
                // list stands then, not as it stood at bind time.
                MusicUtils.playSongs(context, tracks, viewHolder.getAdapterPosition());        // 播放音乐
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same list onBindViewHolder indexes, keeping every bound position within
        // range.
        return tracks.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView imgSdv;    // 歌曲图片
        TextView nameTv;        // 歌曲名称
        TextView descTv;        // 歌曲描述
        ImageView moreIv;       // 更多操作
        FrameLayout stateFl;    // 歌曲付费状态
        TextView stateTv;        // 歌曲付费状态相应的文字

        /**
         * Finds each child view once per inflated row. The description's compound drawables are
         * cleared here, and onBindViewHolder never sets them, so rows from this adapter show no
         * icon beside the description.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = (NetImageView) itemView.findViewById(R.id.item_vip_song_niv);
            nameTv = (TextView) itemView.findViewById(R.id.item_vip_song_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_vip_song_desc_tv);
            moreIv = (ImageView) itemView.findViewById(R.id.item_vip_song_more_iv);
            stateFl = (FrameLayout) itemView.findViewById(R.id.item_vip_state_fl);
            stateTv = (TextView) itemView.findViewById(R.id.item_vip_state_tv);
            descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
