package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;

/**
 * Quick-adapter variant of the free album list; positions from the holder include header rows and
 * must be shifted.
 */
public class AlbumSongsFreeQuickAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private Album album;
    private ArrayList<Song> songs = new ArrayList<>();

    public AlbumSongsFreeQuickAdapter(int layoutResId, @Nullable ArrayList<Song> data) {
        super(layoutResId, data);
        // songs aliases the adapter's own data list, so later changes to getData() are seen here
        // without copying.
        songs = (ArrayList<Song>) getData();
    }

    public void setAlbum(Album al) {
        album = al;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Song item) {
        NetImageView imgSdv = (NetImageView) helper.getView(R.id.item_vip_song_niv);
        TextView nameTv = (TextView) helper.getView(R.id.item_vip_song_name_tv);
        TextView descTv = (TextView) helper.getView(R.id.item_vip_song_desc_tv);
        ImageView moreIv = (ImageView) helper.getView(R.id.item_vip_song_more_iv);
        FrameLayout stateFl = (FrameLayout) helper.getView(R.id.item_vip_state_fl);
        TextView stateTv = (TextView) helper.getView(R.id.item_vip_state_tv);
        /* 屏蔽vip状态相关 */
        stateFl.setVisibility(View.GONE);
        moreIv.setVisibility(View.VISIBLE);

        imgSdv.setImageURI(item.getLargeImg());
        nameTv.setText(item.getSongName());
        if (item.getUser() != null) {
            descTv.setText(item.getFormatTime() + "  " + item.getUser().getShowName());
        } else {
            descTv.setText(item.getFormatTime());
        }
        /* 单曲已缓存 */
        if (DbManager.INSTANCE.isSongDownloaded(item)) {
            item.setIsDownloaded(1);
            descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        }
        /* 当前单曲不存在与本地 */
        else {
            item.setIsDownloaded(0);
            descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        /* 正在播放的歌曲高亮显示 */
        if (MusicUtils.isPlay(item.getSongId())) {
            nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
            descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
        } else {
            nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_2d3037));
            descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_999999));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick:" + helper.getLayoutPosition() + ";" + "getHeaderLayoutCount():" + getHeaderLayoutCount() + ";getAdapterPosition():" + helper.getAdapterPosition()+";"+"songs.size():"+songs.size()+";getData().size():"+getData().size());
                // Layout position is checked against -1, the same value as
                // RecyclerView.NO_POSITION.
                if (helper.getLayoutPosition() != -1) {
                    for (Song song : songs) {
                        song.setUserBuyStatus(1);
                    }
                    // Header rows come first in layout positions; with 1 header, layout position 3
                    // maps to songs index 2.
                    MusicUtils.playSongs(helper.itemView.getContext(), songs, helper.getLayoutPosition() - getHeaderLayoutCount());
                    // Redraws all rows so the playing highlight moves to the clicked song.
                    AlbumSongsFreeQuickAdapter.this.notifyDataSetChanged();
                }
            }
        });
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard uses the adapter position while the index uses the layout position minus
                // headers.
                if (helper.getAdapterPosition() != -1) {
                    createMenu(helper.getLayoutPosition() - getHeaderLayoutCount(), helper.itemView.getContext());
                }
            }
        });
    }

    /**
     * album is null until setAlbum is called, and that null is passed on to the menu.
     */
    private void createMenu(final int pos, Context context) {
        ToolConfMenu menu = MusicUtils.createAlbumMoreMenu(context, album, songs, pos);
        menu.show();
    }
}
