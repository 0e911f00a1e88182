/*
 * Fills song rows for a BaseQuickAdapter list with the same cover, name, upload info, downloaded
 * icon, playing highlight and free-trial badge as the RecyclerView version. The library calls
 * convert for each row with that row's song. convert looks up the child views through the
 * BaseViewHolder, sets them and installs a click listener. A click plays the captured song list
 * from the tapped song, subtracting header rows from the layout position to get the list index,
 * and then rebinds all rows. The context is taken from the row view during convert and reused by
 * the click handler.
 */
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
public class UserAlbumSongsVipQuickAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

    /**
     * Assigned from the row view on every convert call and read later by the click handler. It is
     * null until the first row has been bound.
     */
    private Context context;
    private UserAlbum album;
    /**
     * Captured once, right after the superclass constructor has run, as whatever list getData()
     * returned then. The click handler passes this list to the player.
     */
    private final ArrayList<Song> songs = (ArrayList<Song>) getData();

    public UserAlbumSongsVipQuickAdapter(int layoutResId, @Nullable ArrayList<Song> data) {
        super(layoutResId, data);
    }

    public void setAlbum(UserAlbum al) {
        album = al;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Song item) {
        context = helper.itemView.getContext();
        Song song = item;
        NetImageView imgSdv = (NetImageView) helper.getView(R.id.item_vip_song_niv);
        TextView nameTv = (TextView) helper.getView(R.id.item_vip_song_name_tv);
        TextView descTv = (TextView) helper.getView(R.id.item_vip_song_desc_tv);
        ImageView moreIv = (ImageView) helper.getView(R.id.item_vip_song_more_iv);
        FrameLayout stateFl = (FrameLayout) helper.getView(R.id.item_vip_state_fl);
        TextView stateTv = (TextView) helper.getView(R.id.item_vip_state_tv);

        // 歌曲图片
        imgSdv.setImageURI(song.getSongImg());
        // 歌曲名称
        nameTv.setText(song.getSongName());
        // 歌曲信息,包括上传时间、上传者名字
        if (song.getUser() != null) {
            descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            descTv.setText(song.getFormatTime());
        }
        // 判断歌曲是否已经下载, 已经下载, 把已经下载图标显示出来
        if (DbManager.INSTANCE.isSongDownloaded(song)) {
            // Writes the database result back into the Song, and sets or clears the icon in both
            // branches because rows are recycled between songs.
            song.setIsDownloaded(1);
            descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // 判断是否是当前的播放歌曲，显示不同的文字颜色
        if (MusicUtils.isPlay(song.getSongId())) {
            nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }
        // 判断是否可以免费试听
        if (song.getIsTry() == 1) {
            stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_23af4e);
            stateTv.setTextColor(context.getResources().getColor(R.color.green_23af4e));
            stateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            stateTv.setText("免费试听");
        } else {
            stateFl.setBackgroundResource(R.drawable.sharp_corner_stroke_cdcdcd_4);
            stateTv.setTextColor(context.getResources().getColor(R.color.black_999999));
            stateTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_song_lock, 0, 0, 0);
            stateTv.setText("试听");
        }
        // ItemView点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the value RecyclerView uses when a row is not laid out for an item; the
                // click is then ignored.
                if (helper.getLayoutPosition() != -1) {
                    // The layout position counts header views, so they are subtracted. With one
                    // header, the row at layout position 3 plays songs index 2.
                    MusicUtils.playSongs(context, songs, helper.getLayoutPosition() - getHeaderLayoutCount());     // 播放音乐
                    notifyDataSetChanged();                                    // 当播放歌曲发生改变时，通知适配器更该item
                }
            }
        });
    }
}
