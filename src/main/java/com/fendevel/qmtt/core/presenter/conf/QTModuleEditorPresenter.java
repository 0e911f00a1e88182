/*
 * Loads one page of a module's recommended items and passes them to the editor view without
 * converting them. getMore forwards the request lifecycle to the view. It parses "moduleItemList"
 * from a successful response and sends the StoryItem list on with the total count and page, but
 * only when the state is 1.
 */
package com.fendevel.qmtt.core.presenter.conf;

import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.conf.IModuleEditorView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <p/>
 * 频道页面推荐数据处理类
 */
public class QTModuleEditorPresenter {

    private IModuleEditorView mView;

    public QTModuleEditorPresenter(IModuleEditorView mView) {
        this.mView = mView;
    }

    public void getMore(final int moduleId, final int pageNo) {//pageNo页码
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

                if (resultData.getState() != 1) {//通过后台接口数据的状态判断
                    mView.onGetDataFail();
                } else {
                    // Unlike the sibling presenters, the raw StoryItem list is handed over, so the
                    // view has to read each item's content map itself.
                    mView.onGetDataSuccess(resultData.getData(), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }
}
