/*
 * Turns JSON reply strings into ResultData or ResultWithoutData wrappers, and also offers a flag
 * reader and an asset-file reader. Most parsers share one envelope: a top-level state, a
 * description, and a data member that is either the payload itself or an object holding the
 * payload under a key. The platform org.json classes walk the envelope, and fastjson binds
 * payloads to classes. Parse failures are printed and swallowed rather than thrown. The envelope
 * parsers fill their wrapper in a finally block, so fields read before a failure keep their values
 * and the rest keep defaults of state -1 and an empty description.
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

public class QTJsonModel {

    /**
     * Binds the whole reply to ResultWithoutData in one fastjson call. When parsing throws or
     * yields null, a result with state -1001 and a fixed parse-error description is returned
     * instead, so callers can test the state without a null check.
     */
    public ResultWithoutData json2NoData(String jsonStr) {
        ResultWithoutData resultData = null;
        try {
            resultData = JSON.parseObject(jsonStr, ResultWithoutData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultData == null) {
            resultData = new ResultWithoutData();
            resultData.setDescription("返回结果解析异常");
            resultData.setState(-1001);
        }
        return resultData;
    }

    /**
     * Paged variant: the list sits at data.<key>, and totalCount and pageNo are read inside data
     * rather than at the top level. For {"state":1,"description":"ok","data":{"items":[three
     * entries],"totalCount":25,"pageNo":2}} with key "items", the result holds state 1, the three
     * parsed entries, totalCount 25 and pageNo 2.
     */
    public <T> ResultData<List<T>> json2Objects(String json, Class<T> clazz, String key) {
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
                JSONObject jsonC = jsonO.getJSONObject("data");
                // A missing or null key leaves list null, and the finally block turns that into an
                // empty list, so the returned data is never null.
                if (!jsonC.isNull(key)) {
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
            // The fields are set in finally, so a failure after state was read keeps that state. A
            // reply with state 1 but a malformed data member comes back as state 1 with an empty
            // list.
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(list == null ? new ArrayList<T>() : list);
            responseObject.setTotalCount(totalCount);
            responseObject.setPageNo(pageNo);
        }
        return responseObject;
    }

    /**
     * 根据个数根据list的json字符串返回ResultData对象
     *
     * @param json  json字符串
     * @param clazz 对象类型
     * @param <T>   对象类型
     * @return ResponseObject对象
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
                // Here data must itself be a JSON array, and the paging counts are looked up
                // beside data at the top level, unlike the keyed overload.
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
     * 通过外层包含data:{aa:{}}结构来获取aa里面的对象
     *
     * @param json  json字符串
     * @param clazz 对象类型
     * @param <T>   对象类型
     * @return ResponseObject对象
     */
    public <T> ResultData<T> json2Object(String json, Class<T> clazz, String key) {
        ResultData<T> responseObject = new ResultData<T>();
        int state = -1;
        String info = "";
        T t = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            // data must be a JSON object. Any other type makes getJSONObject throw, leaving the
            // result null while the state and description already read are kept.
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull(key)) {
                    t = JSON.parseObject(jsonC.getString(key), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(t);
        }
        return responseObject;
    }

    /**
     * 通过data:{}直接返回对象
     *
     * @param json  json字符串
     * @param clazz 对象类型
     * @param <T>   对象类型
     * @return ResponseObject对象
     */
    public <T> ResultData<T> json2Object(String json, Class<T> clazz) {
        ResultData<T> responseObject = new ResultData<T>();
        int state = -1;
        String info = "";
        T t = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) {
                state = jsonO.getInt("state");
            }
            if (!jsonO.isNull("description")) {
                info = jsonO.getString("description");
            }
            if (!jsonO.isNull("data")) {
                // jsonO.getString gives the raw text of the data member, which fastjson then binds
                // to clazz. If binding fails, the data stays null.
                t = JSON.parseObject(jsonO.getString("data"), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(t);
        }
        return responseObject;
    }

    /**
     * 通过data:{key:value}返回key对应的String
     *
     * @return ResponseObject对象
     */
    public ResultData<String> json2Object(String json, String key) {
        ResultData<String> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        String string = null;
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
                    // org.json's getString turns a non-string value into its text, so a numeric
                    // token still comes back as a String.
                    string = jsonC.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(string);
        }
        return responseObject;
    }

    /**
     * 通过data:{key:value}返回key对应的Integer
     *
     * @return ResponseObject对象
     */
    public ResultData<Integer> json2Int(String json, String key) {
        ResultData<Integer> responseObject = new ResultData<>();
        int state = -1;
        String info = "";
        Integer integer = null;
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
                    // getInt accepts numbers and numeric strings. A value it cannot convert
                    // throws, which leaves the data null.
                    integer = jsonC.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(integer);
        }
        return responseObject;
    }

    /**
     * 获取json中的data-soure-following值
     *
     * @param json json字符串
     * @return 返回following值
     */
    public boolean isAttention(String json) {
        boolean following = false;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("data")) {
                JSONObject jsonData = jsonO.getJSONObject("data");
                if (!jsonData.isNull("source")) {
                    JSONObject jsonSource = jsonData.getJSONObject("source");
                    if (!jsonSource.isNull("following")) {
                        following = jsonSource.getBoolean("following");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return following;
    }

    /**
     * Builds Folder objects by hand from data.categoryList. Unlike the other parsers, it reads
     * state, description and each entry's fields with the throwing getters, so a missing field
     * stops the loop. Folders added before that point are kept and later entries are dropped. For
     * example, if the third of five entries lacks categoryImg, the result holds two folders. A
     * missing state stops everything, leaving state -1 and an empty list.
     */
    public ResultData<List<Folder>> json2Folders(String jsonStr) {
        ResultData<List<Folder>> resultData = new ResultData<>();
        List<Folder> folders = new ArrayList<>();
        String desc = "";
        int state = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            state = jsonObject.getInt("state");
            desc = jsonObject.getString("description");
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("categoryList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject childObject = array.getJSONObject(i);
                Folder mFolder = new Folder();
                mFolder.setFolderName(childObject.getString("categoryName"));
                // Every folder built here gets icon id 6 and system flag 0; these fixed values are
                // not read from the JSON.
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

    /**
     * 从asset读取json文件
     *
     * @param fileName 文件路径 (不是全路径)
     * @return json字符串
     */
    public String readFromAssets(String fileName) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = x.app().getResources().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuffer.append(temp);
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The two streams are closed in separate try blocks, so a failure closing one does not
            // stop the attempt to close the other.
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
        return null;
    }
}
