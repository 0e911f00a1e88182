/*
 * Shows the same song rows and per-row menu as the RecyclerView version, but on BaseQuickAdapter,
 * where convert binds each row. setActivity must be called before any delete so that userViewModel
 * exists and its delete flag is observed. setAlbum must be called before any menu opens, because
 * createMenu reads the album owner. The context field is taken from the last row bound, and
 * onClick and onChanged use it, so menu actions and the progress dialog depend on at least one
 * bind having happened. menuSong ties the menu tap, the chosen action and the final delete event
 * together.
 */
package com.fendevel.qmtt.core.adapter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

public class UserAlbumSongsFreeQuickAdapter extends BaseQuickAdapter<Song, BaseViewHolder> implements View.OnClickListener, Observer<ResultData<Object>> {
        /**
         * Kept only so setActivity can reach the activity-scoped UserAlbumViewModel.
         */
        private FragmentActivity mActivity;
        /**
         * The initial list is replaced in the constructor by the adapter's own data list.
         */
        private ArrayList<Song> songs = new ArrayList<>();

        private Song menuSong;

        private ToolConfMenu menu;

        private ProgressDialog dialog;
        private UserAlbumViewModel userViewModel;
        private UserAlbum album;
        private Context context;
        /**
         * songs aliases the list returned by getData, so playback and indexOf see the same list
         * the rows are bound from. The cast requires that list to be an ArrayList.
         */
        public UserAlbumSongsFreeQuickAdapter(int layoutResId, @Nullable ArrayList<Song> data) {
            super(layoutResId,data);
            songs = (ArrayList<Song>) getData();
            Log.i(TAG, "songs size:" + songs.size());
        }

        /**
         * Creates the activity-scoped view model and observes its delete flag with the activity's
         * lifecycle. Until this is called, userViewModel stays null.
         */
        public void setActivity(FragmentActivity activity){
            mActivity = activity;
            userViewModel = ViewModelProviders.of(mActivity).get(UserAlbumViewModel.class);
            userViewModel.getDelSongFlag().observe(mActivity, this);
        }

        /**
         * Supplies the owner id checked in createMenu and the album id sent with a delete.
         */
        public void setAlbum(UserAlbum al){
            album = al;
        }
        @Override
    protected void convert( final BaseViewHolder helper,  final Song item) {

            // Overwritten on every bind. Menu actions and dialogs use the context of whichever row
            // was bound last.
            context = helper.itemView.getContext();
            NetImageView imgSdv = (NetImageView)helper.getView(R.id.item_vip_song_niv);
            TextView nameTv =(TextView) helper.getView(R.id.item_vip_song_name_tv);
            TextView descTv =(TextView) helper.getView(R.id.item_vip_song_desc_tv);
            ImageView moreIv =(ImageView) helper.getView(R.id.item_vip_song_more_iv);
            FrameLayout stateFl =(FrameLayout) helper.getView(R.id.item_vip_state_fl);
            TextView stateTv =(TextView) helper.getView(R.id.item_vip_state_tv);

            // Set again on every bind, so a recycled holder always shows the more button and never
            // the state frame.
            stateFl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);

            imgSdv.setImageURI(item.getSongImg());
            nameTv.setText(item.getSongName());
            if (item.getUser() != null) {
                descTv.setText(item.getFormatTime() + "  " + item.getUser().getShowName());
            } else {
                descTv.setText(item.getFormatTime());
            }

            // The download state is rechecked against the database on each bind and written back
            // into the Song.
            if (DbManager.INSTANCE.isSongDownloaded(item)) {
                item.setIsDownloaded(1);
                descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                item.setIsDownloaded(0);
                descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Pink marks the song that MusicUtils reports as playing, and every other row gets the
            // default colours.
            if (MusicUtils.isPlay(item.getSongId())) {
                nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
                descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.pink));
            } else {
                nameTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_2d3037));
                descTv.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black_999999));
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The value -1 means the holder has no layout position, so the tap is ignored.
                    if (helper.getLayoutPosition() == -1) return;

                    // The layout position counts header views, so the header count is subtracted
                    // to get the data index. For example, with one header, a row at layout
                    // position 3 plays songs from index 2.
                    MusicUtils.playSongs(helper.itemView.getContext(), songs, helper.getLayoutPosition()-getHeaderLayoutCount());

                    // Rebinds all rows so that the playing highlight follows the new song.
                    notifyDataSetChanged();

                }
            });

            moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (helper.getLayoutPosition() == -1) return;

                    // Stored for the later menu callback in onClick(View), which has no row of its
                    // own.
                    menuSong = item;
                    createMenu(menuSong,helper.itemView.getContext());
                }
            });

        }

    /**
     * Uses the row's own context passed in, unlike onClick and onChanged, which use the context
     * field.
     */
    private void createMenu(Song song,Context context) {
        menu = new ToolConfMenu(context);
        menu.setVolumeVisibility(View.GONE);
        menu.setOnClickListener(this);

        List<MenuImageText> bottoms = new ArrayList<>();
        bottoms.add(new MenuImageText(R.drawable.ic_menu_play, context.getResources().getString(R.string.play)));
        // Download is offered only when getDownloadFlag() is 0, and share only for non-VIP songs.
        if (song.getDownloadFlag() == 0) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_download, context.getResources().getString(R.string.download)));
        }
        if (!song.isVip()) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_share, context.getResources().getString(R.string.share)));
        }

        // Delete appears only for the logged-in album owner, and it needs setAlbum to have run.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == album.getUserId()) {
            bottoms.add(new MenuImageText(R.drawable.ic_menu_delete, context.getResources().getString(R.string.delete)));
        }
        // Each entry's icon id is the value onClick switches on.
        menu.setData(bottoms.toArray(new MenuImageText[bottoms.size()]));
        menu.show();
    }

    /**
     * Receives delete progress for requests made from onClick. START opens a progress dialog,
     * FINISH closes it, SUCCESS posts a delete event for menuSong and ERROR shows the description
     * as a toast.
     */
    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        HelpUtils.AceLog(objectResultData.getNetStatus() + "");
        switch (objectResultData.getNetStatus()) {
            case START:
                dialog = new ProgressDialog(context, "正在移除歌曲，请稍候...");
                dialog.show();
                break;
            case FINISH:
                // Closes the dialog opened when START arrived.
                dialog.dismiss();
                break;
            case SUCCESS:
                // The songs list is left unchanged here. Removing the song is left to whoever
                // receives the event.
                EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
                break;
            case ERROR:
                ToastUtils.showToast(objectResultData.getDescription());
                break;
        }
    }
    @Override
    public void onClick(View view) {
        // A choice is acted on only while the menu is still showing, and the menu is closed before
        // the action runs.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();

            // The switch expects the tag to be the icon resource id given to the menu entry.
            int resId = (int) view.getTag();
            switch (resId) {
                case R.drawable.ic_menu_play: //播放
                    // indexOf returns -1 when menuSong is no longer in the data list.
                    MusicUtils.playSongs(context, songs, songs.indexOf(menuSong));
                    break;
                case R.drawable.ic_menu_download://下载
                    try {
                        // The download starts only after the login check passes, and the toast
                        // appears only when startDownload reports the song was queued.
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
                    // This local list shadows the songs field and carries just the chosen song to
                    // delSongs.
                    List<Song> songs = new ArrayList<>();
                    songs.add(menuSong);

                    // The result comes back asynchronously through onChanged.
                    userViewModel.delSongs(album.getAlbumId(), songs);

                    break;
            }
        }
    }
}
