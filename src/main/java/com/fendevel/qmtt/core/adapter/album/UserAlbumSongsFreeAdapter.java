/*
 * Lists the songs of a user album in the free-song layout and gives each row an action menu.
 * Binding fills each row from the inherited songs list, marks downloaded and currently playing
 * songs, and makes a row tap start playback from that position. Tapping the more icon stores the
 * row's song in menuSong and opens a ToolConfMenu, whose clicks come back to onClick. The delete
 * entry runs DeleteUserAlbumSongsPresenter with this adapter as its view, so the callbacks below
 * show progress and errors, and on success post a delete SongEvent for menuSong.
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
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.album.DeleteUserAlbumSongsPresenter;
import com.fendevel.qmtt.core.view.album.IDeleteUserAlbumSongsView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 功能描述：我的专辑详情页适配器-免费
 */

public class UserAlbumSongsFreeAdapter extends BaseUserAlbumSongsAdapter implements IDeleteUserAlbumSongsView, View.OnClickListener {
    /**
     * Created when a delete starts and dismissed when it finishes; null until the first delete.
     */
    private ProgressDialog dialog;
    /**
     * The most recently opened menu; onClick ignores clicks unless this menu is still showing.
     */
    private ToolConfMenu menu;
    /**
     * Song the open menu acts on. It is set by the more-icon tap and read later by onClick and
     * onDeleteUserAlbumSongsSuccess, so it always names the last song whose menu was opened.
     */
    private Song menuSong;

    public UserAlbumSongsFreeAdapter(Context context, UserAlbum album, ArrayList<Song> songs) {
        super(context, album, songs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder hides the state badge and shows the more icon, so this shared item layout
        // looks like a plain song row here.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final Song song = songs.get(position);

        viewHolder.imgSdv.setImageURI(song.getSongImg());
        viewHolder.nameTv.setText(song.getSongName());

        if (song.getUser() != null) {
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }

        // Download state is read from the database on every bind and written into the Song, so the
        // model follows the database and not an earlier flag.
        if (DbManager.getInstance().isSongDownloaded(song)) {
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Both branches set the colors because holders are recycled; without the else branch a
        // reused row would stay pink.
        if (MusicUtils.isPlay(song.getSongId())) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
            viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 位置需在notifyDataSetChanged之前取得，之后会变为-1
                int adapterPosition = viewHolder.getAdapterPosition();
                // -1 means the holder no longer maps to an item, and then the tap does nothing.
                if (adapterPosition != -1) {
                    MusicUtils.playSongs(context, songs, adapterPosition);
                    // Rebinding every row moves the pink highlight from the old playing song to
                    // the new one.
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapterPosition);
                    }
                }
            }
        });

        viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song captured at bind time is used, and the position only serves as a check
                // that the row is still attached to an item.
                if (viewHolder.getAdapterPosition() != -1) {
                    menuSong = song;
                    createMenu(menuSong);
                }
            }
        });
    }

    /**
     * Adds entries in the fixed order play, download, share, delete, and keeps only those that
     * apply. For example, a VIP song with download flag 1, seen by a user who does not own the
     * album, gets only play.
     */
    private void createMenu(Song song) {
        menu = new ToolConfMenu(context);
        menu.setVolumeVisibility(View.GONE);
        menu.setOnClickListener(this);
        List<MenuImageText> bottoms = new ArrayList<>();
        bottoms.add(new MenuImageText(R.drawable.ic_menu_play, context.getResources().getString(R.string.play)));
        if (song.getDownloadFlag().intValue() == 0) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_download, context.getResources().getString(R.string.download)));
        }
        if (!song.isVip()) {//不显示vip歌曲的分享
            bottoms.add(new MenuImageText(R.drawable.ic_menu_share, context.getResources().getString(R.string.share)));
        }
        // Delete is offered only when a user is logged in and that user's id equals the album's
        // owner id.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().longValue() == userAlbum.getUserId())
            bottoms.add(new MenuImageText(R.drawable.ic_menu_delete, context.getResources().getString(R.string.delete)));
        // Each entry's icon id also serves as the key that onClick switches on.
        menu.setData(bottoms.toArray(new MenuImageText[bottoms.size()]));
        menu.show();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onDeleteUserAlbumSongsStart() {
        dialog = new ProgressDialog(context, "正在移除歌曲，请稍候...");
        dialog.show();
    }

    @Override
    public void onDeleteUserAlbumSongsFinish() {
        // Does nothing if finish arrives without a start or after the dialog was already closed.
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDeleteUserAlbumSongsError(String desc) {
        ToastUtils.showToast(desc);
    }

    /**
     * The posted song is menuSong, not a value from the presenter, so listeners get whichever song
     * the menu was last opened for.
     */
    @Override
    public void onDeleteUserAlbumSongsSuccess() {
        //通知专辑详情当前歌曲删除
        EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
    }

    /**
     * The badge stays hidden and the more icon stays shown for every row, so setting them once
     * here is enough; bind never changes them.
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

            stateFl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The menu is closed before its action runs. A click that arrives with no menu showing is
        // dropped.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
            // The cases compare the tag with the same drawable ids passed in createMenu.
            int resId = (int) v.getTag();
            switch (resId) {
                case R.drawable.ic_menu_play:
                    // Playback starts at the first index of menuSong in songs, found by indexOf
                    // with equals.
                    MusicUtils.playSongs(context, songs, songs.indexOf(menuSong));
                    break;
                case R.drawable.ic_menu_download:
                    try {
                        //检查软件是否登录，公共字符串库的资源文件(登录后才能下载！)
                        if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
                            // The queued toast appears only when startDownload returns true. Login
                            // is checked first, so a logged-out user never reaches this call.
                            if (DownloadManager.INSTANCE.startDownload(menuSong)) {
                                ToastUtils.showToast(x.app().getResources().getString(R.string.wifi_dialog_add_to_download_queue));
                            }
                        }
                    } catch (DbException e) {
                        // A database failure is only printed, and the user sees no message.
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.ic_menu_share:
                    ShareMenu shareMenu = new ShareMenu(context);
                    shareMenu.setData(new ShareData(menuSong));
                    shareMenu.showDialog();
                    break;
                // A new presenter is made for each delete. The list is not changed here, only
                // through the event posted on success.
                case R.drawable.ic_menu_delete:
                    //删除歌曲
                    new DeleteUserAlbumSongsPresenter(this).deleteSong(userAlbum.getAlbumId(), menuSong);
                    break;
            }
        }
    }
}
