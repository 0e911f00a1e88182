/*
 * Static helpers that drive the shared player in GlobalVar.PLAYER_MANAGER, open the player
 * screens, queue downloads and build per-song action menus. Play requests from lists and menus go
 * through playSongs and check. check picks a local cached file, a network dialog or direct
 * playback via startPlay, and then usually opens the matching screen with toMediaActivity.
 * Download helpers either queue a song straight into DownloadManager or first ask a ViewModel
 * scoped to a FragmentActivity to load the data, then queue it from a LiveData observer. Most
 * methods are static synchronized and so share the MusicUtils class lock, but dialog, observer and
 * AsyncTask callbacks run later, outside that lock.
 */
package com.fendevel.qmtt.utils;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.callback.IHeadDescCallback;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.core.activity.radio.RadioPlayActivity;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.MusicRankViewModel;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.song.SongGroup;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.service.media.ServiceManager;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.ex.DbException;
import org.xutils.x;

public class MusicUtils {

    /**
     * Starts playback at pos, or resumes the loaded song when it has the same id, so choosing the
     * current song never restarts it. pos must index songs; check validates it before calling.
     * Example: current song id 7 is paused and songs[pos] has id 7, so play() resumes it; if
     * songs[pos] has id 9, playBySongs hands the whole list to the player starting at pos.
     */
    public static void startPlay(List<Song> songs, int pos) {
        if (GlobalVar.PLAYER_MANAGER != null) {
            // Ids are compared with equals because getSongId returns a boxed value, and == on two
            // boxed ids would compare references.
            if (GlobalVar.PLAYER_MANAGER.getSong() != null && GlobalVar
                    .PLAYER_MANAGER.getSong().getSongId().equals(songs.get(pos).getSongId())) {
                if (GlobalVar.PLAYER_MANAGER.getPlayState() != ServiceManager.STATE_PLAY) {
                    GlobalVar.PLAYER_MANAGER.play();
                }
            } else {
                GlobalVar.PLAYER_MANAGER.playBySongs(songs, pos);
            }
        }
    }

    /**
     * Toggles one song. A song not in the player's list is appended and played from the end. The
     * current song, when playing, is paused. Any other listed song starts at its index. Membership
     * and the current-song test both use Song.equals, while startPlay matches by id.
     */
    public static synchronized void startOrPause(Song song) {
        if (GlobalVar.PLAYER_MANAGER != null) {
            List<Song> songs = GlobalVar.PLAYER_MANAGER.getSongs();
            int index = songs.indexOf(song);
            if (index == -1) {
                // The new song goes last, so the existing entries keep their indices.
                songs.add(song);
                startPlay(songs, songs.size() - 1);
            } else {
                if (GlobalVar.PLAYER_MANAGER.getSong() != null &&
                        GlobalVar.PLAYER_MANAGER.getSong().equals(song) && isPlaying()) {
                    GlobalVar.PLAYER_MANAGER.pause();
                } else {
                    startPlay(songs, index);
                }
            }
        }
    }

    public static synchronized void pause() {
        if (GlobalVar.PLAYER_MANAGER != null) {
            GlobalVar.PLAYER_MANAGER.pause();
        }
    }

    /**
     * Only STATE_PLAY counts; any other state, or no player, gives false.
     */
    public static synchronized boolean isPlaying() {
        return GlobalVar.PLAYER_MANAGER != null && GlobalVar.PLAYER_MANAGER.getPlayState() ==
                ServiceManager.STATE_PLAY;
    }

    /**
     * True when the player's current song has this id, whatever the play state. check pairs it
     * with isPlaying to detect the song that is already sounding.
     */
    public static synchronized boolean isPlay(long songId) {
        return GlobalVar.PLAYER_MANAGER != null && GlobalVar.PLAYER_MANAGER != null && GlobalVar
                .PLAYER_MANAGER.getSong() != null && GlobalVar.PLAYER_MANAGER.getSong().getSongId
                ().longValue() == songId;
    }

    /**
     * This and savePlaySongs both just delegate to check, so they behave identically, dialogs and
     * screen navigation included.
     */
    public static synchronized void playSongs(Context context, List<Song> songs, int pos) {
        check(context, songs, pos);
    }

    public static synchronized void savePlaySongs(Context context, List<Song> songs, int pos) {
        check(context, songs, pos);
    }

    /**
     * Decides how to start the song at pos. If it is already playing, only the player screen
     * opens. A local cached file is played without any network check. Otherwise the network type
     * decides: 3 shows a tip dialog, and anything other than 1, with the 流量管理 reminder on
     * and without the saved consent flag, asks for confirmation first. A pos outside the list is
     * ignored silently.
     */
    public static synchronized void check(final Context context, final List<Song> songs, final
    int pos) {
        // Guarding here lets menu and list callers pass any pos without a bounds check of their
        // own.
        if (pos < 0 || pos >= songs.size()) {
            return;
        }
        Song song = songs.get(pos);
        if (isPlaying() && isPlay(songs.get(pos).getSongId())) {
            toMediaActivity(context);
        } else {
            //查询是否存在本地缓存
            Song nativeSong = DbManager.INSTANCE.getSongBySongId(song.getSongId());
            // The cached row's file path is copied onto the list's own song before startPlay, so
            // the song handed to the player carries the local path. A row whose file is gone falls
            // through to the network branches.
            if (nativeSong != null && FileUtils.isFileExists(nativeSong.getSongFileUrl())) {
                song.setSongFileUrl(nativeSong.getSongFileUrl());
                startPlay(songs, pos);
                toMediaActivity(context);
            } else {
                // The dialogs attach to the top activity rather than to context, which need not be
                // an Activity. When no live top activity exists, no dialog shows and nothing
                // plays.
                final Activity activity = AppManager.INSTANCE.getTopActivity();
                if (DeviceUtils.getNetworkType(context) == 3) {
                    if (activity != null && !activity.isFinishing()) {
                        TipDialog dialog = new TipDialog(activity, "当前网络不可连接", "确定");
                        dialog.show();
                    }
                } else if (DeviceUtils.getNetworkType(context) != 1 && SharedPreferencesCtrl.getNetworkManageTag(context) && !
                        SharedPreferencesCtrl.getNetworkCanManageTag(context)) {
                    if (activity != null && !activity.isFinishing()) {
                        final ConfirmDialog dialog = new ConfirmDialog(activity, "网络链接提醒",
                                "当前不是网络Wi-Fi网络环境，继续在线试听或下载可能会被运营商收取流量费用", "继续试听",
                                "取消");
                        // Accepting stores the consent flag, so later calls skip this dialog. This
                        // path starts playback but, unlike the other branches, does not open the
                        // player screen. Without accepting, nothing is played.
                        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                SharedPreferencesCtrl.saveNetworkCanManageTag(activity);
                                startPlay(songs, pos);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // The cannot-play handling type is stored as 1 around this startPlay call and
                    // reset to 0 as soon as it returns.
                    SharedPreferencesCtrl.saveCannotPlayMusicHandleType(context, 1);
                    startPlay(songs, pos);
                    SharedPreferencesCtrl.saveCannotPlayMusicHandleType(context, 0);
                    toMediaActivity(context);
                }
            }
        }
    }

    /**
     * Opens the screen for whatever the player currently holds. Returns false only when there is
     * neither a radio nor a song, and then starts nothing. When the app's activity stack is empty,
     * MainActivity goes first in the intent array, so the target screen opens on top of it and
     * Back leads to the home screen.
     */
    public static synchronized boolean toMediaActivity(Context context) {
        Radio radio = GlobalVar.PLAYER_MANAGER.getRadio();
        Intent[] intents;
        if (AppManager.INSTANCE.getActivitySize() == 0) {
            intents = new Intent[2];
            intents[0] = new Intent(context, MainActivity.class);
            intents[1] = new Intent();
        } else {
            intents = new Intent[1];
            intents[0] = new Intent();
        }
        // A context that is not an Activity cannot start activities without
        // FLAG_ACTIVITY_NEW_TASK. case 2 has no break, so it falls through into case 1 and both
        // intents get the flag.
        if (!(context instanceof Activity)) {
            switch (intents.length) {
                case 2:
                    intents[1].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                case 1:
                    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // The target intent is always the last in the array; with two intents the first stays the
        // MainActivity intent.
        Intent locateIntent = intents.length == 2 ? intents[1] : intents[0];
        // A radio takes precedence over any song the player may also hold.
        if (radio != null) {
            locateIntent.setClass(context, RadioPlayActivity.class);
            locateIntent.putExtra("intent_radio", radio);
            context.startActivities(intents);
        } else {
            Song song = GlobalVar.PLAYER_MANAGER.getSong();
            if (song == null) {
                return false;
            } else {
                //判断是否是听课，是的话，进入听课页面
                if (song.getTaskId() > 0) {
                    locateIntent.setClass(context, TaskTodayActivity.class);
                    locateIntent.putExtra("task_id", song.getTaskId());
                    locateIntent.putExtra("task_day", song.getTaskDay());
                    locateIntent.putExtra("is_listen", true);
                    context.startActivities(intents);
                } else {
                    // Ordinary songs go to the media player, with the song parceled under
                    // intent_song.
                    locateIntent.setClass(context, MediaPlayerActivity.class);
                    locateIntent.putExtra("intent_song", song);
                    context.startActivities(intents);
                }
            }
        }
        return true;
    }

    //到音乐播放页(跳转的时候将音乐列表传入)
    public static synchronized void toMediaActivityWithSongs(Context context, List<Song> songList, Song
            song) {
        // songList is cast to ArrayList for the bundle, so callers must pass an ArrayList or the
        // cast throws ClassCastException.
        Intent intent = new Intent();
        intent.setClass(context, MediaPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("songlist", (ArrayList<? extends Parcelable>) songList);
        intent.putExtra("intent_song", song);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //到用户主页
    public static synchronized void toHomePageActivity(Context context, User user) {
        // A null user opens nothing.
        if (user != null) {
            Intent intent = new Intent(context, UserHomeActivity.class);
            intent.putExtra("intent_user", user);
            context.startActivity(intent);
        }
    }

    /**
     * Returns false when the download flag is 1, or when a song with a file URL is refused by
     * DownloadManager. With a URL, the song is queued at once. Without one, or if queuing throws
     * DbException, the full song is loaded through SongViewModel and queued on arrival. In that
     * case true is returned before the download exists.
     */
    public static synchronized boolean downloadSong(FragmentActivity activity, final Song song) {
        if (song.getDownloadFlag() == 1) {
            ToastUtils.showToast(x.app().getResources().getString(R.string.download_disable));
            return false;
        }
        if (!TextUtils.isEmpty(song.getSongFileUrl())) {
            try {
                return DownloadManager.INSTANCE.startDownload(song);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }
        // The ViewModel is scoped to the given activity, and the observer is bound to that
        // activity's lifecycle. LiveData drops the observer when the activity is destroyed, even
        // if no success arrived.
        final SongViewModel viewModel = ViewModelProviders.of(activity).get(SongViewModel.class);
        // The ViewModel is shared per activity and its screen loads other songs into the same
        // LiveData, so the observer acts once, on this song's answer, and then removes itself.
        viewModel.getSong().observe(activity, new Observer<ResultData<Song>>() {
            @Override
            public void onChanged(@Nullable ResultData<Song> songResultData) {
                // Only SUCCESS is acted on; loading or error results leave the observer
                // registered, waiting for a later success.
                switch (songResultData.getNetStatus()) {
                    case SUCCESS:
                        // A value left by an earlier load can be delivered as soon as the observer
                        // registers; the id check ignores it unless it is this song.
                        if (!song.getSongId().equals(songResultData.getData().getSongId())) {
                            break;
                        }
                        viewModel.getSong().removeObserver(this);
                        try {
                            DownloadManager.INSTANCE.startDownload(songResultData.getData());
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        // True here means the load was requested, not that the download has started.
        viewModel.loadSong(UserViewModel.getLoginUserId(), song.getSongId());
        return true;
    }

    /**
     * Loads the album's songs through the activity's AlbumViewModel and queues each of them once
     * the list arrives.
     */
    public static synchronized void downloadAlbum(FragmentActivity activity, long albumId) {
        final AlbumViewModel viewModel = ViewModelProviders
                .of(activity).get(AlbumViewModel.class);
        // The value held before this call is remembered because LiveData hands its current value
        // to a newly added observer. The reference comparison skips that old list, so only the
        // fresh load is queued.
        final ResultData<List<Song>> previous = viewModel.getAlbumSongs().getValue();
        viewModel.getAlbumSongs().observe(activity, new Observer<ResultData<List<Song>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
                if (listResultData == previous) {
                    return;
                }
                // Non-success results are ignored and keep the observer waiting. On success it
                // unregisters first, so a later reload of the same LiveData queues nothing more.
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        viewModel.getAlbumSongs().removeObserver(this);
                        try {
                            // An exception from startDownload ends the loop, so songs after the
                            // failing one are not queued; the exception is only printed.
                            for (Song song : listResultData.getData()) {
                                DownloadManager.INSTANCE.startDownload(song);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        viewModel.loadAlbumSongs(albumId, 0L);
    }

    /**
     * Follows the same flow as downloadAlbum, against MusicRankViewModel's song list keyed by the
     * playlist id.
     */
    public static synchronized void downloadPlaylist(FragmentActivity activity, int playlistId) {
        final MusicRankViewModel viewModel = ViewModelProviders
                .of(activity).get(MusicRankViewModel.class);
        final ResultData<List<Song>> previous = viewModel.getSongs().getValue();
        viewModel.getSongs().observe(activity, new Observer<ResultData<List<Song>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
                if (listResultData == previous) {
                    return;
                }
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        viewModel.getSongs().removeObserver(this);
                        try {
                            for (Song song : listResultData.getData()) {
                                DownloadManager.INSTANCE.startDownload(song);
                            }
                            // The toast appears whenever the loop finishes without a DbException,
                            // whatever each startDownload returned.
                            ToastUtils.showToast("所有歌曲已加入到下载队列");
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        viewModel.loadMusicRankSongs(playlistId, 0L);
    }

    /**
     * Builds a sheet with play and share items, plus delete when a listener is given; no download
     * item is offered.
     */
    public static synchronized ToolConfMenu createSongMenuWithoutDownload(final Context context,final ArrayList<Song> songs, final int
            pos, final View.OnClickListener listener) {
        final Song song = songs.get(pos);
        final ToolConfMenu toolMenu = new ToolConfMenu(context);
        List<MenuImageText> data = new ArrayList<>();
        data.add(new MenuImageText(R.drawable.ic_menu_play, context.getResources().getString(R
                .string.play)));
        data.add(new MenuImageText(R.drawable.ic_menu_share, context.getResources().getString(R
                .string.share)));
        if (listener != null) {
            data.add(new MenuImageText(R.drawable.ic_menu_delete, context.getResources().getString
                    (R.string.delete)));
        }
        toolMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to int and compared with the icon resource ids put into data, so
                // each icon id also serves as its item's action key. A new item needs a distinct
                // icon and a matching case.
                int resId = (int) v.getTag();
                // The sheet closes before acting, so the play path's dialogs and the share sheet
                // appear without it.
                toolMenu.dismiss();
                switch (resId) {
                    case R.drawable.ic_menu_play:
                        MusicUtils.playSongs(context, songs, pos);
                        break;
                    case R.drawable.ic_menu_share:
                        ShareMenu shareMenu = new ShareMenu(context);
                        shareMenu.setData(new ShareData(song));
                        shareMenu.showDialog();
                        break;
                    case R.drawable.ic_menu_delete:
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        break;
                }
            }
        });
        toolMenu.setData(data.toArray(new MenuImageText[data.size()]));
        // Source 2 songs get a user-upload title chosen by show type 1 or 2. A source 2 song with
        // any other show type neither sets nor hides the title, while every other source hides it.
        switch (song.getSource()) {
            case 2:
                switch (song.getShowType()) {
                    case 1:
                        toolMenu.setTitle("该宝贝秀来自于用户上传");
                        break;
                    case 2:
                        toolMenu.setTitle("该主播秀来自于用户上传");
                        break;
                }
                break;
            default:
                toolMenu.hideTitle();
                break;
        }
        return toolMenu;
    }

    /**
     * Builds the standard play, download and share sheet, with a fourth delete item only when a
     * listener is passed. The icons follow the song's flags: a non-zero download flag shows the
     * disabled download icon, and a VIP song shows the disabled share icon.
     */
    public static synchronized ToolMenu createNormalSongMoreMenu(final Context context, final
    ArrayList<Song> songs, final int pos, View.OnClickListener listener) {
        final Song song = songs.get(pos);
        final ToolMenu menu = new ToolMenu(context);
        menu.setVolumeVisibility(View.GONE);
        menu.setFirstLabel(R.drawable.ic_menu_play, context.getResources().getString(R.string.play));
        menu.setSecondLabel(song.getDownloadFlag() == 0 ? R.drawable.ic_menu_download : R.drawable
                .ic_menu_download_disable, context.getResources().getString(R.string.download));
        menu.setThirdLabel(song.isVip() ? R.drawable.ic_menu_share_disable : R.drawable
                .ic_menu_share, context.getResources().getString(R.string.share));

        menu.setOnFirstItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicUtils.playSongs(context, songs, pos);
                menu.dismiss();
            }
        });
        // Requires login first. A song with isDownloaded 1 only gets a toast; any other song is
        // queued, with a toast when startDownload returns true. The menu closes whether or not the
        // login check passed, but stays open if startDownload throws.
        menu.setOnSecondItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string
                            .login_for_download))) {
                        if (song.getIsDownloaded() != 1) {
                            if (DownloadManager.INSTANCE.startDownload(song)) {
                                ToastUtils.showToast(x.app().getResources().getString(R.string
                                        .wifi_dialog_add_to_download_queue));
                            }
                        } else {
                            ToastUtils.showToast(x.app().getResources().getString(R.string
                                    .wifi_dialog_add_to_downloaded));
                        }
                    }
                    menu.dismiss();
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                }
            }
        });
        menu.setOnThirdItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A VIP song gets a toast and the menu stays open; only a non-VIP song opens the
                // share sheet and closes the menu.
                if (song.isVip()) {
                    ToastUtils.showToast(x.app().getResources().getString(R.string.share_disable));
                } else {
                    ShareMenu shareMenu = new ShareMenu(context);
                    shareMenu.setData(new ShareData(song));
                    shareMenu.showDialog();
                    menu.dismiss();
                }
            }
        });
        if (listener != null) {
            menu.setForthLabel(R.drawable.ic_menu_delete, context.getResources().getString(R
                    .string.delete));
            // The caller's listener receives the delete click directly; this method adds no
            // dismiss for that item.
            menu.setOnForthItemClickListener(listener);
        }
        return menu;
    }

    /**
     * 将书籍列表转换为歌曲列表，并取消试听标记
     *
     * @param books
     * @return
     */
    public static ArrayList<Song> convertToSongs(List<Book> books) {
        ArrayList<Song> songs = new ArrayList<>();
        for (Book book : books) {
            Song song = book.getSong();
            // Books without a song are skipped, so the result can be shorter than books and its
            // indices need not line up with the book list.
            if (song != null) {
                song.setIsTry(0);
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * A user who bought membership may play any song; otherwise the song's own canPlay flag
     * decides. A null song is never playable, even for a member.
     */
    public static boolean canPlay(Song song, User user) {
        if (song == null) {
            return false;
        }
        if (user != null && user.isBuyMember()) {
            return true;
        }
        Log.i("MusicUtils", "canPlay:" + song.isCanPlay());
        return song.isCanPlay();
    }

    /**
     * album must be non-null, since its VIP flag picks the items. A VIP album gets only play;
     * others get play, download and share. Actions are keyed by icon id, so when the disabled
     * download icon is shown, its id matches no case and tapping it does nothing.
     */
    public static synchronized ToolConfMenu createAlbumMoreMenu(final Context context, Album
            album, final ArrayList<Song> songs, final int pos) {
        final Song song = songs.get(pos);
        final ToolConfMenu menu = new ToolConfMenu(context);
        menu.setVolumeVisibility(View.GONE);


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resId = (int) v.getTag();
                switch (resId) {
                    case R.drawable.ic_menu_download:
                        try {
                            // Login is checked before queuing. The menu closes even when the user
                            // is not logged in, unless startDownload throws.
                            if (HelpUtils.checkIsLogin(context, context.getResources().getString
                                    (R.string.login_for_download)) && DownloadManager.INSTANCE
                                    .startDownload(song)) {
                                ToastUtils.showToast(x.app().getResources().getString(R.string
                                        .wifi_dialog_add_to_download_queue));
                            }
                            menu.dismiss();
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.drawable.ic_menu_play:
                        MusicUtils.playSongs(context, songs, pos);
                        menu.dismiss();
                        break;
                    case R.drawable.ic_menu_share:
                        ShareMenu shareMenu = new ShareMenu(context);
                        shareMenu.setData(new ShareData(song));
                        shareMenu.showDialog();
                        menu.dismiss();
                        break;
                }
            }
        });
        if (album.isVip()) {
            menu.setData(new MenuImageText[]{new MenuImageText(R.drawable.ic_menu_play, context.getResources()
                    .getString(R.string.play))});
        } else {
            menu.setData(new MenuImageText[]{new MenuImageText(R.drawable.ic_menu_play, context.getResources()
                    .getString(R.string.play)),
                    new MenuImageText(song.getDownloadFlag() == 0 ? R.drawable.ic_menu_download :
                            R.drawable.ic_menu_download_disable, context.getResources()
                            .getString(R.string.download)),
                    new MenuImageText(R.drawable.ic_menu_share, context.getResources()
                            .getString(R.string.share))});
        }
        return menu;
    }

    //为歌曲添加分组
    public static void addGroup(List<Song> songList, long groupId, String groupType, String groupName) {
        if (songList != null) {
            for (Song song : songList) {
                SongGroup songGroup = new SongGroup(groupId, groupType, groupName);
                song.setSongGroup(songGroup);
                if (groupType.equals("专辑")) {
                    song.setAlbumId(groupId);
                }
            }
        }
    }

    //批量下载歌曲
    public static void downloadSongs(final List<Song> songs, final IHeadDescCallback callback) {
        AsyncTask<Void, Void, int[]> asyncTask = new AsyncTask<Void, Void, int[]>() {
            @Override
            protected int[] doInBackground(Void... voids) {
                //0,已下载或下载中数量;1,新加入队列数量;2,不可下载数量
                int[] count = new int[3];
                //已经下载或正在下载的歌曲
                List<Song> downloadedOrDownloadingSongs = DbManager.INSTANCE.getDownloadedOrDownloadingSongs
                        (songs);
                try {
                    for (Song song : songs) {
                        // Example: 5 songs, 1 with a non-zero download flag and 1 already in the
                        // downloaded-or-downloading list, give counts {1, 3, 1}. The callback then
                        // gets the success message with 3.
                        if (song.getDownloadFlag() == 0) {
                            if (!downloadedOrDownloadingSongs.contains(song)) {
                                DownloadManager.INSTANCE.startDownload(song);
                                count[1]++;
                            } else {
                                count[0]++;
                            }
                        } else {
                            count[2]++;
                        }
                    }
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                }
                return count;
            }

            @Override
            protected void onPostExecute(int[] ints) {
                super.onPostExecute(ints);
                // A null callback suppresses all feedback, including the toast, though the songs
                // were still queued. New queuing wins over already-queued songs, and the disabled
                // toast shows only when neither count is positive.
                if (callback != null) {
                    if (ints[1] > 0) {
                        callback.showSuccess(String.format(x.app().getResources().getString(R
                                .string.wifi_dialog_add_multi_to_download_queue),String.valueOf(ints[1])));
                    } else if (ints[0] > 0) {
                        callback.showFail(String.format(x.app().getResources().getString(R
                                .string.wifi_dialog_add_multi_to_download_queue_fail), String.valueOf(ints[0])));
                    } else {
                        ToastUtils.showToast(x.app().getResources().getString(R.string
                                .download_disable));
                    }
                }
            }
        };
        // Each call runs on a newly created cached thread pool rather than on AsyncTask's shared
        // executor.
        asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 播放列表中的一首歌: 歌曲不在列表中时加在列表末尾
     */
    public static synchronized void playSong(Context context, List<Song> songs, Song song) {
        // When the song is absent, songs must be modifiable, because the song is added to the
        // caller's own list.
        int pos = seekPosInListById(songs, song.getSongId());
        if (pos == -1) {
            songs.add(song);
            pos = songs.size() - 1;
        }
        playSongs(context, songs, pos);
    }

    /**
     * 列表中第一首 id 相同的歌的位置; 没有时为 -1
     */
    public static int seekPosInListById(List<Song> songs, long songId) {
        if (songs == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            // getSongId is boxed; the null check guards the unboxing that == against a long
            // performs.
            if (song.getSongId() != null && song.getSongId() == songId) {
                return i;
            }
        }
        return -1;
    }

    //为歌曲添加分组(没有分组名称)
    public static void addGroup(List<Song> songList, long groupId, String groupType) {
        addGroup(songList, groupId, groupType, null);
    }

    /**
     * 下载歌曲, 由最上层的界面取歌曲信息; 没有可用界面时返回 false
     */
    public static synchronized boolean downloadSong(Song song) {
        // The ViewModel path needs a FragmentActivity, so the top activity is used; a finishing
        // activity or one of another type also leads to false.
        Activity activity = AppManager.INSTANCE.getTopActivity();
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            return downloadSong((FragmentActivity) activity, song);
        }
        return false;
    }

    /**
     * Unlike downloadSong(Song), this reports nothing: with no usable top FragmentActivity the
     * request is silently dropped.
     */
    public static synchronized void downloadAlbum(long albumId) {
        Activity activity = AppManager.INSTANCE.getTopActivity();
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            downloadAlbum((FragmentActivity) activity, albumId);
        }
    }

    /**
     * Same as downloadAlbum(long), applied to a playlist id.
     */
    public static synchronized void downloadPlaylist(int playlistId) {
        Activity activity = AppManager.INSTANCE.getTopActivity();
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            downloadPlaylist((FragmentActivity) activity, playlistId);
        }
    }
}
