/*
 * Supplies the home page and its second-level pages: module and icon-column configs, the top ad,
 * and paged module items turned into albums, user albums, categories, editor items or users.
 * Module and column configs use NetworkManger with a database JSON cache that falls back to a
 * bundled asset file, so their loadFromDb sets a list, empty at worst. Every other request uses
 * SimpleNetworkManager. Four of the paged requests hit the same getStoryItems endpoint and differ
 * only in how the "moduleItemList" entries are converted by the private helpers at the end. The
 * constructor's tag goes to every web call.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.AdMessage;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.conf.StoryColumn;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.NetworkManger;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * * 首页内容Repository
 *
 *
 */
public class MainHomeRepository {
    /**
     * Passed to every WebService call made here.
     */
    private Object tag;

    public MainHomeRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取首页模块
     *
     * @param data
     */
    public void requestModules(MutableLiveData<ResultData<List<StoryModule>>> data, long userId) {
        // Home modules are cached in the database under "cache_json_story_module" with classId -1,
        // and loadFromDb reads back that same key and classId.
        new NetworkManger<List<StoryModule>>(data) {

            @Override
            protected void saveCallResult(@NonNull String resultJson) {
                // Reuses the JsonCache fetched by loadFromDb, if any, so the record that was read
                // is the one passed back to saveJsonCache.
                if (cache == null) {
                    cache = new JsonCache();
                }
                cache.setKey("cache_json_story_module");
                cache.setValue(resultJson);
                // Kept equal to the -1L passed with the key to getJsonCache in loadFromDb.
                cache.setClassId(-1L);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected LiveData<List<StoryModule>> loadFromDb() {
                // Sources are tried in order: first the cached reply if its value is non-empty,
                // then the bundled asset module_content.json. If that read is empty too, the list
                // stays empty.
                cache = DbManager.INSTANCE.getJsonCache("cache_json_story_module", -1L);
                List<StoryModule> modules = new ArrayList<>();
                String jsonStr;
                if (cache == null || TextUtils.isEmpty(cache.getValue())) {
                    // Gives a default layout when nothing has yet been saved under this key.
                    jsonStr = (new JsonModel()).readFromAssets("module_content.json");
                } else {
                    jsonStr = cache.getValue();
                }
                if (!TextUtils.isEmpty(jsonStr)) {
                    ResultData<List<StoryModule>> resultData = (new JsonModel()).json2Objects(jsonStr, StoryModule.class);
                    modules.addAll(resultData.getData());
                }
                MutableLiveData<List<StoryModule>> mLiveData = new MutableLiveData<>();
                // The value is set even when the list is empty, so observers receive an empty list
                // rather than no value.
                mLiveData.setValue(modules);
                return mLiveData;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getConfRcdModules(userId, tag, callback);
            }

            @Override
            protected ResultData<List<StoryModule>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // Network replies are parsed with the same call as the cached string and the asset
                // in loadFromDb, so all three sources must share this JSON shape.
                return jsonModel.json2Objects(jsonStr, StoryModule.class);
            }


        };
    }

    /**
     * 获取首页的图标列
     *
     * @param data
     */
    public void requestIcons(MutableLiveData<ResultData<List<StoryColumn>>> data) {
        // Same cache-then-asset pattern as requestModules, under the key "cache_json_story_column"
        // with classId -1 and the fallback asset module_column.json.
        new NetworkManger<List<StoryColumn>>(data) {

            @Override
            protected void saveCallResult(@NonNull String resultJson) {
                if (cache == null) {
                    cache = new JsonCache();
                }
                cache.setKey("cache_json_story_column");
                cache.setValue(resultJson);
                cache.setClassId(-1L);
                DbManager.INSTANCE.saveJsonCache(cache);
            }

            @Override
            protected LiveData<List<StoryColumn>> loadFromDb() {
                cache = DbManager.INSTANCE.getJsonCache("cache_json_story_column", -1L);
                List<StoryColumn> modules = new ArrayList<>();
                String jsonStr;
                if (cache == null || TextUtils.isEmpty(cache.getValue())) {
                    jsonStr = (new JsonModel()).readFromAssets("module_column.json");
                }else {
                    jsonStr =cache.getValue();
                }
                if(!TextUtils.isEmpty(jsonStr)){
                    ResultData<List<StoryColumn>> resultData = (new JsonModel()).json2Objects(jsonStr, StoryColumn.class);
                    modules.addAll(resultData.getData());
                }
                MutableLiveData<List<StoryColumn>> mLiveData = new MutableLiveData<>();
                mLiveData.setValue(modules);
                return mLiveData;
            }

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getStoryColumn(tag, callback);
            }

            @Override
            protected ResultData<List<StoryColumn>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(jsonStr, StoryColumn.class);
            }


        };
    }

    /**
     * 获取顶部广告
     *
     * @param data
     */
    public void requestAd(MutableLiveData<ResultData<AdMessage>> data) {
        new SimpleNetworkManager<AdMessage>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // The device MAC address from DeviceUtils is sent with the ad request; the reply
                // is a single AdMessage, hence json2Object.
                WebService.getMainAd(DeviceUtils.getMacAddress(), tag, callback);
            }

            @Override
            protected ResultData<AdMessage> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(jsonStr, AdMessage.class);
            }
        };
    }

    /**
     * 请求二级页面顶部图标列
     *
     * @param data
     * @param userId
     */
    public void requestCategoryModules(MutableLiveData<ResultData<List<StoryModule>>> data, long userId) {
        new SimpleNetworkManager<List<StoryModule>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Second-level icon modules come from a separate endpoint from the home modules
                // and are not cached.
                WebService.getConfCategoryModules(userId, tag, callback);
            }

            @Override
            protected ResultData<List<StoryModule>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(jsonStr, StoryModule.class);
            }
        };
    }

    /**
     * 请求二级页面专辑数据
     *
     * @param data
     * @param moduleId
     * @param pageNo
     */
    public void requestUserAlbums(MutableLiveData<ResultData<List<UserAlbum>>> data, int moduleId, long pageNo) {
        new SimpleNetworkManager<List<UserAlbum>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Reads page pageNo of module moduleId. requestAlbums, requestCategories and
                // requestEditors use the same endpoint, so the caller must pick the method that
                // matches the module's item type.
                WebService.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<UserAlbum>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // The reply is first parsed as generic StoryItems from "moduleItemList"; each
                // item's content map is then converted to the target type.
                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(jsonStr, StoryItem.class, "moduleItemList");
                ResultData<List<UserAlbum>> res = new ResultData<>();
                // Callers see the same state, description and total count as the raw reply; data
                // stays null when the reply had none.
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null) {
                    List<UserAlbum> albums = convertToUserAlbums(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * 精选专辑
     *
     * @param data
     * @param moduleId
     * @param pageNo
     */
    public void requestAlbums(MutableLiveData<ResultData<List<Album>>> data, int moduleId, long pageNo) {
        new SimpleNetworkManager<List<Album>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // Same parse as requestUserAlbums; only the conversion target differs, Album
                // instead of UserAlbum.
                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(jsonStr, StoryItem.class, "moduleItemList");
                ResultData<List<Album>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null) {
                    List<Album> albums = convertToAlbums(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * 请求二级页面分类数据
     *
     * @param data
     * @param moduleId
     * @param pageNo
     */
    public void requestCategories(MutableLiveData<ResultData<List<StoryCategory>>> data, int moduleId, long pageNo) {
        new SimpleNetworkManager<List<StoryCategory>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<StoryCategory>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // Categories are built field by field by convertToCategories rather than by a JSON
                // round trip.
                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(jsonStr, StoryItem.class, "moduleItemList");
                ResultData<List<StoryCategory>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null) {
                    List<StoryCategory> albums = convertToCategories(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * 请求二级页面编辑数据
     *
     * @param data
     * @param moduleId
     * @param pageNo
     */
    public void requestEditors(MutableLiveData<ResultData<List<StoryItem>>> data, int moduleId, long pageNo) {
        new SimpleNetworkManager<List<StoryItem>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<StoryItem>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                // Editor items are returned as raw StoryItems, with their content maps left
                // unconverted.
                return jsonModel.json2Objects(jsonStr, StoryItem.class, "moduleItemList");
            }
        };
    }

    /**
     * 请求二级页面儿歌人数据
     *
     * @param data
     * @param moduleId
     * @param type
     * @param pageNo
     */
    public void requestUsers(MutableLiveData<ResultData<List<User>>> data, int moduleId, int type, int pageNo) {
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Uses getConfColumnUser with an extra type argument instead of getStoryItems, but
                // the reply still carries its entries in "moduleItemList".
                WebService.getConfColumnUser(moduleId, type, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String jsonStr) {
                JsonModel jsonModel = new JsonModel();
                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(jsonStr, StoryItem.class, "moduleItemList");
                ResultData<List<User>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null) {
                    List<User> users = convertToUsers(resultData.getData());
                    res.setData(users);
                }
                return res;
            }
        };
    }

    /**
     * Converts each item by serialising its content map to JSON with fastjson and parsing that
     * into UserAlbum. Fields are filled by fastjson's matching of map keys to UserAlbum
     * properties, and keys with no match are dropped.
     */
    private List<UserAlbum> convertToUserAlbums(List<StoryItem> items) {
        List<UserAlbum> albums = new ArrayList<>();
        // An empty items list gives an empty result, and the input list is not modified.
        for (StoryItem item : items) {
            HashMap<String, Object> content = item.getContent();
            String albumJsonStr = JSON.toJSONString(content);
            albums.add(JSON.parseObject(albumJsonStr, UserAlbum.class));
        }
        return albums;
    }

    /**
     * Same JSON round trip as convertToUserAlbums, targeting Album.
     */
    private List<Album> convertToAlbums(List<StoryItem> items) {
        List<Album> albums = new ArrayList<>();
        for (StoryItem item : items) {
            HashMap<String, Object> content = item.getContent();
            String albumJsonStr = JSON.toJSONString(content);
            albums.add(JSON.parseObject(albumJsonStr, Album.class));
        }
        return albums;
    }

    /**
     * Reads three keys directly from the content map and uses defaults for missing keys:
     * categoryId -1, and an empty name and image. categoryId must be numeric when present, since
     * it is cast to Number. For example, {"categoryId":12,"categoryName":"Songs"} yields id 12,
     * name "Songs" and an empty image.
     */
    private List<StoryCategory> convertToCategories(List<StoryItem> items) {
        List<StoryCategory> categories = new ArrayList<>();
        for (StoryItem item : items) {
            HashMap<String, Object> content = item.getContent();
            StoryCategory category = new StoryCategory();
            // intValue() accepts whatever Number type fastjson produced (Integer, Long or
            // BigDecimal) and truncates it to int.
            category.setCategoryId(content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
            category.setCategoryName(content.containsKey("categoryName") ? content.get("categoryName").toString() : "");
            category.setCategoryImg(content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");
            categories.add(category);
        }
        return categories;
    }

    /**
     * Same JSON round trip as convertToUserAlbums, targeting User.
     */
    private List<User> convertToUsers(List<StoryItem> items) {
        List<User> users = new ArrayList<>();
        for (StoryItem item : items) {
            HashMap<String, Object> content = item.getContent();
            String userJsonStr = JSON.toJSONString(content);
            users.add(JSON.parseObject(userJsonStr, User.class));
        }
        return users;
    }
}
