/*
 * Creates, edits, deletes and reads a user's playlists (folders) and the songs in them, reporting
 * each result into a caller-supplied MutableLiveData. Most methods pair a WebService call with a
 * JsonModel parse inside an anonymous SimpleNetworkManager. Create and edit instead go through
 * NetImageManager, which also receives the image path. The user's playlist list goes through
 * NetworkManger, which adds a database cache holding the raw JSON in a JsonCache row. Every
 * request carries this repository's tag.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.http.NetImageManager;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class PlayListRepository {
    /**
     * Sent with each request, and also returned from getTag in the image-based managers.
     */
    private Object tag;

    public PlayListRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * 创建播放列表
     *
     * @param data      返回数据
     * @param name      名称
     * @param imgPath   封面路径
     */
    public void requestCreate(final MutableLiveData<ResultData<Object>> data, final String name, String imgPath){
        // The manager receives imgPath directly; createCall is then handed a key string alongside
        // the callback, and that key, not imgPath, is what addFolder receives.
        new NetImageManager<Object>(data, imgPath) {
            @Override
            protected void createCall(StringCallback callback, String key) {
                // The owner id is read from the logged-in user when the call is built rather than
                // taken as a parameter, so a user must be logged in at that point.
                WebService.addFolder(UserViewModel.getLoginUser().getUserId(), name, key, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }

            // Returns the same tag that createCall attaches to the request, so the manager and the
            // request agree on it.
            @Override
            public Object getTag() {
                return PlayListRepository.this.tag;
            }
        };
    }

    /**
     * 编辑播放列表
     *
     * @param data      返回数据
     * @param name      名称
     * @param imgPath   封面路径
     * @param folderId  播放列表Id
     */
    public void requestEdit(final MutableLiveData<ResultData<Object>> data, int folderId, String name, String imgPath) {
        new NetImageManager<Object>(data, imgPath) {
            @Override
            protected void createCall(StringCallback callback, String key) {
                // Same key handling as requestCreate; folderId selects which playlist the server
                // updates.
                WebService.updateFolder(UserViewModel.getLoginUser().getUserId(), name, folderId, key, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }

            @Override
            public Object getTag() {
                return PlayListRepository.this.tag;
            }
        };
    }

    /**
     * 删除播放列表
     *
     * @param data      返回数据
     * @param userId    用户Id
     * @param folderId  播放列表Id
     */
    public void requestDel(final MutableLiveData<ResultData<Integer>> data, final long userId, final int folderId) {
        new SimpleNetworkManager<Integer>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteFolder(userId, folderId, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Integer> onRequestSuccess(String response) {
                // The parsed payload is replaced with folderId, so an observer learns which
                // playlist was removed: deleting folder 12 yields data 12 whatever the server
                // sent.
                ResultData<Integer> resultData = new JsonModel().json2Object(response, Integer.class);
                resultData.setData(folderId);
                return resultData;
            }
        };
    }

    /**
     * 获取用户播放列表
     *
     * @param data   返回数据
     * @param userId 用户Id
     */
    public void requestUserPlayLists(final MutableLiveData<ResultData<List<Folder>>> data, final long userId) {
        // Uses NetworkManger, which adds saveCallResult and loadFromDb around the network call;
        // both methods share the inherited cache field.
        new NetworkManger<List<Folder>>(data) {
            @Override
            protected void saveCallResult(@NonNull String response) {
                // Only the logged-in user's own list is cached; requesting another user's
                // playlists, or having no logged-in user, skips saving entirely.
                if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == userId) {
                    // Reuses the row object if loadFromDb already filled cache on this manager,
                    // otherwise builds a fresh one.
                    if (cache == null) {
                        cache = new JsonCache();
                    }
                    cache.setKey("cache_json_user_play_lists");
                    cache.setValue(response);
                    // classId holds the user id, so each account gets its own row under the shared
                    // key.
                    cache.setClassId(UserViewModel.getLoginUser().getUserId());
                    DbManager.INSTANCE.saveJsonCache(cache);
                }
            }

            @Override
            protected LiveData<List<Folder>> loadFromDb() {
                MutableLiveData<List<Folder>> result = new MutableLiveData<>();
                // Same user check as when saving, so another user's list is never served from this
                // cache.
                if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == userId) {
                    cache = DbManager.INSTANCE.getJsonCache("cache_json_user_play_lists", UserViewModel.getLoginUser().getUserId());
                    // With no row or empty text, result is returned with no value set.
                    if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                        String jsonCache = cache.getValue();
                        // Cached text is parsed with json2Folders, the same parser
                        // onRequestSuccess uses, which is why the raw response is stored
                        // unchanged.
                        ResultData<List<Folder>> res = new JsonModel().json2Folders(jsonCache);
                        result.setValue(res.getData());
                    }
                }
                return result;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getFolders(userId, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Folder>> onRequestSuccess(String response) {
                return new JsonModel().json2Folders(response);
            }
        };
    }

    /**
     * 删除播放列表中的歌曲
     *
     * @param data      返回数据
     * @param userId    用户Id
     * @param folderId  播放列表Id
     * @param songIds   歌曲Id
     */
    public void requestDelSongs(final MutableLiveData<ResultData<Object>> data, final long userId, final long folderId, final String songIds) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // songIds is a single string forwarded as-is; its format is whatever WebService
                // and the server expect.
                WebService.deleteFolderSong(userId, folderId, songIds, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 添加歌曲到播放列表
     *
     * @param data      返回数据
     * @param userId    用户Id
     * @param folderId        播放列表Id
     * @param songIds 歌曲Id
     */
    public void requestAddSongs(final MutableLiveData<ResultData<Object>> data, final long userId, final long folderId, final String songIds) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.addFolderSong(userId, folderId, songIds, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 获取播放列表中的歌曲
     * @param data      返回数据
     * @param userId  用户Id
     * @param folderId 播放列表Id
     * @param maxId 当前最大歌曲Id
     */
    public void requestPlayListSongs(final MutableLiveData<ResultData<List<Song>>> data, final long userId, final long folderId, final long maxId) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // maxId is forwarded for paging, and the reply is read under songList as in the
                // rank songs request.
                WebService.getFolderSongs(userId, folderId, maxId, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }

    /**
     * 获取播放列表
     *
     * @param data   返回数据
     * @param userId 用户Id
     * @param categoryId  播放列表Id(分类Id)
     */
    public void requestPlayList(final MutableLiveData<ResultData<Folder>> data, final long userId, final long categoryId) {
        new SimpleNetworkManager<Folder>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // categoryId goes into the folder id slot of getFolder.
                WebService.getFolder(userId, categoryId, PlayListRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Folder> onRequestSuccess(String response) {
                // The server answers this request with a StoryCategory, not a Folder, so the reply
                // is parsed as that type first.
                ResultData<StoryCategory> data = new JsonModel().json2Object(response, StoryCategory.class);
                // An answer without data (a refusal, such as for a playlist just deleted) is passed
                // on as an error.
                if (data.getData() == null) {
                    return ResultData.error(data.getDescription());
                }
                // Maps category fields onto a new Folder: categoryId to id, name to folderName,
                // image to folderImg, songTotalCount to filesCount.
                Folder folder = new Folder();
                folder.setId(data.getData().getCategoryId());
                folder.setFolderName(data.getData().getCategoryName());
                folder.setFolderImg(data.getData().getCategoryImg());
                folder.setFilesCount(data.getData().getSongTotalCount());
                // Reports success once the mapping finishes.
                return ResultData.success(folder);
            }
        };
    }
}
