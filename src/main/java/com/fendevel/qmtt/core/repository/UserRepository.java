/*
 * Wraps each user-related web service endpoint in a request that fills a caller-supplied
 * MutableLiveData with a ResultData. Each method builds an anonymous network manager bound to that
 * LiveData. Its createCall calls WebService with the request arguments and the shared tag, and its
 * onRequestSuccess turns the raw JSON string into a ResultData through JsonModel. Two requests
 * also keep a JSON cache through DbManager, keyed by a fixed string plus the user id. One method
 * fills a single LiveData from two requests and merges their counts, and two edit requests go
 * through an image-aware manager.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserCount;
import com.fendevel.qmtt.entity.user.UserInfoFinish;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.entity.user.UserShop;
import com.fendevel.qmtt.http.NetImageManager;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * Holds no state besides the tag, and each method call builds a fresh manager instance.
 */
public class UserRepository {

    /**
     * Set once in the constructor and passed unchanged to every WebService call; the edit requests
     * also return it from getTag.
     */
    private Object tag;

    public UserRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * The manager instance is neither stored nor used after construction, so the base class
     * decides when createCall and onRequestSuccess run and how the result reaches data. This
     * endpoint and getUserInfoFinish take the id as a string, while the other endpoints take the
     * long.
     */
    public void requestUser(MutableLiveData<ResultData<User>> data, final long userId) {
        new SimpleNetworkManager<User>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserInfo(String.valueOf(userId), UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, User.class);
            }
        };
    }

    public void requestUserInfoFinish(MutableLiveData<ResultData<UserInfoFinish>> data, final long userId) {
        new SimpleNetworkManager<UserInfoFinish>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserInfoFinish(String.valueOf(userId), UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserInfoFinish> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, UserInfoFinish.class);
            }
        };
    }

    /**
     * pageNo is forwarded as given, and the list is read through JsonModel with the field name
     * userList, the same name used for fans and suggested users.
     */
    public void requestUserAttentions(MutableLiveData<ResultData<List<User>>> data, final long userId, final int pageNo) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAttentionUser(userId, pageNo, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, User.class, "userList");
            }
        };
    }

    public void requestUserFans(MutableLiveData<ResultData<List<User>>> data, final long userId, final int pageNo) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getFansUser(userId, pageNo, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, User.class, "userList");
            }
        };
    }

    /**
     * Unlike the plain requests, this one supplies a local cache. loadFromDb returns the stored
     * value, and saveCallResult stores the raw response string. Both use the key
     * cache_json_user_level with the user id as class id, so each user keeps a separate entry. The
     * cache field comes from the NetworkManger base and is shared by both callbacks.
     */
    public void requestUserLevelIcon(MutableLiveData<ResultData<UserLevel>> data, final long userId) {
        new NetworkManger<UserLevel>(data) {

            @Override
            protected void saveCallResult(@NonNull String cacheData) {
                // A new JsonCache is made on every save, even when loadFromDb already found one,
                // so the object read earlier is replaced rather than reused.
                cache = new JsonCache();
                cache.setKey("cache_json_user_level");
                cache.setValue(cacheData);
                cache.setClassId(userId);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected @NonNull
            LiveData<UserLevel> loadFromDb() {
                MutableLiveData<UserLevel> liveData = new MutableLiveData<>();
                // Overwrites the shared cache field with the row stored for this user, or with
                // null when there is none.
                cache = DbManager.INSTANCE.getJsonCache("cache_json_user_level", userId);

                // With no row or an empty value, the LiveData is returned with no value set, so
                // nothing is offered from the cache instead of a null level.
                if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                    // The stored string is the raw response, so it is parsed exactly as
                    // onRequestSuccess parses a fresh one.
                    ResultData<UserLevel> res = new JsonModel().json2Object(cache.getValue(), UserLevel.class);
                    liveData.setValue(res.getData());
                }

                return liveData;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserLevel(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserLevel> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, UserLevel.class);
            }
        };
    }

    /**
     * Sends two requests, one for mall counts and one for message counts, and both write into the
     * same data, so each result would otherwise drop the other's fields. For example, if the
     * message result is handled first, data holds the comment, follower, following, message and
     * song counts. When the mall result is handled later, those five are copied into its
     * UserCount, so the value it delivers carries both groups. data is final so both anonymous
     * managers can read its current value when their response arrives.
     */
    public void requestUserCount(final MutableLiveData<ResultData<UserCount>> data, final long userId) {
        new SimpleNetworkManager<UserCount>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserMallCount(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserCount> onRequestSuccess(String response) {
                ResultData<UserCount> res = new JsonModel().json2Object(response, UserCount.class);

                // keep the message counts already delivered by the other request
                if (res.getData() != null && data.getValue() != null && data.getValue().getData() != null) {
                    res.getData().setCommentCount(data.getValue().getData().getCommentCount());
                    res.getData().setFollowerCount(data.getValue().getData().getFollowerCount());
                    res.getData().setFollowingCount(data.getValue().getData().getFollowingCount());
                    res.getData().setMessageCount(data.getValue().getData().getMessageCount());
                    res.getData().setSongCount(data.getValue().getData().getSongCount());
                }

                return res;
            }
        };

        // This code does not fix the order of the two responses. Whichever is handled second does
        // the merging, provided the first has already reached data.
        new SimpleNetworkManager<UserCount>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserMsgCount(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserCount> onRequestSuccess(String response) {
                ResultData<UserCount> res = new JsonModel().json2Object(response, UserCount.class);

                // keep the mall counts already delivered by the other request
                if (res.getData() != null && data.getValue() != null && data.getValue().getData() != null) {
                    res.getData().setCartCount(data.getValue().getData().getCartCount());
                    res.getData().setCouponCount(data.getValue().getData().getCouponCount());
                    res.getData().setOrderCount(data.getValue().getData().getOrderCount());
                }
                return res;
            }
        };
    }

    /**
     * JsonModel.isAttention reduces the response to a single boolean, and the ResultData wrapper
     * is built by hand instead of parsed.
     */
    public void requestIsAttention(MutableLiveData<ResultData<Boolean>> data, final long curUserId, final long targetUserId) {
        new SimpleNetworkManager<Boolean>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.showRelationship(curUserId, targetUserId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Boolean> onRequestSuccess(String response) {
                boolean isAttention = new JsonModel().isAttention(response);
                ResultData<Boolean> res = new ResultData<>();
                res.setData(isAttention);
                // State is set to 1 for every response that reaches this point, whatever the
                // boolean is.
                res.setState(1);
                return res;
            }
        };
    }

    /**
     * The body is parsed as a plain Object, as in the delete request, so callers get the parse
     * outcome with no typed payload.
     */
    public void requestAddAttention(MutableLiveData<ResultData<Object>> data, final long curUserId, final long targetUserId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.addAttention(curUserId, targetUserId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    public void requestDeleteAttention(MutableLiveData<ResultData<Object>> data, final long curUserId, final long targetUserId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteAttention(curUserId, targetUserId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * Cached like the level request, but under cache_json_user_shop. The shopData field is parsed
     * both when the value is read from the database and when it arrives from the network.
     */
    public void requestUserShop(MutableLiveData<ResultData<UserShop>> data, final long userId) {
        new NetworkManger<UserShop>(data) {
            @Override
            protected void saveCallResult(@NonNull String cacheData) {
                // Reuses the JsonCache that loadFromDb left in the shared field when a row was
                // found, so the save goes through that same object; otherwise a new one is made.
                if (cache == null) {
                    cache = new JsonCache();
                }
                cache.setKey("cache_json_user_shop");
                cache.setValue(cacheData);
                cache.setClassId(userId);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected LiveData<UserShop> loadFromDb() {
                MutableLiveData<UserShop> liveData = new MutableLiveData<>();
                cache = DbManager.INSTANCE.getJsonCache("cache_json_user_shop", userId);

                if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
                    // The stored string is the raw response, so it is read with the same field
                    // name as in onRequestSuccess.
                    ResultData<UserShop> res = new JsonModel().json2Object(cache.getValue(), UserShop.class, "shopData");
                    liveData.setValue(res.getData());
                }

                return liveData;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserIncome(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<UserShop> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, UserShop.class, "shopData");
            }
        };
    }

    /**
     * location is forwarded as given, and the list comes from the songList field.
     */
    public void requestUserHotSongs(MutableLiveData<ResultData<List<Song>>> data, final long userId, final int location) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserHotSongs(userId, location, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }

    /**
     * Unlike the other list requests, no field name is passed to json2Objects here.
     */
    public void requestUserAlbums(MutableLiveData<ResultData<List<UserAlbum>>> data, final long userId, final int location) {
        new SimpleNetworkManager<List<UserAlbum>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserAlbums(userId, location, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<UserAlbum>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, UserAlbum.class);
            }
        };
    }

    /**
     * The album list is read from the vipAlbumList field.
     */
    public void requestExclusiveAlbums(MutableLiveData<ResultData<List<Album>>> data, final long userId) {
        new SimpleNetworkManager<List<Album>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getExclusiveAlbums(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Album.class, "vipAlbumList");
            }
        };
    }

    /**
     * pageNo is a long here, while the attention and fan lists take an int page.
     */
    public void requestUserSongs(MutableLiveData<ResultData<List<Song>>> data, final long userId, final long pageNo) {
        new SimpleNetworkManager<List<Song>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserSong(userId, pageNo, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }

    /**
     * Reads an Integer from the friendRedStatus field of the response.
     */
    public void requestShopNewDot(MutableLiveData<ResultData<Integer>> data, final long userId) {
        new SimpleNetworkManager<Integer>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.shopNewDot(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Integer> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Integer.class, "friendRedStatus");
            }
        };
    }

    public void requestAttentionSuggestUsers(MutableLiveData<ResultData<List<User>>> data, final long userId) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSuggestUsers(userId, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, User.class, "userList");
            }
        };
    }

    /**
     * Built on NetImageManager with the local image path. createCall receives an imagePath from
     * that manager and sends it instead of path, so the request uses whatever path the manager
     * supplies. getTag hands the manager the same tag that is sent to WebService.
     */
    public void requestEditUser(MutableLiveData<ResultData<User>> data, final long userId, final String nickname, final int identity, final String babyName,
                                final String babyBirthday, final int babyGender, final String info, String path) {
        new NetImageManager<User>(data, path) {
            @Override
            protected void createCall(StringCallback callback, String imagePath) {
                WebService.updateUserInfo(userId, nickname, identity, babyName, babyBirthday, babyGender, info, imagePath, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, User.class);
            }

            @Override
            public Object getTag() {
                return UserRepository.this.tag;
            }
        };
    }

    /**
     * This overload gives NetImageManager an empty path and ignores the imagePath passed to
     * createCall. Instead, pathAvatar and pathQrcode go to WebService exactly as given, together
     * with province, city, county and weiXin.
     */
    public void requestEditUser(MutableLiveData<ResultData<User>> data, final long userId, final String nickname, final int identity, final String babyName,
                                final String babyBirthday, final int babyGender, final String info, final String pathAvatar, final String province, final String city,
                                final String county, final String weiXin, final String pathQrcode) {
        new NetImageManager<User>(data, "") {
            @Override
            protected void createCall(StringCallback callback, String imagePath) {
                WebService.updateUserInfo(userId, nickname, identity, babyName, babyBirthday, babyGender, info, pathAvatar, province, city, county, weiXin, pathQrcode, UserRepository.this.tag, callback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, User.class);
            }

            @Override
            public Object getTag() {
                return UserRepository.this.tag;
            }
        };
    }
}
