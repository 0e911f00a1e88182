/*
 * Loads one page of story items for a module and turns each item's content map into a
 * QTStoryCategory for the category view. getMore brackets the request with onGetDataStart and
 * onGetDataFinish. It reports onGetDataFail on a network error or a state other than 1, and
 * otherwise passes the converted list, the total count and the page number back.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTStoryCategory;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTModuleCategoryView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class QTModuleCategoryPresenter {

    private QTModuleCategoryView mView;

    public QTModuleCategoryPresenter(QTModuleCategoryView view) {
        this.mView = view;
    }

    public void getMore(int moduleId, final int pageNo) {
        QTHttpUtils.getStoryItems(moduleId, pageNo, new StringCallback() {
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
            public void onResponse(String response, int id) {
                QTResultData<List<QTStoryItem>> resultData = GSonHelper.json2StoryItem(response);
                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    // The requested pageNo is echoed back unchanged with the data and the server's
                    // total count.
                    mView.onGetDataSuccess(convertToCategories(resultData.getData()),
                            resultData.getTotalCount(), pageNo);
                }
            }
        });
    }

    /**
     * Only the id, name and image are copied from each item. A missing categoryId becomes -1 and
     * missing text becomes "". The id goes through Number, so a parsed 3.0 becomes 3, while a key
     * present with a null value throws.
     */
    private List<QTStoryCategory> convertToCategories(List<QTStoryItem> storyItems) {
        List<QTStoryCategory> categories = new ArrayList<QTStoryCategory>();
        for (QTStoryItem item : storyItems) {
            HashMap<String, Object> content = item.getContent();
            QTStoryCategory category = new QTStoryCategory();
            category.setCategoryId(
                    content.containsKey("categoryId") ?
                            ((Number) content.get("categoryId")).intValue() : -1);
            category.setCategoryName(content.containsKey("categoryName") ?
                    content.get("categoryName").toString() : "");
            category.setCategoryImg(content.containsKey("categoryImg") ?
                    content.get("categoryImg").toString() : "");
            categories.add(category);
        }
        return categories;
    }
}
