/*
 * Loads one page of story items for a module and reports the outcome to its view. getMore starts
 * the request, and the callback tells the view when loading starts and when it finishes. On
 * success it passes the parsed items, the total count and the requested page.
 */
package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTModuleEditorView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 编辑推荐逻辑处理类
 */
public class QTModuleEditorPresenter {

    private QTModuleEditorView mView;

    /**
     * 构造方法
     * @param view 视图接口
     */
    public QTModuleEditorPresenter(QTModuleEditorView view) {
        mView = view;
    }

    /**
     * 获取更多数据
     * @param moduleId 模块ID
     * @param pageNo 页码
     */
    public void getMore(int moduleId, final int pageNo) {
        // pageNo is final so the anonymous callback can read it and echo it back through
        // onGetDataSuccess.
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

                // Only state 1 counts as success. Any other state, even with a parsed body, goes
                // to onGetDataFail, the same call a transport error makes.
                if (resultData.getState() != 1) {
                    mView.onGetDataFail();
                } else {
                    mView.onGetDataSuccess(resultData.getData(), resultData.getTotalCount(), pageNo);
                }
            }
        });
    }
}
