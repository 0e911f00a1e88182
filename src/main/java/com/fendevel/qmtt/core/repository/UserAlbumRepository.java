/*
 * Loads and changes the user's albums on the server: album songs, the album list, album goods,
 * adding and removing songs, and creating, editing and deleting albums. Most methods use an
 * anonymous SimpleNetworkManager: createCall sends one WebService request, and onRequestSuccess
 * parses the reply with JsonModel into the caller's MutableLiveData type. requestUserAlbums uses
 * NetworkManger instead, which adds a database cache through loadFromDb and saveCallResult. Create
 * and edit go through NetImageManager, which takes a local image path and gives createCall a key
 * to send with the album fields.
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
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.http.NetImageManager;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class UserAlbumRepository {

    /**
     * Tag forwarded with most requests and returned from the getTag overrides. The edit request
     * passes null to WebService instead.
     */
    private Object tag;

    public UserAlbumRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * pageNo is forwarded unchanged, so paging is managed by the caller. Each call returns one
     * page of the album as a UserAlbum.
     */
    public void requestUserAlbum(MutableLiveData<ResultData<UserAlbum>> data, final long albumId, int pageNo) {
        new SimpleNetworkManager<UserAlbum>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserAlbumSongs(albumId, pageNo, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserAlbum> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, UserAlbum.class);
            }
        };
    }

    /**
     * Calls the same delete endpoint as deleteUserAlbum, but parses the reply as a UserAlbum
     * instead of a success flag.
     */
    public void requestDelUserAlbum(MutableLiveData<ResultData<UserAlbum>> data, final long albumId) {
        new SimpleNetworkManager<UserAlbum>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteUserAlbum(albumId, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserAlbum> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, UserAlbum.class);
            }
        };
    }

    /**
     * Suited to callers that only need to know whether the delete worked, since the reply body is
     * not parsed into an album.
     */
    public void deleteUserAlbum(MutableLiveData<ResultData<Boolean>> data, final long albumId) {
        new SimpleNetworkManager<Boolean>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteUserAlbum(albumId, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Boolean> onRequestSuccess(String response) {
                ResultData<Boolean> res = new ResultData<>();
                // json2NoData reads only state and description, so the reply's data field, if any,
                // is ignored.
                com.fendevel.qmtt.entity.ResultWithoutData result = new JsonModel().json2NoData(response);
                res.setState(result.getState());
                res.setDescription(result.getDescription());
                // The Boolean is derived from the state. For example, when the state equals
                // ResultData.STATE_SUCCESS the data is true, and any other state gives false with
                // the server's description kept.
                res.setData(result.getState() == ResultData.STATE_SUCCESS);
                return res;
            }
        };
    }

    /**
     * Reads and writes a JSON cache in the database as well as requesting the network. The cache
     * field is inherited from NetworkManger and shared by loadFromDb and saveCallResult.
     */
    public void requestUserAlbums(MutableLiveData<ResultData<List<UserAlbum>>> data, final long userId) {
        new NetworkManger<List<UserAlbum>>(data) {
            @Override
            protected void saveCallResult(@NonNull String data) {
                // only the logged-in user's own albums are cached
                if (UserViewModel.getLoginUser() == null ||
                        UserViewModel.getLoginUser().getUserId() != userId) return;
                // The record found by loadFromDb is reused. A new JsonCache is created only when
                // no record was loaded or saveCallResult runs first.
                if (cache == null) {
                    cache = new JsonCache();
                }
                // The fixed key plus the user id as classId identify the cache entry. loadFromDb
                // reads it back with the same pair.
                cache.setKey("cache_json_user_albums");
                cache.setValue(data);
                cache.setClassId(userId);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            // Unlike saveCallResult, loadFromDb does not check the logged-in user. It returns
            // whatever was cached under this userId, which can only have been written for the
            // logged-in user.
            @Override
            protected LiveData<List<UserAlbum>> loadFromDb() {
                MutableLiveData<List<UserAlbum>> result = new MutableLiveData<>();
                cache = DbManager.INSTANCE.getJsonCache("cache_json_user_albums", userId);
                // When there is no row or its value is empty, the returned LiveData is left with
                // no value, rather than holding an empty list.
                if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                    ResultData<List<UserAlbum>> r =
                            new JsonModel().json2Objects(cache.getValue(), UserAlbum.class);
                    // Only the list is kept; the cached state and description are dropped.
                    result.setValue(r.getData());
                }
                return result;
            }

            @Override
            protected void createCall(StringCallback callback) {
                // The 0 is a fixed request argument, sent on every call.
                WebService.getUserAlbums(userId, 0, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<UserAlbum>> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(response, UserAlbum.class);
            }
        };
    }

    public void requestAlbumGoods(MutableLiveData<ResultData<List<Goods>>> data, final long userId, final long albumId) {
        new SimpleNetworkManager<List<Goods>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // The 2 is a fixed request argument, sent on every call.
                WebService.getAlbumGoods(userId, albumId, 2, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Goods>> onRequestSuccess(String response) {
                JsonModel model = new JsonModel();
                // The goods list is read from the prodList field of the reply, not from the
                // top-level data.
                return model.json2Objects(response, Goods.class, "prodList");
            }
        };
    }

    public void requestAddSong(MutableLiveData<ResultData<Object>> data, final long albumId, final long songId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.addSong2UserAlbum(albumId, songId, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, Object.class);
            }
        };
    }

    /**
     * s is passed unchanged to deleteSongFromUserAlbum. Any joining of several song ids must be
     * done by the caller.
     */
    public void requestDelUserAlbumSongs(MutableLiveData<ResultData<Object>> data, final long albumId, final String s) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteSongFromUserAlbum(albumId, s, UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, Object.class);
            }
        };
    }

    /**
     * path is handed to NetImageManager, which supplies the key to createCall. The album is
     * created with name, desc and that key.
     */
    public void requestCreateUserAlbum(MutableLiveData<ResultData<UserAlbum>> data, final String name,
                                       final String desc, String path) {
        new NetImageManager<UserAlbum>(data, path) {

            @Override
            protected void createCall(StringCallback callback, String key) {
                // Requires a logged-in user. getLoginUser is called without a null check, so the
                // owner id always comes from the login state, not from an argument.
                WebService.createUserAlbum(UserViewModel.getLoginUser().getUserId(), name, desc, key,
                        UserAlbumRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserAlbum> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, UserAlbum.class);
            }

            @Override
            public Object getTag() {
                return UserAlbumRepository.this.tag;
            }
        };
    }

    /**
     * Mirrors requestCreateUserAlbum, but updates an existing album by albumId instead of using
     * the login user's id.
     */
    public void requestEditUserAlbum(MutableLiveData<ResultData<UserAlbum>> data, final long albumId, final String name,
                                     final String desc, final String path) {
        new NetImageManager<UserAlbum>(data, path) {

            @Override
            protected void createCall(StringCallback callback, String key) {
                // Passes null as the request tag, even though getTag below returns the
                // repository's tag to NetImageManager.
                WebService.updateUserAlbum(albumId, name, desc, key, null, callback);
            }

            @Override
            protected ResultData<UserAlbum> onRequestSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(response, UserAlbum.class);
            }

            @Override
            public Object getTag() {
                return UserAlbumRepository.this.tag;
            }
        };
    }

}
