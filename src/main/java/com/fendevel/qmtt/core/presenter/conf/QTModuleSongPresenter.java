/*
 * Loads one page of a module's items and turns each one into a Book for the single-song view.
 * getMore forwards start, finish and error to the view. On success it parses "moduleItemList",
 * treats every state other than 1 as a failure, and sends the converted Books with the total count
 * and page back to the view. Here the conversion uses fastjson to bind each content map onto Book,
 * rather than setting the fields by hand.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleSongView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <p/>
 * 频道页面单曲（配置功能 song表单元）数据处理类
 */
public class QTModuleSongPresenter {

    private IModuleSongView mView;

    public QTModuleSongPresenter(IModuleSongView mView) {
        this.mView = mView;
    }

    public void getMore(final int moduleId, final int pageNo) {

        HttpUtils.getStoryItems(moduleId, pageNo, new TokenCallback() {//调用StoryItems

            @Override
            public void onBefore(Request request, int id) {
                mView.onGetDataStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onGetDataFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetDataFail();
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();

                ResultData<List<StoryItem>> resultData = jsonModel.json2Objects(response, StoryItem.class, "moduleItemList");


                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    // The requested pageNo comes back unchanged so the view can tell whether to
                    // append the list or replace it.
                    mView.onGetDataSuccess(convertToBooks(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });

    }

    /**
     * 从网络请求返回的 StoryItem 对象,进行本地封装成单曲 Book 对象
     *
     * @param storyItemList 网络请求返回的 StoryItem 对象列表
     * @return 本地封装的 Book 对象列表
     */
    private List<Book> convertToBooks(List<StoryItem> storyItemList) {

        List<Book> bookList = new ArrayList<>();

        for (StoryItem storyItem : storyItemList) {
            /**
             * 将StoryItem的content转换为json字符串，然后再转换为Book对象
            */
            HashMap<String, Object> contentMap = storyItem.getContent();
            // The map is serialized and parsed again so that fastjson matches the JSON keys to
            // Book properties by name. Each Book field is filled from the key of the same name.
            String jsonStr = JSON.toJSONString(contentMap);

            // A key with no matching Book property is skipped, and a property with no key keeps
            // its default value.
            Book book = JSON.parseObject(jsonStr, Book.class);

            bookList.add(book);
        }

        return bookList;
    }
}
