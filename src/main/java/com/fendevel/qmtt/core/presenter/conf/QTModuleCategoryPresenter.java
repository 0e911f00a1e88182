/*
 * Loads one page of a configured module's items and maps each one to a StoryCategory for the
 * category view. getMore sends the request and forwards the lifecycle callbacks to the view. A
 * successful response is parsed from "moduleItemList" and accepted only when its state is 1. The
 * converted list then goes back with the total count and the page number that was asked for.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleCategoryView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryCategory;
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
 * 频道页面详情（配置分类表单元）数据处理类
 */
public class QTModuleCategoryPresenter {

    private IModuleCategoryView mView;

    public QTModuleCategoryPresenter(IModuleCategoryView mView) {
        this.mView = mView;
    }

    public void getMore(final int moduleId, final int pageNo) {

        // The endpoint is the same one the other module presenters use; this class differs only in
        // how it converts the items.
        HttpUtils.getStoryItems(moduleId, pageNo, new TokenCallback() {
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
                    // getData must not be null when state is 1, because the conversion loop
                    // iterates over it directly.
                    mView.onGetDataSuccess(convertToCategories(resultData.getData()), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    /**
     * Each item's content map supplies id, name and image. A missing categoryId becomes -1 and
     * missing text becomes "". Any numeric type is read through Number and then narrowed with
     * intValue.
     */
    private List<StoryCategory> convertToCategories(List<StoryItem> storyItemList) {

        List<StoryCategory> storyCategoryList = new ArrayList<>();

        for (StoryItem storyItem : storyItemList) {

            HashMap<String, Object> contentMap = storyItem.getContent();//内容

            StoryCategory storyCategory = new StoryCategory();

            storyCategory.setCategoryId(contentMap.containsKey("categoryId") ? ((Number) contentMap.get("categoryId")).intValue() : -1);

            storyCategory.setCategoryName(contentMap.containsKey("categoryName") ? contentMap.get("categoryName").toString() : "");

            storyCategory.setCategoryImg(contentMap.containsKey("categoryImg") ? contentMap.get("categoryImg").toString() : "");

            storyCategoryList.add(storyCategory);
        }

        return storyCategoryList;
    }
}
