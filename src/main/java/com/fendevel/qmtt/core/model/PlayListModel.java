/*
 * Connects playlist ("folder") screens to the server. Each public method fires one HttpUtils
 * request and turns its callbacks into calls on a view interface. Replies are parsed with
 * JsonModel: state 1 counts as success, and any other state is reported as an error carrying the
 * server's description. Network failures are reported with the app's net_error string. Creating or
 * editing with an existing image file runs a chain: fetch a Qiniu token, upload the image with
 * UploadManager, read the stored image key from the upload reply, then send the create or update
 * request with that key.
 */
package com.fendevel.qmtt.core.model;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.view.playlist.IAddPlayListSongView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListView;
import com.fendevel.qmtt.core.view.playlist.IEditPlayListView;
import com.fendevel.qmtt.core.view.playlist.IGetPlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListsView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.http.CacheCallback;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Holds no fields; every method builds fresh callbacks and JsonModel instances. The create and
 * edit chains use parallel private overloads, and the edit overloads carry the playlist id through
 * each step.
 */
public class PlayListModel {

    /**
     * 创建歌单
     *
     * @param playListName 歌单名称
     * @param imgFilePath  歌单图片路径
     * @param view         创建歌单视图
     */
    public void createPlayList(String playListName, String imgFilePath, IEditPlayListView view) {
        // 如果没有给定歌单图片，则不需要上传图片
        if (!FileUtils.isFileExists(imgFilePath)) {
            // No readable image file: the token and upload steps are skipped and the create
            // request goes out at once with an empty image value, so the view sees only that
            // request's start, finish and result.
            uploadPlayList(playListName, "", view);
        } else {
            // Image present: starts the token, upload, create chain; the view's start callback
            // first fires when the token request starts.
            getQiNiuToken(playListName, imgFilePath, view);
        }
    }

    /**
     * 编辑歌单
     *
     * @param folderId    歌单id
     * @param playListName   歌单名称
     * @param imgFilePath 歌单封面路径
     * @param view        编辑歌单视图
     */
    public void editPlayList(long folderId, String playListName, String imgFilePath, IEditPlayListView view) {
        // 如果没有给定歌单图片，则不需要上传图片
        if (!FileUtils.isFileExists(imgFilePath)) {
            // Same decision as creation, but routed to the update overload, which sends folderId
            // with the request.
            uploadPlayList(folderId, playListName, "", view);
        } else {
            // The id is threaded through the token and upload steps so the final update request
            // targets this playlist.
            getQiNiuToken(folderId, playListName, imgFilePath, view);
        }
    }

    /**
     * 获取自己、他人的歌单
     *
     * @param userId   用户ID
     * @param callback 获取歌单视图
     */
    public void getPlayLists(long userId, final IUserPlayListsView callback) {
        // The cache entry is keyed by a fixed name plus the logged-in user's id, or -2 when no
        // user is logged in; onStart receives the cached string before the live reply is handled.
        HttpUtils.getFolders(userId, null, new CacheCallback(
                "cache_json_user_play_lists",
                UserViewModel.getLoginUser() == null ? -2L : UserViewModel.getLoginUser().getUserId().longValue()) {
            @Override
            public void onStart(String cache) {
                // Cached text goes through the same json2Folders parser as a live reply, so the
                // view gets whatever folder list saveCache last stored under this key.
                ResultData<List<Folder>> resultData = new JsonModel().json2Folders(cache);
                callback.onGetPlayListsStart(resultData.getData());
            }

            @Override
            public void onFinish() {
                callback.onGetPlayListsFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callback.onGetPlayListsError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                ResultData<List<Folder>> resultData = new JsonModel().json2Folders(json);
                // Any state other than 1 is a server-side refusal: its description goes to the
                // view and the cache is left untouched.
                if (resultData.getState() != 1) {
                    callback.onGetPlayListsError(resultData.getDescription());
                } else {
                    // The raw reply is saved only after it parsed with state 1, so this method
                    // stores only successful replies in the cache.
                    saveCache(json);
                    callback.onGetPlayListsSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 获取自己、他人的单个歌单信息
     *
     * @param userId     用户ID
     * @param playListId 歌单ID
     * @param callback   获取歌单详情视图
     */
    public void getPlayList(long userId, long playListId, final IUserPlayListView callback) {
        // Reports one playlist's header information; its songs are fetched separately through
        // getPlayListSongs.
        HttpUtils.getFolder(userId, playListId, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callback.onGetPlayListStart();
            }

            @Override
            public void onFinish() {
                callback.onGetPlayListFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callback.onGetPlayListError(x.app().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // The reply body is parsed as a StoryCategory, not a Folder, so its fields are
                // mapped across below.
                ResultData resultData = new JsonModel().json2Object(json, StoryCategory.class);
                if (resultData.getState() != 1) {
                    callback.onGetPlayListError(resultData.getDescription());
                } else {
                    // Only the category id, name and image are copied into a new Folder; nothing
                    // else from the reply reaches the view.
                    Folder playList = new Folder();
                    playList.setId(((StoryCategory) resultData.getData()).getCategoryId());
                    playList.setFolderName(((StoryCategory) resultData.getData()).getCategoryName());
                    playList.setFolderImg(((StoryCategory) resultData.getData()).getCategoryImg());
                    callback.onGetPlayListSuccess(playList);
                }
            }
        });
    }

    /**
     * 给用户的歌单添加歌曲
     *
     * @param userId     用户ID
     * @param folderId   歌单ID
     * @param addSongIds 添加的歌曲id，多个id以逗号隔开
     * @param callback   添加歌曲视图
     */
    public void addPlayListSong(long userId, long folderId, String addSongIds, final IAddPlayListSongView callback) {
        // addSongIds is passed through as given, so a batch such as "12,15,40" is added in a
        // single request.
        HttpUtils.addFolderSong(userId, folderId, addSongIds, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The callback may be null, letting callers add songs without a view; each of the
                // four callbacks in this method checks it.
                if (callback != null)
                    callback.onAddPlayListSongStart();
            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onAddPlayListSongFinish();
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null)
                    callback.onAddPlayListSongError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // The success reply carries no payload; its description text is what the view
                // receives, on failure and on success alike.
                ResultWithoutData resultWithoutData = new JsonModel().json2NoData(json);
                if (resultWithoutData.getState() != 1) {
                    if (callback != null)
                        callback.onAddPlayListSongError(resultWithoutData.getDescription());
                } else {
                    if (callback != null)
                        callback.onAddPlayListSongSuccess(resultWithoutData.getDescription());
                }
            }
        });
    }

    /**
     * 获取自己、他人的歌单歌曲
     *
     * @param userId   用户ID
     * @param playId   歌单ID
     * @param fromId   歌曲开始ID
     * @param callback 获取歌单详情视图
     */
    public void getPlayListSongs(long userId, long playId, final long fromId, final IGetPlayListSongsView callback) {
        // fromId is sent to the server as the page start and is also returned unchanged to the
        // view together with the song list.
        HttpUtils.getFolderSongs(userId, playId, fromId, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callback.onGetPlayListSongStart();
            }

            @Override
            public void onFinish() {
                callback.onGetPlayListSongFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callback.onGetPlayListSongError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // Songs are read from the reply's "songList" array; a page of 20 gives a has-more
                // flag of true, a page of 7 gives false.
                ResultData resultData = new JsonModel().json2Objects(json, Song.class, "songList");
                if (resultData.getState() != 1) {
                    callback.onGetPlayListSongError(resultData.getDescription());
                } else {
                    // 返回满一页（20条）时认为还有更多
                    callback.onGetPlayListSongSuccess((List<Song>) resultData.getData(),
                            ((List<Song>) resultData.getData()).size() == 20,
                            fromId);
                }
            }
        });
    }

    /**
     * 删除用户的歌单
     *
     * @param userId     用户ID
     * @param playListId 歌单ID
     * @param callback   删除歌单视图
     */
    public void deleteFolder(long userId, final long playListId, final IDeletePlayListView callback) {
        // playListId is final so the success callback can hand it back to the view along with the
        // result.
        HttpUtils.deleteFolder(userId, playListId, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                callback.onDeletePlayListStart();
            }

            @Override
            public void onFinish() {
                callback.onDeletePlayListFinish();
            }

            @Override
            public void onError(Response<String> response) {
                callback.onDeletePlayListError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                ResultWithoutData resultWithoutData = new JsonModel().json2NoData(json);
                if (resultWithoutData.getState() != 1) {
                    callback.onDeletePlayListError(resultWithoutData.getDescription());
                } else {
                    callback.onDeletePlayListSuccess(playListId);
                }
            }
        });
    }

    /**
     * 给用户的歌单删除歌曲
     *
     * @param userId     用户ID
     * @param folderId   歌单ID
     * @param deleteSongIds 删除的歌曲id，多个id以逗号隔开
     * @param callback   删除歌曲的视图
     */
    public void deleteFolderSongs(long userId, long folderId, String deleteSongIds, final IDeletePlayListSongsView callback) {
        // Mirrors addPlayListSong: the ids in deleteSongIds go in one request, and a null callback
        // is checked in each callback method.
        HttpUtils.deleteFolderSong(userId, folderId, deleteSongIds, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (callback != null)
                    callback.onDeletePlayListSongsStart();
            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onDeletePlayListSongsFinish();
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null)
                    callback.onDeletePlayListSongsError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // The server's description reaches the view only on failure; the success callback
                // takes no message.
                ResultWithoutData resultWithoutData = new JsonModel().json2NoData(json);
                if (resultWithoutData.getState() != 1) {
                    if (callback != null)
                        callback.onDeletePlayListSongsError(resultWithoutData.getDescription());
                } else {
                    if (callback != null)
                        callback.onDeletePlayListSongsSuccess();
                }
            }
        });
    }

    /**
     * 获取七牛云token
     *
     * @param playListName 歌单名称
     * @param imgFilePath  图片路径
     * @param view         创建歌单视图
     */
    private void getQiNiuToken(final String playListName, final String imgFilePath, final IEditPlayListView view) {
        // First step of the create chain. There is no onFinish here: on success the chain
        // continues into uploadImg, and the final request's onFinish ends the view's progress, so
        // finish is sent by hand only on the failure branches.
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onEditPlayListStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null) {
                    view.onEditPlayListFinish();
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String json) {
                // The upload token is read as a string from the reply's "token" field.
                ResultData<String> resultData = new JsonModel().json2Object(json, "token");
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(resultData.getDescription());
                    }
                } else {
                    // Control moves on to the image upload with the same name and view; nothing
                    // more is reported to the view at this point.
                    uploadImg(resultData.getData(), imgFilePath, playListName, view);
                }
            }
        });
    }

    /**
     * 上传歌单图片
     *
     * @param token        七牛token
     * @param imgFilePath  歌单图片路径
     * @param playListName 歌单名称
     * @param view         创建歌单视图
     */
    private void uploadImg(String token, String imgFilePath, final String playListName, final IEditPlayListView view) {
        // A new UploadManager is made for each call; the result arrives asynchronously in the
        // completion handler below.
        UploadManager uploadManager = new UploadManager();
        // Single-element holder for the image key, assigned inside the anonymous handler.
        final String[] filePath = new String[1];
        // The key argument is null; the image key used afterwards comes from the response body,
        // not from this parameter.
        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only an OK ResponseInfo is parsed; a failed upload ends with finish and then the
                // generic network error, and no create request is sent.
                if (info.isOK()) {
                    try {
                        // The key is read from the upload response body under "data.songImgKey";
                        // if that field is absent the view gets onEditPlayListFinish and
                        // onEditPlayListError.
                        filePath[0] = res.getJSONObject("data").getString("songImgKey");
                        // The playlist is created only after the image upload succeeded, so in
                        // this chain a failed upload never leads to a create request.
                        uploadPlayList(playListName, filePath[0], view);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onEditPlayListFinish();
                            view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                    }
                }
            }
        }, null);
    }

    /**
     * 上传歌单信息
     *
     * @param playListName 歌单名称
     * @param filePath     图片路径
     * @param view         创建歌单视图
     */
    private void uploadPlayList(String playListName, String filePath, final IEditPlayListView view) {
        // Precondition: a user must be logged in, since the user id is read directly from
        // UserViewModel.getLoginUser().
        HttpUtils.addFolder(UserViewModel.getLoginUser().getUserId(), playListName, filePath, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // On the image path the view already got onEditPlayListStart from the token step,
                // so it sees start twice; on the no-image path this is its only start.
                if (view != null)
                    view.onEditPlayListStart();
            }

            @Override
            public void onFinish() {
                // On every path that reaches this request, this onFinish is the only finish the
                // view receives.
                if (view != null)
                    view.onEditPlayListFinish();
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null)
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // The reply is parsed for an int "categoryId", but only its state is used; the
                // view's success callback receives no id.
                ResultData resultData = new JsonModel().json2Int(json, "categoryId");
                if (resultData.getState() != 1) {
                    view.onEditPlayListError(resultData.getDescription());
                } else {
                    view.onEditPlayListSuccess();
                }
            }
        });
    }

    /**
     * 获取七牛云token
     *
     * @param playListId      歌单id
     * @param playListName    歌单名称
     * @param playListImgPath 图片路径
     * @param view            编辑歌单视图
     */
    private void getQiNiuToken(final long playListId, final String playListName, final String playListImgPath, final IEditPlayListView view) {
        // Edit counterpart of the token step; it behaves the same, except that playListId travels
        // with it.
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onEditPlayListStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null) {
                    view.onEditPlayListFinish();
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String json) {
                ResultData<String> resultData = new JsonModel().json2Object(json, "token");
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(resultData.getDescription());
                    }
                } else {
                    // Passes the id on so that the upload's completion handler can call the update
                    // overload.
                    uploadImg(playListId, resultData.getData(), playListImgPath, playListName, view);
                }
            }
        });
    }

    /**
     * 上传歌单图片
     *
     * @param playlistId   歌单id
     * @param token        七牛token
     * @param imgFilePath  歌单图片路径
     * @param playListName 歌单名称
     * @param view         编辑歌单视图
     */
    private void uploadImg(final long playlistId, String token, String imgFilePath, final String playListName, final IEditPlayListView view) {
        // Performs the same upload as the create chain; only the follow-up request differs.
        UploadManager uploadManager = new UploadManager();
        final String[] filePath = new String[1];
        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // A missing "data.songImgKey" throws JSONException; the edit view then
                        // gets the finish and error callbacks.
                        filePath[0] = res.getJSONObject("data").getString("songImgKey");
                        // The overload that takes an id sends an update request instead of a
                        // create.
                        uploadPlayList(playlistId, playListName, filePath[0], view);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onEditPlayListFinish();
                            view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                    }
                }
            }
        }, null);
    }

    /**
     * 上传歌单信息
     *
     * @param playlistId   歌单id
     * @param playListName 编辑歌单名称
     * @param filePath     图片路径
     * @param view         编辑歌单视图
     */
    private void uploadPlayList(long playlistId, String playListName, String filePath, final IEditPlayListView view) {
        // Sends the logged-in user's id, the new name, the playlist id and the image key; this
        // requires a logged-in user just as creation does.
        HttpUtils.updateFolder(UserViewModel.getLoginUser().getUserId(),
                playListName,
                playlistId,
                filePath,
                null,
                new TokenCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (view != null)
                            view.onEditPlayListStart();
                    }

                    @Override
                    public void onFinish() {
                        if (view != null)
                            view.onEditPlayListFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (view != null)
                            view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String json) {
                        // Unlike creation, the update reply is parsed without data; only its state
                        // decides between error and success.
                        ResultWithoutData resultData = new JsonModel().json2NoData(json);
                        if (resultData.getState() != 1) {
                            view.onEditPlayListError(resultData.getDescription());
                        } else {
                            view.onEditPlayListSuccess();
                        }
                    }
                });
    }

}
