/*
 * Lists a user album's songs in rows showing cover, name, time and uploader, with a per-row menu
 * to play, download, share or delete. Tapping a row plays the whole list from that row. The more
 * button stores its song in menuSong and opens a ToolConfMenu, and onClick handles the menu
 * choices. Deletion goes through the activity-scoped UserAlbumViewModel, whose delete-status
 * LiveData this adapter observes in onChanged to drive a progress dialog, show errors and post a
 * delete SongEvent. Because menuSong links these steps, the success event always names the song
 * the menu last opened.
 */
package com.fendevel.qmtt.core.adapter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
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

public class UserAlbumSongsFreeAdapter extends AbsUserAlbumSongsAdapter implements Observer<ResultData<Object>>, View.OnClickListener {

    /**
     * Taken from the activity's ViewModelProvider, so any other component of the same activity
     * that asks for UserAlbumViewModel gets this same instance and the same delete flag.
     */
    private UserAlbumViewModel userViewModel;

    /**
     * Set on every more-button tap and read later by the menu actions and by the SUCCESS branch of
     * onChanged.
     */
    private Song menuSong;

    private ToolConfMenu menu;

    /**
     * Created when a START status arrives and dismissed when FINISH arrives.
     */
    private ProgressDialog dialog;

    public UserAlbumSongsFreeAdapter(FragmentActivity activity, UserAlbum album, ArrayList<Song> songs) {
        super(activity, album, songs);

        userViewModel = ViewModelProviders.of(activity).get(UserAlbumViewModel.class);
        // Bound to the activity's lifecycle, so LiveData stops delivering updates once the
        // activity is destroyed.
        userViewModel.getDelSongFlag().observe(activity, this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;

        final Song song = songs.get(position);

        viewHolder.imgSdv.setImageURI(song.getSongImg());
        viewHolder.nameTv.setText(song.getSongName());
        if (song.getUser() != null) {
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
        } else {
            viewHolder.descTv.setText(song.getFormatTime());
        }

        // The download state is rechecked against the database at every bind and written back into
        // the Song, so the field follows the database and never the other way round.
        if (DbManager.INSTANCE.isSongDownloaded(song)) {
            song.setIsDownloaded(1);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            song.setIsDownloaded(0);
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Only the song that MusicUtils reports as playing gets the pink name and description.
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

                // Reads the holder's current adapter position rather than the position captured at
                // bind time, because rows can move. The value -1 means the row is no longer
                // attached to a data position, so the tap is ignored.
                if (viewHolder.getAdapterPosition() == -1) return;

                int clickedPosition = viewHolder.getAdapterPosition();
                MusicUtils.playSongs(context, songs, clickedPosition);

                // Rebinds every row so that the pink highlight moves from the previous song to the
                // one just started.
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(clickedPosition);
                }
            }
        });

        viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (viewHolder.getAdapterPosition() == -1) return;

                // Kept in a field because the menu's click arrives later, in onClick(View), and no
                // longer has the row.
                menuSong = song;

                createMenu(menuSong);
            }
        });
    }

    private void createMenu(Song song) {
        menu = new ToolConfMenu(context);
        menu.setVolumeVisibility(View.GONE);
        menu.setOnClickListener(this);

        List<MenuImageText> bottoms = new ArrayList<>();
        bottoms.add(new MenuImageText(R.drawable.ic_menu_play, context.getResources().getString(R.string.play)));
        // Download is offered only when getDownloadFlag() is 0.
        if (song.getDownloadFlag() == 0) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_download, context.getResources().getString(R.string.download)));
        }
        // VIP songs get no share entry.
        if (!song.isVip()) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_share, context.getResources().getString(R.string.share)));
        }

        // Delete is offered only when a user is logged in and that user's id equals the album
        // owner's id.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == userAlbum.getUserId()) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_delete, context.getResources().getString(R.string.delete)));
        }

        // Play always comes first, and the optional entries follow in the order checked above.
        // Each entry's icon id is what onClick later switches on.
        menu.setData(bottoms.toArray(new MenuImageText[bottoms.size()]));
        menu.show();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onClick(View view) {
        // Choices are handled only while the menu is still showing. The menu is closed before the
        // action runs.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();

            // The switch expects the clicked view's tag to be the icon resource id given in
            // createMenu.
            int resId = (int) view.getTag();
            switch (resId) {
                case R.drawable.ic_menu_play: //播放
                    // Playback starts from menuSong's index, found with indexOf. That index is -1
                    // when the song is no longer in songs.
                    MusicUtils.playSongs(context, songs, songs.indexOf(menuSong));
                    break;
                case R.drawable.ic_menu_download://下载
                    try {
                        // The download starts only after the login check passes. The queue toast
                        // appears only when startDownload returns true.
                        if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
                            if (DownloadManager.INSTANCE.startDownload(menuSong)) {
                                ToastUtils.showToast(x.app().getResources().getString(R.string.wifi_dialog_add_to_download_queue));
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.ic_menu_share://分享
                    ShareMenu shareMenu = new ShareMenu(context);
                    shareMenu.setData(new ShareData(menuSong));
                    shareMenu.showDialog();
                    break;
                case R.drawable.ic_menu_delete://删除
                    // This local list shadows the songs field and holds just the chosen song.
                    List<Song> songs = new ArrayList<>();
                    songs.add(menuSong);

                    // The request is asynchronous. Its progress comes back through the observed
                    // flag into onChanged.
                    userViewModel.delSongs(userAlbum.getAlbumId(), songs);

                    break;
            }
        }
    }


    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        HelpUtils.AceLog(objectResultData.getNetStatus() + "");
        switch (objectResultData.getNetStatus()) {
            case START:
                // The message says the song is being removed and asks the user to wait.
                dialog = new ProgressDialog(context, "正在移除歌曲，请稍候...");
                dialog.show();
                break;
            case FINISH:
                // Closes the dialog that the START status opened.
                dialog.dismiss();
                break;
            case SUCCESS:
                // The songs list is not changed here. Removing the song is left to whoever
                // receives the delete event.
                EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
                break;
            case ERROR:
                ToastUtils.showToast(objectResultData.getDescription());
                break;
        }
    }

    /**
     * Each row here uses the same state, so the holder hides the state frame and shows the more
     * button once, when the holder is created.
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
}
