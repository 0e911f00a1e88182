/*
 * Fetches one page of a module's content and reshapes it into the type a screen needs: user
 * albums, albums, categories, editor items or users. Each request method builds a
 * NetworkBoundResource whose createCall issues the request with the shared tag and whose
 * onRequestSuccess parses the body into StoryItem objects through JsonModel, naming the
 * moduleItemList key. Except for requestEditors, which returns those items as they are, each
 * method copies state, description and total count into a new ResultData and converts the list
 * with a private convertTo helper that reads each item's content map.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.NetworkBoundResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryItemRepository
{
    /**
     * Shared tag handed to every HttpUtils call made by this repository.
     */
    private Object tag;

    public StoryItemRepository(Object tag)
    {
        this.tag = tag;
    }

    /**
     * Requests one page of a module's items and delivers them as UserAlbum objects through data;
     * nothing is returned.
     */
    public void requestUserAlbums(
            MutableLiveData<ResultData<List<UserAlbum>>> data,
            int moduleId,
            int pageNo)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<UserAlbum>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<UserAlbum>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<UserAlbum>> onRequestSuccess(String response)
            {
                ResultData<List<StoryItem>> resultData = //noinspection unchecked
                        new JsonModel().json2Objects(response, StoryItem.class, "moduleItemList");
                // A new envelope is needed because the element type changes; copying state,
                // description and total count keeps the status and paging the caller sees
                // identical to the raw response.
                ResultData<List<UserAlbum>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                // When the parsed response has no list, no conversion runs and data is never set
                // on the new envelope.
                if (resultData.getData() != null)
                {
                    List<UserAlbum> albums = convertToUserAlbums(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * Same request and envelope copy as requestUserAlbums, but each item's content is mapped onto
     * Album.
     */
    public void requestAlbums(
            MutableLiveData<ResultData<List<Album>>> data,
            int moduleId,
            int pageNo)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<Album>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<Album>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response)
            {
                ResultData<List<StoryItem>> resultData = //noinspection unchecked
                        new JsonModel().json2Objects(response, StoryItem.class, "moduleItemList");
                ResultData<List<Album>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null)
                {
                    List<Album> albums = convertToAlbums(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * Same request again; each content map becomes a StoryCategory built field by field.
     */
    public void requestCategories(
            MutableLiveData<ResultData<List<StoryCategory>>> data,
            int moduleId,
            int pageNo)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<StoryCategory>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<StoryCategory>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<StoryCategory>> onRequestSuccess(String response)
            {
                ResultData<List<StoryItem>> resultData = //noinspection unchecked
                        new JsonModel().json2Objects(response, StoryItem.class, "moduleItemList");
                ResultData<List<StoryCategory>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null)
                {
                    List<StoryCategory> albums = convertToCategories(resultData.getData());
                    res.setData(albums);
                }
                return res;
            }
        };
    }

    /**
     * The parsed StoryItem list goes to the caller unchanged, so there is no envelope copy or
     * conversion.
     */
    public void requestEditors(MutableLiveData<ResultData<List<StoryItem>>> data,
            int moduleId,
            int pageNo)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<StoryItem>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<StoryItem>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getStoryItems(moduleId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<StoryItem>> onRequestSuccess(String response)
            {
                return new JsonModel().json2Objects(response, StoryItem.class, "moduleItemList");
            }
        };
    }

    /**
     * Differs from the other methods in the endpoint: the column-user request also takes type,
     * while parsing still names the moduleItemList key.
     */
    public void requestUsers(MutableLiveData<ResultData<List<User>>> data,
            int moduleId,
            int type,
            int pageNo)
    {
        //noinspection Convert2MethodRef,unchecked
        new NetworkBoundResource<List<User>>(data)
        {

            @Override
            protected void saveCallResult(@NonNull String json)
            {

            }

            @Override
            protected LiveData<List<User>> loadFromDb()
            {
                return null;
            }

            @Override
            protected void createCall(StringCallback callback)
            {
                HttpUtils.getConfColumnUser(moduleId, type, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String response)
            {
                ResultData<List<StoryItem>> resultData = //noinspection unchecked
                        new JsonModel().json2Objects(response, StoryItem.class, "moduleItemList");
                ResultData<List<User>> res = new ResultData<>();
                res.setState(resultData.getState());
                res.setDescription(resultData.getDescription());
                res.setTotalCount(resultData.getTotalCount());
                if (resultData.getData() != null)
                {
                    List<User> users = convertToUsers(resultData.getData());
                    res.setData(users);
                }
                return res;
            }
        };
    }

    /**
     * Turns each item's content map into a UserAlbum by serialising the map to a JSON string with
     * fastjson and parsing that string back as the target class, so map keys are matched to the
     * class's properties by name. The output keeps the input order and size, and an empty input
     * gives an empty list.
     */
    private List<UserAlbum> convertToUserAlbums(List<StoryItem> items)
    {
        List<UserAlbum> albums = new ArrayList<>();
        for (StoryItem item : items)
        {
            HashMap<String, Object> content = item.getContent();
            String albumJsonStr = JSON.toJSONString(content);
            albums.add(JSON.parseObject(albumJsonStr, UserAlbum.class));
        }
        return albums;
    }

    /**
     * Same JSON round trip as convertToUserAlbums, with Album as the target class.
     */
    private List<Album> convertToAlbums(List<StoryItem> items)
    {
        List<Album> albums = new ArrayList<>();
        for (StoryItem item : items)
        {
            HashMap<String, Object> content = item.getContent();
            String albumJsonStr = JSON.toJSONString(content);
            albums.add(JSON.parseObject(albumJsonStr, Album.class));
        }
        return albums;
    }

    /**
     * Builds each StoryCategory by hand instead of through JSON, reading three keys and falling
     * back to a default for any key that is absent.
     */
    private List<StoryCategory> convertToCategories(List<StoryItem> items)
    {
        List<StoryCategory> categories = new ArrayList<>();
        for (StoryItem item : items)
        {
            HashMap<String, Object> content = item.getContent();
            StoryCategory category = new StoryCategory();
            // A present categoryId is cast to Number before intValue, so for example 12 stored as
            // an Integer or a Long both give 12; a missing key gives -1.
            category.setCategoryId(
                    content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
            // A missing name or image key becomes an empty string; a present value of any type is
            // turned into text with toString.
            category.setCategoryName(
                    content.containsKey("categoryName") ? content.get("categoryName").toString() :
                            "");
            category.setCategoryImg(
                    content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");
            categories.add(category);
        }
        return categories;
    }

    /**
     * Same JSON round trip, producing User objects from the item content maps.
     */
    private List<User> convertToUsers(List<StoryItem> items)
    {
        List<User> users = new ArrayList<>();
        for (StoryItem item : items)
        {
            HashMap<String, Object> content = item.getContent();
            String userJsonStr = JSON.toJSONString(content);
            users.add(JSON.parseObject(userJsonStr, User.class));
        }
        return users;
    }
}
