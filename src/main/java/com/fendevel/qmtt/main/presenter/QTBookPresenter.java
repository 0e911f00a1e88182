package com.fendevel.qmtt.main.presenter;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTBookView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class QTBookPresenter {
    private QTBookView mView;

    public QTBookPresenter(QTBookView view) {
        mView = view;
    }

    //根据id从服务器获取绘本内容
    public void getBookById(int bookId){
        QTHttpUtils.getBookById(bookId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.getBookFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTBook> bookResultData = GSonHelper.json2CartoonBook(response);
                if (bookResultData.getState() != 1) {
                    mView.getBookFail(bookResultData.getDescription());
                } else {
                    mView.getBookSuccess(bookResultData.getData());
                }
            }
        });
    }

    public void download(String url, final String path) {
        final File file = new File(path);
        // An existing file at path counts as already downloaded; downloads only reach path once complete.
        if (file.exists()) {
            mView.onDownloadImgSuccess(path);
        } else {
            // The download is written to a temporary file beside path and moved to path when complete,
            // so success reports the same path that was requested.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getParent(), file.getName() + ".tmp") {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    mView.onDownloadImgStart();
                }

                @Override
                public void inProgress(float progress, long total, int id) {
                    super.inProgress(progress, total, id);
                    mView.onDownloadImgInProgress(progress);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    mView.onDownloadImgFinish();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.onDownloadImgFail();
                }

                @Override
                public void onResponse(File response, int id) {
                    // Success is only reported when the written file exists and was moved to path;
                    // otherwise just onDownloadImgFinish follows.
                    if (response != null && response.exists() && response.renameTo(file)) {
                        mView.onDownloadImgSuccess(path);
                    }
                }
            });
        }
    }
}
