package com.fendevel.qmtt.utils.qt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.personal.QTUserHomeActivity;
import com.fendevel.qmtt.main.activity.player.QTMediaPlayerActivity;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 音乐相关操作 (QT 版本): 播放由 {@link QTApplication#PLAYER_MANAGER} 管理, 本地数据在 {@link QTDbManager},
 * 下载由 {@link QTDownloadManager} 完成。与 {@link com.fendevel.qmtt.utils.MusicUtils} 同名同用法。
 */
public class MusicUtils {

    /**
     * 播放状态 2 为正在播放
     */
    public static synchronized boolean isPlaying() {
        return QTApplication.PLAYER_MANAGER != null && QTApplication.PLAYER_MANAGER.getPlayState() == QTServiceManager.STATE_PLAY;
    }

    /**
     * 当前歌曲是否为 songId
     */
    public static synchronized boolean isPlay(long songId) {
        QTSong song = QTApplication.PLAYER_MANAGER == null ? null : QTApplication.PLAYER_MANAGER.getSong();
        return song != null && song.getSongId() != null && song.getSongId() == songId;
    }

    private static boolean isSameSong(QTSong a, QTSong b) {
        return a != null && b != null && a.getSongId() != null && a.getSongId().equals(b.getSongId());
    }

    /**
     * 列表中第一首 id 相同的歌的位置; 没有时为 -1
     */
    public static int seekPosInListById(List<QTSong> songs, long songId) {
        if (songs == null) {
            return -1;
        }
        int i = 0;
        for (QTSong song : songs) {
            if (song.getSongId() != null && song.getSongId() == songId) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * 播放歌曲: 当前歌曲已是它时只在未播放时继续播放; 否则以 songs (不含该歌时加在末尾) 为播放列表播放它
     */
    public static synchronized void startPlay(List<QTSong> songs, QTSong song) {
        QTServiceManager manager = QTApplication.PLAYER_MANAGER;
        if (manager == null || song == null) {
            return;
        }
        if (isSameSong(manager.getSong(), song)) {
            if (manager.getPlayState() != QTServiceManager.STATE_PLAY) {
                manager.play();
            }
        } else {
            List<QTSong> list = new ArrayList<>();
            if (songs != null) {
                list.addAll(songs);
            }
            if (seekPosInListById(list, song.getSongId()) == -1) {
                list.add(song);
            }
            manager.setSongs(list);
            manager.playBySong(song);
        }
    }

    /**
     * 播放或暂停: 正在播放这首歌时暂停, 否则播放它
     */
    public static synchronized void startOrPausePlay(List<QTSong> songs, QTSong song) {
        QTServiceManager manager = QTApplication.PLAYER_MANAGER;
        if (manager == null) {
            return;
        }
        if (isSameSong(manager.getSong(), song) && manager.getPlayState() == QTServiceManager.STATE_PLAY) {
            manager.pause();
        } else {
            startPlay(songs, song);
        }
    }

    /**
     * 播放歌曲并打开播放页; 正在播放这首歌时只打开播放页
     */
    public static synchronized void playSong(Context context, List<QTSong> songs, QTSong song) {
        QTServiceManager manager = QTApplication.PLAYER_MANAGER;
        if (manager == null || song == null) {
            return;
        }
        ArrayList<QTSong> list = new ArrayList<>();
        if (songs != null) {
            list.addAll(songs);
        }
        if (seekPosInListById(list, song.getSongId()) == -1) {
            list.add(song);
        }
        QTMediaPlayerActivity.MANAGER_SONGS = list;
        if (!(isSameSong(manager.getSong(), song) && manager.getPlayState() == QTServiceManager.STATE_PLAY)) {
            startPlay(list, song);
        }
        Intent intent = new Intent(context, QTMediaPlayerActivity.class);
        intent.putExtra(QTConstant.INTENT_SONG, song);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开正在播放的界面: 电台、听课任务或歌曲播放页。没有正在播放的内容时返回 false,
     * headView 不为 null 时在其上提示
     */
    public static synchronized boolean toMediaActivity(Context context, QTHeadView headView) {
        QTServiceManager manager = QTApplication.PLAYER_MANAGER;
        QTRadio radio = manager == null ? null : manager.getRadio();
        QTSong song = manager == null ? null : manager.getSong();
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (radio != null) {
            intent.setClass(context, QTRadioActivity.class);
            intent.putExtra(QTConstant.INTENT_RADIO, radio);
        } else if (song != null) {
            if (song.getTaskId() != null && song.getTaskId() > 0) {
                intent.setClass(context, QTTaskTodayActivity.class);
                intent.putExtra("task_id", song.getTaskId());
                intent.putExtra("task_day", song.getTaskDay());
                intent.putExtra("is_listen", song.getTaskType() == 0);
            } else {
                intent.setClass(context, QTMediaPlayerActivity.class);
                intent.putExtra(QTConstant.INTENT_SONG, song);
            }
        } else {
            if (headView != null) {
                headView.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                        context.getResources().getString(R.string.baby_space_display_nofile));
            }
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    //到用户主页
    public static synchronized void toHomePageActivity(Context context, QTUser user) {
        if (user != null) {
            Intent intent = new Intent(context, QTUserHomeActivity.class);
            intent.putExtra(QTConstant.INTENT_USER, user);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 将书籍列表转换为歌曲列表，并取消试听标记
     */
    public static ArrayList<QTSong> convertToSongs(List<QTBook> books) {
        ArrayList<QTSong> songs = new ArrayList<>();
        for (QTBook book : books) {
            QTSong song = book.getSong();
            if (song != null) {
                song.setIsTry(0);
                songs.add(song);
            }
        }
        return songs;
    }

    private static long qtUserId() {
        QTUser user = HelpTools.getUser();
        return user == null ? 0 : user.getUserLongId();
    }

    private static QTFolder favFolder() {
        return QTDbManager.getInstance().getFolderByName(QTApplication.SYSTEM_FOLDER[0]);
    }

    /**
     * 喜欢歌曲: 加入本地 "收藏" 文件夹 (打开了收藏即下载时同时下载), 并提交给服务器
     */
    public static void addFavSong(Context context, QTSong song) {
        if (song == null) {
            return;
        }
        QTFolder folder = favFolder();
        if (folder != null && folder.getId() != null) {
            QTDbManager.getInstance().addSongInFolder(folder.getId(), song);
        }
        if (QTSpCtrl.getFavoriteManageTag(context) && !QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
            downloadSong(song);
        }
        long userId = qtUserId();
        if (userId != 0) {
            QTHttpUtils.addFavoriteSong(userId, song.getSongId(), null);
        }
        QTPointConstant.bPoint("collect", song.getSongName());
    }

    /**
     * 取消喜欢: 从本地 "收藏" 文件夹删除 (完成后通知 listener), 并提交给服务器
     */
    public static void deleteFavSong(QTSong song, QTDbManager.OnDbDataChangeListener listener) {
        if (song == null) {
            return;
        }
        QTFolder folder = favFolder();
        if (folder != null && folder.getId() != null) {
            QTDbManager.getInstance().deleteSongFromFolder(folder.getId(), song.getSongId(), listener);
        }
        long userId = qtUserId();
        if (userId != 0) {
            QTHttpUtils.deleteFavoriteSong(userId, song.getSongId(), null);
        }
    }

    /**
     * 移动歌曲: 先改本地数据 (从 "收藏" 移出时歌曲仍留在收藏中), 登录时再同步到服务器
     */
    public static void moveSong(QTFolder fromFolder, QTFolder toFolder, List<QTSong> songs) {
        QTDbManager db = QTDbManager.getInstance();
        boolean fromFav = QTApplication.SYSTEM_FOLDER[0].equals(fromFolder.getFolderName());
        boolean toFav = QTApplication.SYSTEM_FOLDER[0].equals(toFolder.getFolderName());
        for (QTSong song : songs) {
            db.moveSong(song.getSongId(), fromFolder.getId(), toFolder.getId(), fromFav, null);
        }
        long userId = qtUserId();
        if (userId == 0) {
            return;
        }
        for (QTSong song : songs) {
            long songId = song.getSongId();
            // a song moved out of "收藏" stays a favourite, on the server as in the local folder
            if (fromFolder.isSystemFolder() != 1) {
                QTHttpUtils.deleteFolderSong(userId, fromFolder.getFolderId(), songId, null);
            }
            if (toFolder.isSystemFolder() == 1) {
                if (toFav) {
                    QTHttpUtils.addFavoriteSong(userId, songId, null);
                }
            } else {
                QTHttpUtils.addFolderSong(userId, toFolder.getFolderId(), songId, null);
            }
        }
    }

    private static boolean startQTDownload(QTSong song) {
        try {
            return QTDownloadManager.getInstance().startDownload(song);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载歌曲: 不可下载时提示并返回 false; 没有文件地址时先取歌曲信息再下载 (返回 true)
     */
    public static synchronized boolean downloadSong(QTSong song) {
        if (song.getDownloadFlag() != null && song.getDownloadFlag() == 1) {
            ToastUtils.showToast(x.app().getResources().getString(R.string.download_disable));
            return false;
        }
        if (!TextUtils.isEmpty(song.getSongFileUrl())) {
            return startQTDownload(song);
        }
        QTHttpUtils.getSongById(song.getSongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("获取歌曲信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTSong> res = GSonHelper.json2Song(response, -1, "下载");
                if (res.getState() == 1 && res.getData() != null) {
                    startQTDownload(res.getData());
                }
            }
        });
        return true;
    }

    private static void downloadQTSongs(QTResultData<List<QTSong>> res) {
        if (res.getState() == 1 && res.getData() != null) {
            for (QTSong song : res.getData()) {
                startQTDownload(song);
            }
            ToastUtils.showToast("所有歌曲已加入到下载队列");
        }
    }

    public static synchronized void downloadAlbum(Context context, final long albumId) {
        QTHttpUtils.getAlbumSongs(albumId, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("获取专辑歌曲失败");
            }

            @Override
            public void onResponse(String response, int id) {
                downloadQTSongs(GSonHelper.json2SongsList(response, albumId, "分类"));
            }
        });
    }

    public static synchronized void downloadPlaylist(Context context, final int playlistId) {
        QTHttpUtils.getMusicRankSongs(playlistId, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("获取榜单歌曲失败");
            }

            @Override
            public void onResponse(String response, int id) {
                downloadQTSongs(GSonHelper.json2SongEntity(response, playlistId, "榜单"));
            }
        });
    }

    private static void downloadFromMenu(Context context, QTSong song) {
        if (!HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_download))) {
            return;
        }
        if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
            ToastUtils.showToast(context.getResources().getString(R.string.wifi_dialog_add_to_downloaded));
        } else if (downloadSong(song)) {
            ToastUtils.showToast(context.getResources().getString(R.string.wifi_dialog_add_to_download_queue));
        }
    }

    private static void shareFromMenu(Context context, QTSong song) {
        QTShareMenu shareMenu = new QTShareMenu(context);
        shareMenu.setData(song);
        shareMenu.showDialog();
    }

    /**
     * 歌曲的更多菜单: 播放、下载、分享, listener 不为 null 时加 "删除"
     */
    public static synchronized QTToolMenu createNormalSongMoreMenu(final Context context, final List<QTSong> songs,
                                                                   final QTSong song, View.OnClickListener listener) {
        final QTToolMenu menu = new QTToolMenu(context);
        menu.setVolumeVisisbile(View.GONE);
        menu.setFirstLabel(R.drawable.ic_menu_play, context.getResources().getString(R.string.play));
        menu.setSecondLabel(song.getDownloadFlag() == null || song.getDownloadFlag() == 0 ? R.drawable.ic_menu_download
                : R.drawable.ic_menu_download_disable, context.getResources().getString(R.string.download));
        menu.setThirdLabel(R.drawable.ic_menu_share, context.getResources().getString(R.string.share));
        menu.setOnFirstItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(context, songs, song);
                menu.dismiss();
            }
        });
        menu.setOnSecondItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFromMenu(context, song);
                menu.dismiss();
            }
        });
        menu.setOnThirdItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFromMenu(context, song);
                menu.dismiss();
            }
        });
        if (listener != null) {
            menu.setForthLabel(R.drawable.ic_menu_delete, context.getResources().getString(R.string.delete));
            menu.setOnForthItemClickListener(listener);
        }
        return menu;
    }

    /**
     * 专辑中歌曲的更多菜单: 播放、下载、分享
     */
    public static synchronized QTToolMenu createAlbumMoreMenu(Context context, QTAlbum album, List<QTSong> songs, QTSong song) {
        return createNormalSongMoreMenu(context, songs, song, null);
    }
}
