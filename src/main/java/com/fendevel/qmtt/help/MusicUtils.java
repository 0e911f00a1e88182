/*
 * Static helpers for the music features. They find a song's position in a list, move songs between
 * folders in the local database and mirror the move on the server, and pick which of three
 * playback managers plays a song. They also open the matching screens, add and remove favourites,
 * fetch songs to play or download, and join recorded AMR segments. The shared state is the set of
 * static managers on QMTTApplication: `playSong` reassigns `mPlayingServiceManager`, and
 * `toPlayingActivity` reads it to choose a screen. Network calls return at once, and their results
 * arrive later in handler callbacks.
 */
package com.fendevel.qmtt.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.DisplayActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.media.music.BaseServiceManager;
import com.fendevel.qmtt.media.radio.OnlineRadioDetailActivity;
import com.fendevel.qmtt.module.album.AlbumListActivity;
import com.fendevel.qmtt.module.personal.MyHomePageActivity;
import com.fendevel.qmtt.module.personal.UserHomePageActivity;
import com.fendevel.qmtt.module.playlist.MusicListActivity;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.view.HeadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐相关操作类
 */
public class MusicUtils {
    /**
     * Scans the list in order and returns the index of the first song with a matching id, or -1
     * when the id is -1, the list is null or empty, or nothing matches. For example, ids [7, 3, 9]
     * with id 3 give 1.
     */
    public static int seekPosInListById(List<QMTTSong> songList, int id) {
        int seekPos = -1;
        if (id == -1 || songList == null || songList.size() == 0) {
            return seekPos;
        }

        for (int i = 0; i < songList.size(); i++) {
            if (id == songList.get(i).getSongId()) {
                seekPos = i;
                // Stopping here means that if an id appears twice, the earlier index is returned.
                break;
            }
        }
        return seekPos;
    }

    /**
     * 移动歌曲
     *
     * @param context 上下文
     * @param oldType 原文件夹类型对象
     * @param newType 新文件夹类型对象
     * @param songs   要移动的歌曲
     */
    public static void moveSong(Context context, QMTTFolder oldType, QMTTFolder newType, List<QMTTSong> songs) {
        // The user is read once here and may be null. A null user only skips the server sync
        // below; the local move still happens.
        DBManager dbManager = DBManager.getInstance(context);
        QMTTUser user = HelpTools.getUser(context);
        // The local database is updated first, before any server call and whether or not anyone is
        // logged in. The last argument is true only when the source folder's name equals the
        // favourites folder name.
        dbManager.moveSongs(songs, oldType.getID(), newType.getID(), oldType.getFolderName().equals("收藏"));
        // The four branches cover every pairing of the source and target flags. Only the value 1
        // counts as a system folder, and any other value takes the custom-folder path.
        if (oldType.isSystemFolder() == 1 && newType.isSystemFolder() == 1) {
            // Between two system folders the server only hears about favourite changes. A move
            // between two non-favourite system folders sends no request at all.
            if (oldType.getID() == dbManager.getFavouriteTypeId()) {//从收藏文件夹中取消收藏
                if (user != null) {
                    for (QMTTSong song : songs) {//同步到服务器
                        // Each song gets its own request with a fresh default handler, so
                        // responses and failures are not looked at. Moving N songs sends N
                        // requests.
                        HttpUtils.deleteFavoriteSong(user.getUserId(), song.getSongId(), new AsyncHttpResponseHandler());
                    }
                }
            }
            if (newType.getID() == dbManager.getFavouriteTypeId()) {//移动到收藏文件夹，加入收藏
                if (user != null) {
                    for (QMTTSong song : songs) {//同步到服务器
                        HttpUtils.addFavoriteSong(user.getUserId(), song.getSongId(), new AsyncHttpResponseHandler());
                    }
                }
            }
        } else if (oldType.isSystemFolder() == 1 && newType.isSystemFolder() != 1) {
            // On the server, custom folders are addressed by getFolderID, while the local move
            // above used getID.
            if (user != null) {//系统文件夹移动到自建文件夹，加入自建文件夹，若来自收藏则删除收藏，同步到服务器
                for (QMTTSong song : songs) {
                    HttpUtils.addFolderSong(user.getUserId(), newType.getFolderID(), song.getSongId(), new AsyncHttpResponseHandler());
                    if (oldType.getID() == dbManager.getFavouriteTypeId()) {
                        HttpUtils.deleteFavoriteSong(user.getUserId(), song.getSongId(), new AsyncHttpResponseHandler());
                    }
                }
            }
        } else if (oldType.isSystemFolder() != 1 && newType.isSystemFolder() == 1) {
            // This mirrors the branch above: the song leaves the custom folder on the server, and
            // it is added to favourites only when the target is the favourites folder.
            if (user != null) {//自建文件夹移动到系统文件夹，删除自建文件夹歌曲，若目标为收藏则加入收藏，同步到服务器
                for (QMTTSong song : songs) {
                    HttpUtils.deleteFolderSong(user.getUserId(), oldType.getFolderID(), song.getSongId(), new AsyncHttpResponseHandler());
                    if (newType.getID() == dbManager.getFavouriteTypeId()) {
                        HttpUtils.addFavoriteSong(user.getUserId(), song.getSongId(), new AsyncHttpResponseHandler());
                    }
                }
            }
        } else if (oldType.isSystemFolder() != 1 && newType.isSystemFolder() != 1) {
            // Both requests are issued per song, delete first. They are asynchronous, so nothing
            // waits for the delete to finish before the add is sent.
            if (user != null) {//自建文件夹移动到自建文件夹，删除原自建文件夹歌曲，新增目标自建文件夹歌曲，同步到服务器
                for (QMTTSong song : songs) {
                    HttpUtils.deleteFolderSong(user.getUserId(), oldType.getFolderID(), song.getSongId(), new AsyncHttpResponseHandler());
                    HttpUtils.addFolderSong(user.getUserId(), newType.getFolderID(), song.getSongId(), new AsyncHttpResponseHandler());
                }
            }
        }
    }

    /**
     * 判断当前是否有活动的音乐
     *
     * @return true有活动的音乐，false无活动的音乐
     */
    public static boolean isPlaying() {
        //播放状态 2 表示正在播放
        return QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING ||
                QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING ||
                QMTTApplication.mRecordServiceManager.getPlayState() == Constant.MPS_PLAYING;
    }

    /**
     * 播放歌曲
     *
     * @param song 播放的歌曲信息
     */
    public static void playSong(Context context, List<QMTTSong> playSongs, QMTTSong song) {
        // Songs whose source is neither SOURCE_USER nor SOURCE_NATIVE go to the main music
        // manager. User and native recordings go to the record manager.
        BaseServiceManager serviceManager;
        if (song.getSource() != QMTTSong.SOURCE_USER && song.getSource() != QMTTSong.SOURCE_NATIVE) {
            serviceManager = QMTTApplication.mServiceManager;
        } else {
            serviceManager = QMTTApplication.mRecordServiceManager;
        }
        //判断歌曲是否正在播放 以及是否是同一首歌曲
        if (serviceManager.getPlayState() != Constant.MPS_PLAYING ||
                serviceManager.getCurMusic().getSongId() != song.getSongId()) {
            //停止正在播放的歌曲
            if (QMTTApplication.mPlayingServiceManager != serviceManager)
                if (QMTTApplication.mPlayingServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                    // A different manager that is currently playing is paused so that two managers
                    // are not heard at once. When the chosen manager is already the active one, it
                    // is not paused here.
                    QMTTApplication.mPlayingServiceManager.pause();
                }
            //播放当前歌曲
            QMTTApplication.mPlayingServiceManager = serviceManager;
            // The chosen manager's list is replaced with playSongs before playById is called with
            // the tapped song's id.
            serviceManager.refreshMusicList(playSongs);
            serviceManager.playById(song.getSongId());
        } else {
            // The chosen manager is already playing this exact song, so playback is not restarted.
            // Instead the now-playing screen for that manager type opens.
            Intent intent = new Intent();
            if (song.getSource() != QMTTSong.SOURCE_USER && song.getSource() != QMTTSong.SOURCE_NATIVE) {
                intent.setClass(context, DisplayActivity.class);
            } else {
                intent.setClass(context, RecordDisplayActivity.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 切换到正在播放界面
     *
     * @param context  上下文对象
     * @param headView HeadView, 如果传null，则不以动画形式显示没有正在播放
     */
    public static boolean toPlayingActivity(Context context, HeadView headView) {
        // Checks the active manager against radio, main and record, in that order, and needs the
        // manager to have a current track. It returns true only when a screen was started.
        // Otherwise it returns false and plays the failure animation on headView, if one was
        // given.
        boolean result = false;
        if (QMTTApplication.mPlayingServiceManager == QMTTApplication.mRadioServiceManager
                && QMTTApplication.mRadioServiceManager.getCurMusic() != null) {
            result = true;
            context.startActivity(new Intent(context, OnlineRadioDetailActivity.class));
        } else if (QMTTApplication.mPlayingServiceManager == QMTTApplication.mServiceManager
                && QMTTApplication.mServiceManager.getCurMusic() != null) {
            result = true;
            context.startActivity(new Intent(context, DisplayActivity.class));
        } else if (QMTTApplication.mPlayingServiceManager == QMTTApplication.mRecordServiceManager
                && QMTTApplication.mRecordServiceManager.getCurMusic() != null) {
            result = true;
            context.startActivity(new Intent(context, RecordDisplayActivity.class));
        } else {
            if (headView != null) {
                headView.showHeadStateAnim(R.drawable.icon_head_failure, R.color.gray,
                        context.getResources().getString(R.string.baby_space_display_nofile));
            }
        }
        return result;
    }

    /**
     * 切换到专辑列表
     *
     * @param context 上下文对象
     * @param name    专辑名称
     * @param type    专辑类型
     * @param typeId  专辑类型ID
     */
    public static void toAlbumActivity(Context context, String name, int type, int typeId) {
        Intent albumIntent = new Intent(context, AlbumListActivity.class);
        albumIntent.putExtra("music_album", name);
        albumIntent.putExtra("music_album_type", type);
        albumIntent.putExtra("music_album_type_id", typeId);
        context.startActivity(albumIntent);
    }

    /**
     * 切换到歌单列表
     *
     * @param context       上下文对象
     * @param storeListID   歌单ID
     * @param storeListName 歌单名称
     */
    public static void toMusicListActivity(Context context, int storeListID, String storeListName, String imgUrl, String description) {
        Intent albumIntent = new Intent(context, MusicListActivity.class);
        // Only the id, name, image and description are set on this list object. It travels to the
        // list screen as a Parcelable under the "music_list" key.
        QMTTSuggestList dlist = new QMTTSuggestList();
        dlist.setPlaylistId(storeListID);
        dlist.setPlaylistName(storeListName);
        dlist.setPlaylistImg(imgUrl);
        dlist.setDescription(description);
        Bundle bundles = new Bundle();
        bundles.putParcelable("music_list", dlist);
        albumIntent.putExtras(bundles);
        context.startActivity(albumIntent);
    }

    /**
     * 切换到个人主页
     *
     * @param context  上下文对象
     * @param people 用户个人信息
     */
    public static void toHomePageActivity(Context context,  QMTTUser people) {
        // A null user means nothing opens.
        if (people == null) {
            return;
        }
        Intent intent = new Intent();

        QMTTUser user = HelpTools.getUser(context);
        // A logged-in viewer whose id matches opens their own page, with no extras. Everyone else,
        // including viewers who are not logged in, gets the other-user page with the user
        // attached.
        if (user != null && user.getUserId() == people.getUserId()) {
            intent.setClass(context, MyHomePageActivity.class);
        } else {
            intent.setClass(context, UserHomePageActivity.class);
            intent.putExtra("intent_user", people);
        }
        context.startActivity(intent);
    }

    /**
     * 收藏歌曲
     *
     * @param context 上下文对象
     * @param song    收藏的歌曲信息
     * @param userId  用户ID
     */
    public static void favoriteSong(Context context, QMTTSong song, int userId) {
        // A null song, or a failed login check, ends the call before anything is written.
        if (null == song) {
            return;
        }

        if (!HelpTools.checkIsLogin(context, context.getResources().getString(R.string.login_for_favourite))) {
            return;
        }

        // getID is called on this result directly, so a folder with the favourites name must
        // already exist in the database.
        QMTTFolder folder = DBManager.getInstance(context).getType("收藏");
        PlayList favP = new PlayList();
        favP.setTypeId(folder.getID());
        favP.setSongId(song.getSongId());
        QMTTUser user = ((QMTTApplication) context.getApplicationContext()).getUser_2();

        // The local favourite row is written before the optional download and the server calls.
        DBManager.getInstance(context).addPlaylist(favP);
        try {
            // The song is queued for download only when the favourite-manage setting is on. A
            // DbException from queueing is printed, and the server calls below still run.
            if (HelpTools.getFavoriteManageTag(context)) {
                DownloadService.getDownloadManager(context).addNewDownload(song, true,true, null);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // 用户收藏歌曲接口调用
        HttpUtils.addFavoriteSong(userId, song.getSongId(), new AsyncHttpResponseHandler());

        //收藏友盟记录
        HelpTools.mobclickAgent(context, "collect", song.getSongName());
        if (user != null) {
            // 用户操作喜欢的歌曲接口调用
            HttpUtils.postUserSongAction(user.getUserId(), song.getSongId(), "favorite_song");
        }
    }

    /**
     * 删除收藏的歌曲
     *
     * @param context 上下文对象
     * @param song    要删除的歌曲信息
     */
    public static void deleteFavoriteSong(Context context, QMTTSong song, int userId) {
        // A null song does nothing. There is no login check here, unlike favoriteSong. The
        // PlayList only carries the folder id and song id into the delete call.
        if (song != null) {
            QMTTFolder folder = DBManager.getInstance(context).getType("收藏");
            PlayList favP = new PlayList();
            favP.setTypeId(folder.getID());
            favP.setSongId(song.getSongId());
            DBManager.getInstance(context).deleteSongFromPlaylistById(favP.getTypeId(),
                    favP.getSongId());
            // 取消收藏歌曲接口调用
            HttpUtils.deleteFavoriteSong(userId, song.getSongId(), new AsyncHttpResponseHandler());
        }
    }

    /**
     * 播放专辑歌曲
     *
     * @param album  专辑信息
     * @param pageNo 分页
     */
    public static void playAlbumSongs(final Album album, final int pageNo) {
        // Fetches one page of the album. On state 1 with at least one song, it pauses the radio if
        // it is playing, replaces the main manager's list with the page and starts its first song.
        // Failures and empty pages do nothing. mPlayingServiceManager is not reassigned here.
        HttpUtils.getAlbumSongs(album.getAlbumId(), pageNo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The album id and a fixed label are handed to the parser along with the response
                // text.
                ResultData<List<QMTTSong>> mSongsListResponse = GSonHelper.json2SongsList(content, album.getAlbumId(), "分类");

                List<QMTTSong> songs = mSongsListResponse.getData();
                if (mSongsListResponse.getState() == 1 && null != songs && songs.size() > 0) {
                    // 播放
                    QMTTSong song = songs.get(0);
                    if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                        QMTTApplication.mRadioServiceManager.pause();
                    }
                    QMTTApplication.mServiceManager.refreshMusicList(songs);
                    QMTTApplication.mServiceManager.playById(song.getSongId());
                }
            }
        });
    }

    /**
     * 下载歌曲
     *
     * @param context 上下文对象
     * @param song_id 要下载的歌曲ID
     */
    public static void downloadSong(final Context context, int song_id) {
        // Fetches the song's details, then queues it. A request failure shows a toast, while a
        // response with a state other than 1 is dropped without a message.
        HttpUtils.getSongById(song_id, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                Toast.makeText(context, "下载歌曲失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // -1 is passed where the list-style parsers take a source id.
                    ResultData<QMTTSong> resultData = GSonHelper.json2Song(content, -1, "下载");
                    if (resultData.getState() == 1) {
                        QMTTSong song = resultData.getData();
                        DownloadService.getDownloadManager(context).addNewDownload(song, true,true, null);
                        Toast.makeText(context, "已加入到下载队列", Toast.LENGTH_SHORT).show();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 下载专辑
     *
     * @param context  上下文对象
     * @param album_id 专辑ID
     */
    public static void downloadAlbum(final Context context, int album_id) {
        // Only page 0 of the album is requested, so only the songs in that first page are queued.
        HttpUtils.getAlbumSongs(album_id, 0, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                Toast.makeText(context, "下载专辑歌曲失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The catch covers any exception, so a parse error or a null list is printed
                    // and no toast is shown. If queueing fails partway, the songs before the
                    // failure stay queued.
                    ResultData<List<QMTTSong>> albumRes = GSonHelper.json2SongsList(content, album_id, "分类");
                    if (albumRes.getState() == 1) {
                        for (QMTTSong song : albumRes.getData()) {
                            DownloadService.getDownloadManager(context).addNewDownload(song, true,true, null);
                        }
                        Toast.makeText(context, "所有歌曲已加入到下载队列", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载榜单
     *
     * @param context     上下文对象
     * @param playlist_id 榜单ID
     */
    public static void downloadPlaylist(final Context context, int playlist_id) {
        // Same flow as downloadAlbum, but the songs sit inside the QMTTPageSong page object, and
        // only page 0 is requested.
        HttpUtils.getStoreListSongs(playlist_id, 0, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                Toast.makeText(context, "下载榜单失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    ResultData<QMTTPageSong> res = GSonHelper.json2SongEntity(content, playlist_id, "榜单");
                    if (res.getState() == 1) {
                        for (QMTTSong song : res.getData().getSongList()) {
                            DownloadService.getDownloadManager(context).addNewDownload(song, true,true, null);
                        }
                        Toast.makeText(context, "所有歌曲已加入到下载队列", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放相似歌曲
     *
     * @param fromSong 相似来源歌曲
     * @param pageNo   分页
     */
    public static void playSimilarSong(final Handler handler, final QMTTSong fromSong, final int pageNo, final boolean isClear) {
        // A null source song sends no request and no handler messages. Otherwise the handler, when
        // given, receives the SONGS_QUERY_START, FINISH, FAIL and SUCCESS codes as the request
        // moves along.
        if (null != fromSong) {
            HttpUtils.getSimilarSongs(fromSong.getSongId(), pageNo, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (null != handler) {
                        handler.sendEmptyMessage(QMTTPageSong.SONGS_QUERY_START);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != handler) {
                        handler.sendEmptyMessage(QMTTPageSong.SONGS_QUERY_FINISH);
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    if (null != handler) {
                        handler.sendEmptyMessage(QMTTPageSong.SONGS_QUERY_FAIL);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // An empty response body sends no result message, so the handler only sees the
                    // start and finish codes.
                    if (!HelpTools.isStrEmpty(content)) {
                        Type baseType = new TypeToken<ResultData<QMTTPageSong>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // This response is parsed with Gson directly into the page type, not
                        // through GSonHelper.
                        ResultData<QMTTPageSong> data = gson.fromJson(content, baseType);
                        if (data.getState() == 1) {
                            QMTTPageSong similarSong = data.getData();
                            // The page number and source song are stored on the page before it is
                            // handed to the manager.
                            similarSong.setPageNo(pageNo);
                            similarSong.setFromSong(fromSong);
                            // 查询成功，添加到播放列表中
                            if (similarSong.getSongList().size() > 0) {
                                if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                                    QMTTApplication.mRadioServiceManager.pause();
                                }
                                // 如果标记为清理播放列表，则清空并重置播放列表
                                if (isClear) {
                                    List<QMTTSong> clearList = new ArrayList<QMTTSong>();
                                    clearList.add(similarSong.getFromSong());
                                    QMTTApplication.mServiceManager.refreshMusicList(clearList);
                                }
                                // 添加来源信息
                                for (QMTTSong song : similarSong.getSongList()) {
                                    // Every returned song is tagged with the song it was found
                                    // from before it is queued.
                                    song.setSimilarFrom(fromSong);
                                }
                                // The whole page is appended to the main manager's list, not
                                // played directly.
                                QMTTApplication.mServiceManager.addMusicList(similarSong, 11);
                                if (null != handler) {
                                    // Result codes are posted 2000 ms late, while the start and
                                    // finish codes are sent at once.
                                    handler.sendEmptyMessageDelayed(QMTTPageSong.SONGS_QUERY_SUCCESS, 2000);
                                }
                            } else if (null != handler) {
                                handler.sendEmptyMessageDelayed(QMTTPageSong.SONGS_QUERY_FAIL, 2000);
                            }
                        } else if (null != handler) {
                            handler.sendEmptyMessageDelayed(QMTTPageSong.SONGS_QUERY_FAIL, 2000);
                        }
                    }
                }
            });
        }
    }

    /**
     * 将录音的分段AMR文件联合成为一个AMR文件。
     *
     * @param amrFiles    分段文件路径数组
     * @param unitedFiles 联合成功的文件路径
     */
    public static void uniteAMRFile(String[] amrFiles, String unitedFiles) {
        // Opening the output stream creates or truncates the target file. Segments are then
        // appended in array order.
        File file = new File(unitedFiles);
        FileOutputStream fos = null;
        RandomAccessFile raf = null;
        try {
            fos = new FileOutputStream(file);
            for (int i = 0; i < amrFiles.length; i++) {

                raf = new RandomAccessFile(amrFiles[i], "r");
                // The first segment is copied whole. With two segments of 1006 and 2006 bytes, the
                // result is 1006 + 2000 = 3006 bytes.
                if (i != 0)
                    raf.seek(6);//每个AMR文件都有前6个字节的文件头：#!AMR\n，联合时只保留第一个文件的文件头，其余的要跳过。
                int len = -1;
                byte[] buffer = new byte[1024 * 8];
                // Only len bytes are written per read, so a short final read does not copy stale
                // buffer bytes.
                while ((len = raf.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                // Each segment is closed once it is copied. The finally block also closes raf,
                // which covers a segment left open by an exception.
                raf.close();

            }
        } catch (Exception e) {
            // Any failure, such as a missing segment, stops the join and leaves a partial output
            // file. Nothing is thrown to the caller.
            e.printStackTrace();
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
