package com.fendevel.qmtt.help.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.entity.AgeGroup;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSongEntity;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.entity.Scene;
import com.fendevel.qmtt.entity.StoreList;
import com.fendevel.qmtt.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回数据解析 (最早的界面: activity/、view/): 与 {@link com.fendevel.qmtt.help.GSonHelper} 同名的方法, 结果为 {@link ResponseObject}.
 * 读出 "state"、"description", 再把 "data" 转成实体; 解析出错时 state 为 -1.
 */
public class GSonHelper {

    private static final Gson GSON = new Gson();

    private static JSONObject envelope(String json, ResponseObject<?> response) {
        response.setDescription("");
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) response.setState(jsonO.getInt("state"));
            if (!jsonO.isNull("description")) response.setDescription(jsonO.getString("description"));
            return jsonO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "data" 整体转为 type
     */
    private static <E> ResponseObject<E> data(String json, Type type) {
        ResponseObject<E> response = new ResponseObject<>();
        JSONObject jsonO = envelope(json, response);
        try {
            if (jsonO != null && !jsonO.isNull("data")) {
                E data = GSON.fromJson(jsonO.get("data").toString(), type);
                response.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 列表: "data" 本身是数组, 或是对象时其中 key 下的数组; 结果不为 null
     */
    private static <E> ResponseObject<List<E>> list(String json, String key, Type type) {
        ResponseObject<List<E>> response = new ResponseObject<>();
        JSONObject jsonO = envelope(json, response);
        List<E> data = new ArrayList<>();
        try {
            if (jsonO != null && !jsonO.isNull("data")) {
                Object d = jsonO.get("data");
                JSONArray array = d instanceof JSONArray ? (JSONArray) d
                        : ((JSONObject) d).optJSONArray(key);
                if (array != null) {
                    List<E> items = GSON.fromJson(array.toString(), type);
                    if (items != null) data.addAll(items);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.setData(data);
        return response;
    }

    public static ResponseObject<List<QMTTSong>> json2SongsList(String json) {
        return list(json, "songList", new TypeToken<List<QMTTSong>>() {
        }.getType());
    }

    public static ResponseObject<QMTTSong> json2Song(String json) {
        return data(json, new TypeToken<QMTTSong>() {
        }.getType());
    }

    public static ResponseObject<Album> json2Album(String json) {
        return data(json, new TypeToken<Album>() {
        }.getType());
    }

    public static ResponseObject<User> json2User(String json) {
        return data(json, new TypeToken<User>() {
        }.getType());
    }

    public static ResponseObject<AlbumEntity> json2AlbumEntity(String json) {
        return data(json, new TypeToken<AlbumEntity>() {
        }.getType());
    }

    public static ResponseObject<QMTTSongEntity> json2SongEntity(String json) {
        return data(json, new TypeToken<QMTTSongEntity>() {
        }.getType());
    }

    public static ResponseObject<HashMap<String, String>> json2Map(String json) {
        return data(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static ResponseObject<List<StoreList>> json2StoreList(String json) {
        return list(json, "playlistList", new TypeToken<List<StoreList>>() {
        }.getType());
    }

    public static ResponseObject<List<AgeGroup>> json2AgeGroupList(String json) {
        return list(json, "ageGroupList", new TypeToken<List<AgeGroup>>() {
        }.getType());
    }

    public static ResponseObject<List<Category>> json2CategoryList(String json) {
        return list(json, "categoryList", new TypeToken<List<Category>>() {
        }.getType());
    }

    public static ResponseObject<List<Scene>> json2SceneList(String json) {
        return list(json, "sceneList", new TypeToken<List<Scene>>() {
        }.getType());
    }

    public static ResponseObject<List<Banner>> json2BannerList(String json) {
        return list(json, "bannerList", new TypeToken<List<Banner>>() {
        }.getType());
    }

    public static ResponseObject<List<Radio>> json2RadioList(String json) {
        return list(json, "radioList", new TypeToken<List<Radio>>() {
        }.getType());
    }
}
