/*
 * Turns server JSON replies into ResultData or ResultWithoutData objects. It reads the state,
 * description and data envelope with org.json, then maps the payload to entity classes with
 * fastjson. Each parser starts from defaults (state -1, empty description, null data or an empty
 * list), fills in only the fields that are present and not JSON null, and prints and swallows any
 * exception, so callers get a result object instead of an exception. The keyed variants look one
 * level down, inside the data object, for the field named by key. Folder lists are built field by
 * field, and a helper reads a text file from the app's assets.
 */
package com.fendevel.qmtt.core.model;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.user.Folder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class JsonModel {

    //========================================================================================================
    // JSON转对象 ==============================================================================================
    //========================================================================================================

    public ResultWithoutData json2NoData(String jsonStr) {
        ResultWithoutData resultData = null;
        try {
            resultData = JSON.parseObject(jsonStr, ResultWithoutData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If fastjson throws or returns null, a fallback result with state -1001 and a fixed
        // description is returned, so this method never returns null.
        if (resultData == null) {
            resultData = new ResultWithoutData();
            resultData.setDescription("返回结果解析异常");
            resultData.setState(-1001);
        }
        return resultData;
    }

    /**
     * 本方法能将任何只以data字段为数据且满足ResultData的json数据解析为ResultData.data为集合数据类的数据
     *
     * @param json  待转换的Json数据
     * @param clazz
     * @param key   为json字段中符合集合具体类型的所在字段
     * @return ResultData<T>
     */
    public <T> ResultData<List<T>> json2Objects(String json, Class<T> clazz, String key) {
        ResultData<List<T>> responseObject = new ResultData<>();
        // The value -1 marks a reply with no readable state, and it stays -1 when the text is not
        // JSON at all.
        int state = -1;
        String info = "";
        List<T> list = null;
        int totalCount = 0;
        int pageNo = 0;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                // getJSONObject throws when data is not an object, for example when it is an
                // array. The catch then keeps the state and description already read and leaves
                // the list empty.
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull(key)) {
                    // Worked example: with key "list" and
                    // {"state":0,"description":"ok","data":{"list":[{},{}],"totalCount":25,"pageNo":2}},
                    // the result has state 0, two parsed items, totalCount 25 and pageNo 2.
                    list = JSON.parseArray(jsonC.getString(key), clazz);
                }
                if (!jsonC.isNull("totalCount")) {
                    totalCount = jsonC.getInt("totalCount");
                }
                if (!jsonC.isNull("pageNo")) {
                    pageNo = jsonC.getInt("pageNo");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on success and failure alike, so every result field is always
            // set. A null list is replaced by a new empty ArrayList, so callers can iterate
            // without a null check.
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(list == null ? new ArrayList<T>() : list);
            responseObject.setTotalCount(totalCount);
            responseObject.setPageNo(pageNo);
        }

        return responseObject;
    }

    /**
     * 本方法能将任何只以data字段为数据且满足ResultData的json数据解析为ResultData。data为集合数据类的数据
     *
     * @param json  待转换的Json数据
     * @param clazz
     * @return ResultData<T>
     */
    public <T> ResultData<List<T>> json2Objects(String json, Class<T> clazz) {
        ResultData<List<T>> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        List<T> list = null;
        int totalCount = 0;
        int pageNo = 0;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                // Here data itself must be the JSON array. totalCount and pageNo are read from the
                // top level beside it, not from inside data as in the keyed variant.
                list = JSON.parseArray(jsonO.getString("data"), clazz);
            }
            if (!jsonO.isNull("totalCount")) {
                totalCount = jsonO.getInt("totalCount");
            }
            if (!jsonO.isNull("pageNo")) {
                pageNo = jsonO.getInt("pageNo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(list == null ? new ArrayList<T>() : list);
            responseObject.setTotalCount(totalCount);
            responseObject.setPageNo(pageNo);
        }

        return responseObject;
    }

    /**
     * 本方法能将所有满足ResultData的json数据解析为ResultData的指定类型数据对象
     *
     * @param json  待转换的Json数据
     * @param clazz 数据类型
     * @param key   data字段中所包含的字段集合key
     * @return ResultData<T>
     */
    public <T> ResultData<T> json2Object(String json, Class<T> clazz, String key) {
        ResultData<T> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        // Unlike the list parsers, data stays null when the key is missing or cannot be parsed, so
        // callers must check it before use.
        T data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull(key)) {
                    data = JSON.parseObject(jsonC.getString(key), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * 本方法能将所有满足ResultData的json数据解析为ResultData
     *
     * @param json  待转换的Json数据
     * @param clazz 数据类型
     * @return ResultData<T>
     */
    public <T> ResultData<T> json2Object(String json, Class<T> clazz) {
        ResultData<T> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        T data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                // The whole data payload is mapped into clazz in one step, so its fields must
                // match the class directly.
                data = JSON.parseObject(jsonO.getString("data"), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * 本方法能将所有满足ResultData的json数据解析为ResultData
     *
     * @param json 待转换的Json数据
     * @param key  data字段中所包含的字段集合key
     * @return ResultData<String>
     */
    public ResultData<String> json2Object(String json, String key) {
        ResultData<String> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        String data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull(key)) {
                    // The field's text is returned as it is, with no further mapping to an entity
                    // class.
                    data = jsonC.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * 获取ResultData中data字段中key所对应的int值
     *
     * @param json
     * @param key
     * @return
     */
    public ResultData<Integer> json2Int(String json, String key) {
        ResultData<Integer> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        Integer data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull(key)) {
                    // getInt throws if the value cannot be read as an int. The catch then leaves
                    // data null, while state and description keep whatever was already read.
                    data = jsonC.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Follows the path data, then source, then following. A missing level at any point, or any
     * parse error, gives false, so false can mean either not following or an unreadable reply.
     */
    public boolean isAttention(String json) {
        boolean b = false;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("data")) {
                JSONObject dataObject = jsonO.getJSONObject("data");
                if (!dataObject.isNull("source")) {
                    JSONObject sourceObject = dataObject.getJSONObject("source");
                    if (!sourceObject.isNull("following")) {
                        b = sourceObject.getBoolean("following");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public ResultData<List<Folder>> json2Folders(String jsonStr) {
        // The list is created up front, so the result always carries a list, even if parsing fails
        // before any folder is read.
        ResultData<List<Folder>> resultData = new ResultData<>();
        List<Folder> folders = new ArrayList<>();
        String desc = "";
        int state = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // These lookups have no null checks. A missing state, description, data or
            // categoryList throws and goes to the catch, leaving state at -1.
            state = jsonObject.getInt("state");
            desc = jsonObject.getString("description");
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("categoryList");
            // If one entry fails partway through, the folders added so far are kept and the rest
            // are dropped, so a partial list can come back with a valid state.
            for (int i = 0; i < array.length(); i++) {
                JSONObject childObject = array.getJSONObject(i);
                Folder mFolder = new Folder();
                mFolder.setFolderName(childObject.getString("categoryName"));
                // Every folder built here gets icon id 6 and system-folder flag 0 as fixed values;
                // neither is read from the reply.
                mFolder.setFolderIconId(6);
                mFolder.setSystemFolder(0);
                mFolder.setFilesCount(childObject.getInt("songTotalCount"));
                mFolder.setFolderId(childObject.getInt("categoryId"));
                mFolder.setFolderImg(childObject.getString("categoryImg"));
                mFolder.setFolderType(childObject.getInt("categoryType"));
                folders.add(mFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            resultData.setData(folders);
            resultData.setDescription(desc);
            resultData.setState(state);
        }
        return resultData;
    }

    public String readFromAssets(String fileName) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // x.app() supplies the application context from xUtils, and the reader decodes with
            // the platform default charset.
            inputStream = x.app().getResources().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine strips line breaks and they are not added back, so a file with several
            // lines comes back as one joined string.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached only after an IOException, so null means the asset could not be opened
        // or read.
        return null;
    }
}
