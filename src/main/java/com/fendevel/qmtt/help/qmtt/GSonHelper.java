package com.fendevel.qmtt.help.qmtt;

import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.HotWord;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTActivity;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTChatMessage;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTMessage;
import com.fendevel.qmtt.entity.QMTTModule;
import com.fendevel.qmtt.entity.QMTTModuleCallback;
import com.fendevel.qmtt.entity.QMTTPageComment;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.SearchAlbumResult;
import com.fendevel.qmtt.entity.SearchResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回数据解析 (QMTT 旧版本): 与 {@link com.fendevel.qmtt.help.GSonHelper} 同名的方法, 结果为 {@link ResultData} 与 QMTT 实体.
 * 每个方法读出 "state"、"description", 再把 "data" (或其中的列表) 转成实体; 解析出错时 state 为 -1.
 */
public class GSonHelper {

    private static final Gson GSON = new Gson();

    /**
     * 读出返回的 state 与 description 写入 result; 不是 JSON 时返回 null
     */
    private static JSONObject envelope(String json, ResultData<?> result) {
        result.setState(-1);
        result.setDescription("");
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) result.setState(jsonO.getInt("state"));
            if (!jsonO.isNull("description")) result.setDescription(jsonO.getString("description"));
            return jsonO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "data" 整体转为 type
     */
    private static <T> ResultData<T> data(String json, Type type) {
        ResultData<T> result = new ResultData<>();
        JSONObject jsonO = envelope(json, result);
        try {
            if (jsonO != null && !jsonO.isNull("data")) {
                T data = GSON.fromJson(jsonO.get("data").toString(), type);
                result.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "data" 本身是数组时为它; 是对象时为其中 key 下的数组; 都没有时为 null
     */
    private static JSONArray array(JSONObject jsonO, String key) throws Exception {
        if (jsonO == null || jsonO.isNull("data")) return null;
        Object data = jsonO.get("data");
        if (data instanceof JSONArray) return (JSONArray) data;
        JSONObject dataO = (JSONObject) data;
        return dataO.isNull(key) ? null : dataO.getJSONArray(key);
    }

    private static int intIn(JSONObject jsonO, String key) throws Exception {
        if (jsonO == null || jsonO.isNull("data") || !(jsonO.get("data") instanceof JSONObject)) return 0;
        JSONObject dataO = jsonO.getJSONObject("data");
        return dataO.isNull(key) ? 0 : dataO.getInt(key);
    }

    /**
     * "data" 下 key 的列表, 列表为空时返回空列表
     */
    private static <T> ResultData<List<T>> list(String json, String key, Type type) {
        ResultData<List<T>> result = new ResultData<>();
        JSONObject jsonO = envelope(json, result);
        List<T> data = new ArrayList<>();
        try {
            JSONArray array = array(jsonO, key);
            if (array != null) {
                List<T> items = GSON.fromJson(array.toString(), type);
                if (items != null) data.addAll(items);
            }
            result.setTotalCount(intIn(jsonO, "totalCount"));
            result.setPageNo(intIn(jsonO, "pageNo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(data);
        return result;
    }

    /**
     * 分页数据: "data" 下 key 的列表与 totalCount、pageNo
     */
    private static <T> ResultData<PageData<T>> page(String json, String key, Type type) {
        ResultData<List<T>> list = list(json, key, type);
        PageData<T> page = new PageData<>();
        page.setPageData(list.getData());
        page.setTotalCount(list.getTotalCount());
        page.setPageNo(list.getPageNo());
        ResultData<PageData<T>> result = new ResultData<>();
        result.setState(list.getState());
        result.setDescription(list.getDescription());
        result.setTotalCount(list.getTotalCount());
        result.setPageNo(list.getPageNo());
        result.setData(page);
        return result;
    }

    private static void stamp(List<QMTTSong> songs, int packageId, String packageName) {
        if (songs == null) return;
        for (QMTTSong song : songs) {
            song.setPackageId(packageId);
            song.setPackageName(packageName);
        }
    }

    public static ResultData<List<Banner>> json2BannerList(String json) {
        return list(json, "bannerList", new TypeToken<List<Banner>>() {
        }.getType());
    }

    public static ResultData<List<QMTTSuggestList>> json2StoreList(String json) {
        return list(json, "playlistList", new TypeToken<List<QMTTSuggestList>>() {
        }.getType());
    }

    public static ResultData<List<Category>> json2CategoryList(String json) {
        return list(json, "categoryList", new TypeToken<List<Category>>() {
        }.getType());
    }

    public static ResultData<List<HotWord>> json2HotwordsList(String json) {
        return list(json, "wordList", new TypeToken<List<HotWord>>() {
        }.getType());
    }

    public static ResultData<List<Radio>> json2RadioList(String json) {
        return list(json, "radioList", new TypeToken<List<Radio>>() {
        }.getType());
    }

    public static ResultData<List<QMTTModule>> json2Module(String json) {
        return list(json, "moduleList", new TypeToken<List<QMTTModule>>() {
        }.getType());
    }

    /**
     * 歌曲列表, 每首歌记下来源 (packageId, packageName); 列表不为 null
     */
    public static ResultData<List<QMTTSong>> json2SongsList(String json, int packageId, String packageName) {
        ResultData<List<QMTTSong>> result = list(json, "songList", new TypeToken<List<QMTTSong>>() {
        }.getType());
        stamp(result.getData(), packageId, packageName);
        return result;
    }

    public static ResultData<QMTTSong> json2Song(String json, int packageId, String packageName) {
        ResultData<QMTTSong> result = data(json, new TypeToken<QMTTSong>() {
        }.getType());
        if (result.getData() != null) {
            result.getData().setPackageId(packageId);
            result.getData().setPackageName(packageName);
        }
        return result;
    }

    /**
     * 分页歌曲: "data" 对象 (songList、totalCount), 每首歌记下来源
     */
    public static ResultData<QMTTPageSong> json2SongEntity(String json, int packageId, String packageName) {
        ResultData<QMTTPageSong> result = data(json, QMTTPageSong.class);
        QMTTPageSong page = result.getData();
        if (page != null) {
            stamp(page.getSongList(), packageId, packageName);
            try {
                page.setPageNo(intIn(new JSONObject(json), "pageNo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.setTotalCount(page.getTotalCount());
        }
        return result;
    }

    public static ResultData<PageData<QMTTSong>> json2PageSongList(String json, int packageId, String packageName) {
        ResultData<PageData<QMTTSong>> result = page(json, "songList", new TypeToken<List<QMTTSong>>() {
        }.getType());
        stamp(result.getData().getPageData(), packageId, packageName);
        return result;
    }

    public static ResultData<QMTTUser> json2User(String json) {
        return data(json, new TypeToken<QMTTUser>() {
        }.getType());
    }

    public static ResultData<HashMap<String, String>> json2Map(String json) {
        return data(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static ResultData<Album> json2Album(String json) {
        return data(json, new TypeToken<Album>() {
        }.getType());
    }

    public static ResultData<AlbumEntity> json2AlbumEntity(String json) {
        return data(json, new TypeToken<AlbumEntity>() {
        }.getType());
    }

    public static ResultData<SearchResult> json2SearchResult(String json) {
        return data(json, new TypeToken<SearchResult>() {
        }.getType());
    }

    public static ResultData<SearchAlbumResult> json2AlbumSearchResult(String json) {
        return data(json, new TypeToken<SearchAlbumResult>() {
        }.getType());
    }

    public static ResultData<QMTTModuleCallback> json2QMTTModuleCallback(String json) {
        return data(json, new TypeToken<QMTTModuleCallback>() {
        }.getType());
    }

    public static ResultData<PageData<QMTTUser>> json2PageUsers(String json) {
        return page(json, "userList", new TypeToken<List<QMTTUser>>() {
        }.getType());
    }

    public static ResultData<PageData<QMTTUser>> json2PageMembers(String json) {
        return page(json, "memberList", new TypeToken<List<QMTTUser>>() {
        }.getType());
    }

    public static ResultData<PageData<QMTTChatGroup>> json2Groups(String json) {
        return page(json, "groupList", new TypeToken<List<QMTTChatGroup>>() {
        }.getType());
    }

    public static ResultData<PageData<QMTTMessage>> json2PageMessages(String json) {
        return page(json, "messageList", new TypeToken<List<QMTTMessage>>() {
        }.getType());
    }

    public static ResultData<PageData<QMTTActivity>> json2Activity(String json) {
        return page(json, "activityList", new TypeToken<List<QMTTActivity>>() {
        }.getType());
    }

    /**
     * 分页评论: "data" 下的 commentList 与 totalCount
     */
    public static ResultData<QMTTPageComment> json2QmttCommentResult(String json) {
        ResultData<List<QMTTComment>> list = list(json, "commentList", new TypeToken<List<QMTTComment>>() {
        }.getType());
        QMTTPageComment page = new QMTTPageComment();
        page.setSongList(list.getData());
        page.setTotalCount(list.getTotalCount());
        ResultData<QMTTPageComment> result = new ResultData<>();
        result.setState(list.getState());
        result.setDescription(list.getDescription());
        result.setTotalCount(list.getTotalCount());
        result.setData(page);
        return result;
    }

    /**
     * 聊天记录: "data" 下 messageList 的每条消息转成环信消息, userId 决定收发方向
     */
    public static ResultData<List<EMMessage>> json2ChatMessages(String json, int userId) {
        ResultData<List<QMTTChatMessage>> list = list(json, "messageList", new TypeToken<List<QMTTChatMessage>>() {
        }.getType());
        List<EMMessage> messages = new ArrayList<>();
        for (QMTTChatMessage message : list.getData()) {
            messages.add(message.getEMMessage(userId));
        }
        ResultData<List<EMMessage>> result = new ResultData<>();
        result.setState(list.getState());
        result.setDescription(list.getDescription());
        result.setTotalCount(list.getTotalCount());
        result.setData(messages);
        return result;
    }

    /**
     * 用户的自建文件夹: "data" 下的 categoryList, 每项成为该用户的非系统文件夹
     */
    public static ResultData<List<QMTTFolder>> json2FolderResult(String json, int userId) {
        ResultData<List<QMTTFolder>> result = new ResultData<>();
        JSONObject jsonO = envelope(json, result);
        List<QMTTFolder> folders = new ArrayList<>();
        try {
            JSONArray array = array(jsonO, "categoryList");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                QMTTFolder folder = new QMTTFolder();
                folder.setFolderName(child.getString("categoryName"));
                folder.setFolderIconId(6);
                folder.setSystemFolder(0);
                folder.setFilesCount(child.optInt("songTotalCount"));
                folder.setFolderID(child.getInt("categoryId"));
                folder.setUserID(userId);
                folders.add(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setData(folders);
        return result;
    }

    public static boolean json2IsAttention(String json) {
        return com.fendevel.qmtt.help.GSonHelper.json2IsAttention(json);
    }

    public static ResultWithoutData json2NoData(String json) {
        ResultWithoutData result = new ResultWithoutData();
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) result.setState(jsonO.getInt("state"));
            if (!jsonO.isNull("description")) result.setDescription(jsonO.getString("description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
