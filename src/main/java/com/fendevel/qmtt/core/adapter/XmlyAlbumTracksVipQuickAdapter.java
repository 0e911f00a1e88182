/*
 * Binds album tracks into BaseQuickAdapter rows. Each row shows a small cover, the name, the
 * duration with a fixed source label, a playing highlight, and a free-trial or locked badge for
 * VIP tracks only. The library calls convert with each row's holder and track, and convert finds
 * the child views through the holder, sets them and installs a click listener. A click plays the
 * adapter's current data list from the tapped track, turning the layout position into a list index
 * by subtracting the header count. The context is fetched from the row view each time, so no state
 * is kept between calls.
 */
package com.fendevel.qmtt.core.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

public class XmlyAlbumTracksVipQuickAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    public XmlyAlbumTracksVipQuickAdapter(int layoutResId, @Nullable ArrayList<Song> tracks) {
        super(layoutResId, tracks);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Song item) {
        Song song = item;
        NetImageView imgSdv = (NetImageView) helper.getView(R.id.item_vip_song_niv);
        TextView nameTv = (TextView) helper.getView(R.id.item_vip_song_name_tv);
        TextView descTv = (TextView) helper.getView(R.id.item_vip_song_desc_tv);
        ImageView moreIv = (ImageView) helper.getView(R.id.item_vip_song_more_iv);
        FrameLayout stateFl = (FrameLayout) helper.getView(R.id.item_vip_state_fl);
        TextView stateTv = (TextView) helper.getView(R.id.item_vip_state_tv);
        // Cleared on every bind because rows are recycled, and nothing else in convert sets a
        // drawable beside the description.
        descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // 歌曲图片
        imgSdv.setImageURI(song.getSmallImg());
        // 歌曲名称
        nameTv.setText(song.getSongName());
        // 歌曲信息,包括歌曲时间和来源
        descTv.setText(DateUtils.formatDotTime(song.getSongTime()) + "  来源:喜马拉雅FM");
        // 判断是否是当前的播放歌曲，显示不同的文字颜色
        if (MusicUtils.isPlay(song.getSongId())) {
            // Colours are resolved through the row view's own context; both branches set both
            // views so a recycled highlighted row is reset.
            nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
            descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
        } else {
            nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_2d3037));
            descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_999999));
        }
        // VIP歌曲显示付费状态, 并判断是否可以免费试听
        if (song.isVip()) {
            // For VIP tracks the badge is shown and the more button hidden. Only isTry == 1 gets
            // the green free-trial style; any other value gets the grey lock style.
            stateFl.setVisibility(View.VISIBLE);
            moreIv.setVisibility(View.GONE);
            if (song.getIsTry() == 1) {
                stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_23af4e);
                stateTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.green_23af4e));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                stateTv.setText("免费试听");
            } else {
                stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_cdcdcd_4);
                stateTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_999999));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_song_lock, 0, 0, 0);
                stateTv.setText("试听");
            }
        } else {
            // Non-VIP rows hide the badge and the more button alike, so no badge carries over from
            // a recycled VIP row.
            stateFl.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
        }
        // ItemView点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getData() is read at click time, so playback uses the list as it stands then.
                // With two headers, the row at layout position 5 maps to track index 3.
                MusicUtils.playSongs(helper.itemView.getContext(), getData(), helper.getLayoutPosition() - getHeaderLayoutCount());        // 播放音乐
            }
        });
    }
}
