package com.fendevel.qmtt.utils;

import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 登录后把用户在服务器上的数据同步到本地数据库 (QT 版本): 自建文件夹及其中的歌曲、喜欢的歌曲
 * (放入 "收藏" 文件夹)、收藏的专辑。各请求异步进行, 完成顺序不定; 失败的请求不改本地数据。
 */
public class SyncDataUtils {

    private static final String FAVOURITE_FOLDER = "收藏";

    public static void syncUserData(QTUser user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        long userId = user.getUserId();
        syncUserFolders(userId);
        syncUserFavSongs(userId);
        syncUserFavAlbums(userId);
    }

    /**
     * 同步自建文件夹, 再同步每个文件夹中的歌曲
     */
    private static void syncUserFolders(final long userId) {
        QTHttpUtils.getFolders(userId, 0, new SyncCallback() {
            @Override
            public void onResponse(String json, int id) {
                QTResultData<List<QTFolder>> result = GSonHelper.json2FolderResult(json);
                if (result == null || result.getState() != 1 || result.getData() == null) {
                    return;
                }
                for (QTFolder folder : result.getData()) {
                    if (folder.isSystemFolder() == 1) {
                        continue;
                    }
                    QTDbManager.getInstance().saveFolder(folder, null);
                    syncFolderSongs(userId, folder);
                }
            }
        });
    }

    private static void syncFolderSongs(long userId, final QTFolder folder) {
        QTHttpUtils.getFolderSongs(userId, folder.getFolderId(), 0, new SyncCallback() {
            @Override
            public void onResponse(String json, int id) {
                QTResultData<List<QTSong>> result = GSonHelper.json2SongEntity(json, -1, "分类");
                QTFolder local = QTDbManager.getInstance().getFolderByName(folder.getFolderName());
                if (local != null && local.getId() != null) {
                    saveSongsInFolder(result, local.getId());
                }
            }
        });
    }

    /**
     * 同步喜欢的歌曲到 "收藏" 文件夹
     */
    private static void syncUserFavSongs(long userId) {
        QTHttpUtils.getFavoriteSong(userId, 1, 0, new SyncCallback() {
            @Override
            public void onResponse(String json, int id) {
                QTResultData<List<QTSong>> result = GSonHelper.json2SongEntity(json, -1, "收藏");
                QTFolder fav = QTDbManager.getInstance().getFolderByName(FAVOURITE_FOLDER);
                if (fav != null && fav.getId() != null) {
                    saveSongsInFolder(result, fav.getId());
                }
            }
        });
    }

    private static void saveSongsInFolder(QTResultData<List<QTSong>> result, long folderId) {
        if (result == null || result.getState() != 1 || result.getData() == null) {
            return;
        }
        QTDbManager db = QTDbManager.getInstance();
        for (QTSong song : result.getData()) {
            db.saveSong(song);
            db.addSongInFolder(folderId, song);
        }
    }

    /**
     * 同步收藏的专辑
     */
    private static void syncUserFavAlbums(long userId) {
        QTHttpUtils.getFavoriteAlbum(userId, 0, new SyncCallback() {
            @Override
            public void onResponse(String json, int id) {
                QTResultData<List<QTAlbum>> result = GSonHelper.json2Albums(json);
                if (result == null || result.getState() != 1 || result.getData() == null) {
                    return;
                }
                for (QTAlbum album : result.getData()) {
                    QTDbManager.getInstance().saveAlbum(album);
                }
            }
        });
    }

    private abstract static class SyncCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // 同步失败: 本地数据保持不变, 下次登录再同步
        }
    }
}
