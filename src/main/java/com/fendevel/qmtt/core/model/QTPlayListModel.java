/*
 * Creates, edits, lists and deletes a user's play lists and their songs over HTTP, and reports
 * each outcome to a view callback. Most calls go through one HttpUtils request whose reply is
 * parsed by a fresh QTJsonModel; state 1 counts as success, any other state hands the reply's
 * description to the view, and transport failures report the net_error string. Creating and
 * editing can run as a three-step chain: fetch a Qiniu upload token, upload the chosen image with
 * UploadManager, then send the add or update request with the returned data.songImgKey. When no
 * image file exists, that request goes out at once with an empty image string. No state is kept
 * between calls.
 */
package com.fendevel.qmtt.core.model;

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
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.CacheCallback;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 听单数据加载类
 */
public class QTPlayListModel {

    /**
     * 创建听单
     *
     * @param folderName  听单名
     * @param folderImage 听单本地图片路径
     */
    public void createPlayList(String folderName, String folderImage, IEditPlayListView view) {
        // A missing or unset image file skips the token and upload steps, so the folder is created
        // with an empty image key.
        if (!FileUtils.isFileExists(folderImage)) {
            uploadPlayList(folderName, "", view);
            return;
        }
        // With a real file the chain runs getQiNiuToken, then uploadImg, then uploadPlayList, and
        // the view's finish callback fires only once the chain ends or fails.
        getQiNiuToken(folderName, folderImage, view);
    }

    /**
     * 编辑听单
     *
     * @param folderId 听单ID
     * @param name     听单名
     * @param path     听单本地图片路径
     * @param view     IEditPlayListView
     */
    public void editPlayList(long folderId, String name, String path, IEditPlayListView view) {
        // Same branch as createPlayList, except the update path carries folderId through every
        // step.
        if (!FileUtils.isFileExists(path)) {
            uploadPlayList(folderId, name, "", view);
            return;
        }
        getQiNiuToken(folderId, name, path, view);
    }


    /**
     * 获取用户听单列表
     *
     * @param userId 用户ID
     */
    public void getPlayLists(long userId, final IUserPlayListsView view) {
        // The CacheCallback is keyed by a fixed name plus the logged-in user's id, and -2 stands
        // in as that id when HelpUtils.getUser() returns null.
        HttpUtils.getFolders(userId, new CacheCallback("cache_json_user_play_lists", HelpUtils.getUser() == null ? -2 : HelpUtils.getUser().getUserId()) {
            @Override
            public void onStart(String json) {
                // onStart parses the JSON it is handed with the same parser as a live reply and
                // passes the folders to the view without checking their state.
                ResultData<List<Folder>> resultData = new QTJsonModel().json2Folders(json);
                view.onGetPlayListsStart(resultData.getData());
            }

            @Override
            public void onAfter(int id) {
                view.onGetPlayListsFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.onGetPlayListsError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultData<List<Folder>> resultData = new QTJsonModel().json2Folders(response);
                if (resultData.getState() != 1) {
                    view.onGetPlayListsError(resultData.getDescription());
                    return;
                }
                // Only a reply with state 1 reaches saveCache, so an error reply is never stored
                // under the cache key.
                saveCache(response);
                view.onGetPlayListsSuccess(resultData.getData());
            }
        });
    }


    /**
     * 获取听单信息详情
     *
     * @param folderId 听单ID
     * @param view     IUserPlayListView
     */
    public void getPlayList(long userId, long folderId, final IUserPlayListView view) {
        // Unlike getPlayLists, this request has no cache; start, finish and error come from the
        // TokenCallback hooks.
        HttpUtils.getFolder(userId, folderId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onGetPlayListStart();
            }

            @Override
            public void onAfter(int id) {
                view.onGetPlayListFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onGetPlayListError(x.app().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // The endpoint answers with a story category, which is mapped field by field onto
                // a Folder once the state check has passed, as a failed reply carries no data.
                ResultData<StoryCategory> resultData = new QTJsonModel().json2Object(json, StoryCategory.class);
                if (resultData.getState() != 1) {
                    view.onGetPlayListError(resultData.getDescription());
                    return;
                }
                Folder folder = new Folder();
                folder.setId(resultData.getData().getCategoryId());
                folder.setFolderName(resultData.getData().getCategoryName());
                folder.setFolderImg(resultData.getData().getCategoryImg());
                view.onGetPlayListSuccess(folder);
            }
        });
    }


    /**
     * 添加歌曲到听单
     *
     * @param userId  用户ID
     * @param folderId 听单ID
     * @param songIds 歌曲ID集合,以,分隔
     */
    public void addPlayListSong(long userId, long folderId, String songIds, final IAddPlayListSongView view) {
        HttpUtils.addFolderSong(userId, folderId, songIds, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The view may be null here, and each hook checks for it, so songs can be added
                // with no listener attached.
                if (view != null) {
                    view.onAddPlayListSongStart();
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onAddPlayListSongFinish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onAddPlayListSongError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // On success the server's description is forwarded as the message for the view to
                // show.
                ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onAddPlayListSongError(resultData.getDescription());
                    }
                } else {
                    if (view != null) {
                        view.onAddPlayListSongSuccess(resultData.getDescription());
                    }
                }
            }
        });
    }


    /**
     * 获取听单歌曲列表
     *
     * @param userId   用户ID
     * @param folderId 听单ID
     * @param maxId    最后一首歌曲ID
     */
    public void getPlayListSongs(long userId, final long folderId, final long maxId, final IGetPlayListSongsView view) {
        HttpUtils.getFolderSongs(userId, folderId, maxId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onGetPlayListSongStart();
            }

            @Override
            public void onAfter(int id) {
                view.onGetPlayListSongFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                view.onGetPlayListSongError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultData<List<Song>> resultData = new QTJsonModel().json2Objects(response, Song.class, "songList");
                // The songs are grouped under folderId with the label 听单 before the state is
                // checked, so this runs on whatever list the parser returned.
                MusicUtils.addGroup(resultData.getData(), folderId, "听单", null);
                // The hasMore flag below is true only when exactly 20 songs arrive: 20 asks for
                // another page, 19 ends paging. maxId is echoed back so the view can tell which
                // page this reply belongs to.
                if (resultData.getState() != 1) {
                    view.onGetPlayListSongError(resultData.getDescription());
                    return;
                }
                // 返回满20首时认为还有下一页
                view.onGetPlayListSongSuccess(resultData.getData(), resultData.getData().size() == 20, maxId);
            }
        });
    }


    /**
     * 删除听单
     *
     * @param userId   用户ID
     * @param folderId 听单ID
     * @param view     IDeletePlayListView
     */
    public void deleteFolder(long userId, final long folderId, final IDeletePlayListView view) {
        HttpUtils.deleteFolder(userId, folderId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onDeletePlayListStart();
            }

            @Override
            public void onAfter(int id) {
                view.onDeletePlayListFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onDeletePlayListError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                if (resultData.getState() != 1) {
                    view.onDeletePlayListError(resultData.getDescription());
                    return;
                }
                // folderId is echoed back so the view can drop that entry from its list without
                // reloading.
                view.onDeletePlayListSuccess(folderId);
            }
        });
    }


    /**
     * 删除听单歌曲
     *
     * @param userId   用户ID
     * @param folderId 听单Id
     * @param songIds  要删除的听单歌曲Id,多个用,分隔
     * @param view     IDeletePlayListSongsView
     */
    public void deleteFolderSongs(long userId, long folderId, String songIds, final IDeletePlayListSongsView view) {
        HttpUtils.deleteFolderSong(userId, folderId, songIds, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (view != null) {
                    view.onDeletePlayListSongsStart();
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onDeletePlayListSongsFinish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onDeletePlayListSongsError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onDeletePlayListSongsError(resultData.getDescription());
                    }
                } else {
                    if (view != null) {
                        view.onDeletePlayListSongsSuccess();
                    }
                }
            }
        });
    }


    /**
     * First step of the create chain. Start is reported here, and the token callback has no
     * onAfter, so each failure path sends finish by hand before the error. On success finish is
     * held back until uploadPlayList's onAfter.
     */
    private void getQiNiuToken(final String name, final String path, final IEditPlayListView view) {
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onEditPlayListStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) {
                    view.onEditPlayListFinish();
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The upload token is read from the reply's token field and passed straight to
                // uploadImg.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(resultData.getDescription());
                    }
                    return;
                }
                uploadImg(resultData.getData(), path, name, view);
            }
        });
    }

    /**
     * Uploads the file with the token and a null key, then takes the image key from the upload
     * reply and passes it to the create request. The upload has no finish hook of its own, so both
     * failure branches close the view's progress before reporting the error.
     */
    private void uploadImg(String QiNiuToken, String imgFilePath, final String name, final IEditPlayListView view) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(imgFilePath, null, QiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A successful upload whose body lacks data.songImgKey ends with finish and
                // error, as a failed one does.
                if (info.isOK()) {
                    try {
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadPlayList(name, imgKey, view);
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
     * HelpUtils.getUser() is dereferenced directly, so a user must be logged in before a play list
     * is created.
     */
    private void uploadPlayList(String folderName, String folderImage, final IEditPlayListView view) {
        User user = HelpUtils.getUser();
        HttpUtils.addFolder(user.getUserId(), folderName, folderImage, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // onEditPlayListStart can arrive twice on the image path, once from the token
                // request and once here.
                if (view != null) {
                    view.onEditPlayListStart();
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onEditPlayListFinish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The reply's categoryId is parsed, but only its state decides the outcome.
                ResultData<Integer> resultData = new QTJsonModel().json2Int(response, "categoryId");
                if (resultData.getState() != 1) {
                    view.onEditPlayListError(resultData.getDescription());
                    return;
                }
                view.onEditPlayListSuccess();
            }
        });
    }

    /**
     * Edit counterpart of the token step above: it behaves the same but carries folderId on to
     * uploadImg.
     */
    private void getQiNiuToken(final long folderId, final String name, final String path, final IEditPlayListView view) {
        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onEditPlayListStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) {
                    view.onEditPlayListFinish();
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onEditPlayListFinish();
                        view.onEditPlayListError(resultData.getDescription());
                    }
                    return;
                }
                uploadImg(folderId, resultData.getData(), path, name, view);
            }
        });
    }

    /**
     * Same upload handling as the create variant, but the image key feeds the update request for
     * folderId.
     */
    private void uploadImg(final long folderId, String QiNiuToken, String imgFilePath, final String name, final IEditPlayListView view) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(imgFilePath, null, QiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadPlayList(folderId, name, imgKey, view);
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
     * Sends the user id, new name, folderId and image key to the update endpoint; the image key is
     * empty when no file was chosen. Like the create path, it needs a logged-in user.
     */
    private void uploadPlayList(long folderId, String folderName, String folderImage, final IEditPlayListView view) {
        User user = HelpUtils.getUser();
        HttpUtils.updateFolder(user.getUserId(), folderName, folderId, folderImage, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (view != null) {
                    view.onEditPlayListStart();
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onEditPlayListFinish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onEditPlayListError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The update reply carries no payload, so success depends only on its state.
                ResultWithoutData resultData = new QTJsonModel().json2NoData(response);
                if (resultData.getState() != 1) {
                    view.onEditPlayListError(resultData.getDescription());
                    return;
                }
                view.onEditPlayListSuccess();
            }
        });
    }
}
