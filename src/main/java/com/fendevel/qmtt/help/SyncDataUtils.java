/*
 * Pulls a user's server-side data into the local database through chained asynchronous HTTP
 * callbacks. syncUserData starts three independent requests: folders, favourite albums and the
 * record list. Only after the folder response is processed are the folder songs and the liked
 * songs requested, so the per-folder pass reads the local types just written. Every handler writes
 * through the shared DBManager instance and ignores responses whose state is not 1.
 */
package com.fendevel.qmtt.help;

import android.content.Context;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.Arrays;
import java.util.List;

public class SyncDataUtils {

    /**
     * 同步用戶的数据
     *
     * @param ctx
     * @param user
     */
    public static void syncUserData(Context ctx, QMTTUser user) {
        //同步扩展分类及喜欢的歌曲
        syncUserFavFolder(ctx, user.getUserId());
        //同步专辑
        syncUserFavAlbums(ctx, user.getUserId());
        //同步收藏记录
        syncUserFavRecord(ctx, user.getUserId());
    }

    /**
     * 同步用户扩展分类
     *
     * @param userID
     */
    private static void syncUserFavFolder(final Context ctx, final int userID) {
        HttpUtils.getFolders(userID, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ResultData<List<QMTTFolder>> resultData = GSonHelper.json2FolderResult(data, userID);
                // binarySearch below needs a sorted array, so the shared SYSTEM_FOLDER array is
                // sorted in place on every response, which reorders it for any other reader too.
                Arrays.sort(QMTTApplication.SYSTEM_FOLDER);
                // Any state other than 1 skips storing folders and both follow-up syncs.
                if (resultData.getState() == 1) {
                    for (QMTTFolder folder : resultData.getData()) {
                        // A non-negative index means the server folder has the same name as a
                        // built-in one; a negative index means it is a user folder.
                        int index = Arrays.binarySearch(QMTTApplication.SYSTEM_FOLDER, folder.getFolderName());
                        if (index < 0) {
                            // User folders become local types, which syncUserFolderSongs later
                            // reads back.
                            DBManager.getInstance(ctx).addType(folder);
                        } else {
                            // Server copies of built-in folders are deleted, and the bare handler
                            // does nothing with the reply.
                            HttpUtils.deleteFolder(userID, folder.getFolderID(), new AsyncHttpResponseHandler());
                        }
                    }

                    //将扩展类型下的歌曲也添加到歌单
                    syncUserFolderSongs(ctx, userID);

                    //将用户喜欢的歌曲添加到本地数据库
                    syncUserFavSongs(ctx, userID);
                }
            }
        });
    }

    /**
     * 同步用户喜欢的歌曲
     *
     * @param ctx
     * @param userID
     */
    private static void syncUserFavSongs(final Context ctx, final int userID) {
        // Type 1 requests the liked list; syncUserFavRecord uses type 2 with the same handling,
        // and both store into the favourite type.
        HttpUtils.getFavoriteSong(userID, 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!HelpTools.isStrEmpty(data)) {
                    ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(data, -1, "电台");
                    DBManager mManager = DBManager.getInstance(ctx);
                    // The id is looked up before the state check, so it is fetched even when the
                    // response is rejected.
                    int id = mManager.getFavouriteTypeId();
                    if (result.getState() == 1) {
                        List<QMTTSong> songs = result.getData().getSongList();

                        for (QMTTSong song : songs) {
                            PlayList playlist = new PlayList();
                            playlist.setTypeId(id);
                            playlist.setSongId(song.getSongId());
                            // Each song gets a link row pointing at the favourite type plus its
                            // own song row; a song in both lists is added twice, and how
                            // duplicates are handled is up to DBManager.
                            mManager.addPlaylist(playlist);
                            mManager.addSong(song);
                        }
                    }
                }
            }

        });
    }

    /**
     * 同步用户收藏记录中的歌曲
     *
     * @param ctx
     * @param userID
     */
    private static void syncUserFavRecord(final Context ctx, final int userID) {
        // Runs in parallel with the folder chain, so its writes may interleave with
        // syncUserFavSongs; both target the same favourite type id.
        HttpUtils.getFavoriteSong(userID, 2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!HelpTools.isStrEmpty(data)) {
                    ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(data, -1, "收藏");
                    DBManager mManager = DBManager.getInstance(ctx);
                    int id = mManager.getFavouriteTypeId();
                    if (result.getState() == 1) {
                        List<QMTTSong> songs = result.getData().getSongList();

                        for (QMTTSong song : songs) {
                            PlayList playlist = new PlayList();
                            playlist.setTypeId(id);
                            playlist.setSongId(song.getSongId());
                            mManager.addPlaylist(playlist);
                            mManager.addSong(song);
                        }
                    }
                }
            }
        });
    }

    /**
     * 同步用户扩展分类下的歌曲
     *
     * @param ctx
     * @param userID
     */
    private static void syncUserFolderSongs(final Context ctx, final int userID) {
        // Called from the folder callback after addType, so the types read here include the newly
        // stored user folders.
        final DBManager mManager = DBManager.getInstance(ctx);
        List<QMTTFolder> folders = mManager.getTypes();

        for (final QMTTFolder folder : folders) {
            // Built-in folders (flag 1) are not fetched; each other folder triggers its own
            // separate request.
            if (folder.isSystemFolder() != 1) {
                // The server request uses the remote folder id, while the link rows below use the
                // local id from getID().
                HttpUtils.getFolderSongs(userID, folder.getFolderID(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        if (!HelpTools.isStrEmpty(data)) {
                            ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(data, -1, "分类");

                            if (result.getState() == 1) {
                                List<QMTTSong> songs = result.getData().getSongList();

                                for (QMTTSong song : songs) {
                                    PlayList playlist = new PlayList();
                                    playlist.setTypeId(folder.getID());
                                    playlist.setSongId(song.getSongId());
                                    mManager.addPlaylist(playlist);
                                    mManager.addSong(song);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 同步用户收藏的专辑
     *
     * @param ctx
     * @param userID
     */
    private static void syncUserFavAlbums(final Context ctx, final int userID) {
        HttpUtils.getFavoriteAlbum(userID, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!HelpTools.isStrEmpty(data)) {
                    Gson gson = new Gson();
                    // A TypeToken keeps the generic AlbumEntity argument that Class-based fromJson
                    // would lose to erasure.
                    ResultData<AlbumEntity> result = gson.fromJson(data, new TypeToken<ResultData<AlbumEntity>>() {
                    }.getType());
                    if (result.getState() == 1) {
                        List<Album> albums = result.getData().getAlbumList();
                        DBManager mManager = DBManager.getInstance(ctx);

                        // Clearing the user's album cache before re-adding makes it mirror the
                        // server list; an empty list empties the cache, while a state other than 1
                        // leaves it untouched.
                        mManager.deleteAllAblumCache(userID);

                        for (Album album : albums) {
                            mManager.addAlbumCache(album, userID);
                        }
                    }
                }
            }
        });
    }

}
