package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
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
 * Quick-adapter variant of the VIP album list; holder positions include headers and are shifted
 * before indexing songs.
 */
public class AlbumSongsVipQuickAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    private Album album;
    private ArrayList<Song> songs = new ArrayList<>();

    public AlbumSongsVipQuickAdapter(int layoutResId, @Nullable ArrayList<Song> data) {
        super(layoutResId, data);
        // songs aliases getData() so play and menu calls see the adapter's current list.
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
        /* 是否支持试听 */
        if (item.getIsTry() == 1) {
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
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 equals NO_POSITION; a detached row is ignored.
                if (helper.getLayoutPosition() != -1) {
                    // Subtract header count to turn a layout position into a songs index; with 2
                    // headers, position 2 is song 0.
                    MusicUtils.playSongs(helper.itemView.getContext(), songs, helper.getLayoutPosition() - getHeaderLayoutCount());
                    // Redraw everything so the highlight follows playback.
                    AlbumSongsVipQuickAdapter.this.notifyDataSetChanged();
                }
            }
        });
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.getLayoutPosition() != -1) {
                    createMenu(helper.getLayoutPosition() - getHeaderLayoutCount(), helper.itemView.getContext());
                }
            }
        });
    }

    /**
     * album stays null unless setAlbum was called before the menu opens.
     */
    private void createMenu(final int pos, Context context) {
        ToolConfMenu menu = MusicUtils.createAlbumMoreMenu(context, album, songs, pos);
        menu.show();
    }
}
