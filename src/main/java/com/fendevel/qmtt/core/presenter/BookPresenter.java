/*
 * Loads a picture book's details and downloads its image files, reporting each stage to an
 * IBookView. Details come from a token-authorized request whose JSON "book" field is parsed, and a
 * state of 1 counts as success. Downloads skip the network when the target file already exists and
 * delete the target path on failure.
 */
package com.fendevel.qmtt.core.presenter;

import android.text.TextUtils;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.IBookView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import java.io.File;

import org.xutils.x;

/**
 * BookPresenter
 * 获取绘本的Presenter
 */

public class BookPresenter {

    private IBookView mView;

    public BookPresenter(IBookView view) {
        mView = view;
    }

    /**
     * 通过绘本id获取绘本详情
     */
    public void getBookById(int bookId) {
        // Network failure reports a localized network-error string, while a server state other
        // than 1 reports the server's own description.
        HttpUtils.getBookById(bookId, null, new TokenCallback() {

            @Override
            public void onError(Response<String> response) {
                mView.getBookFail(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultData<Book> resultData = new JsonModel()
                        .json2Object(response, Book.class, "book");
                if (resultData.getState() != 1) {
                    mView.getBookFail(resultData.getDescription());
                } else {
                    mView.getBookSuccess(resultData.getData());
                }
            }

        });
    }

    /**
     * 下载图片
     */
    public void download(String url, final String path) {
        // An empty path returns without any view callback.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (FileUtils.isFileExists(path)) {
            // An existing file counts as an immediate success with no start, progress or finish
            // callbacks.
            mView.onDownloadImgSuccess(path);
            return;
        }

        File file = new File(path);

        HttpUtils.downloadFile(url, this,
                new FileCallback(file.getParent() + File.separator, file.getName()) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        mView.onDownloadImgStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mView.onDownloadImgFinish();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        mView.onDownloadImgFail();
                        // Removes whatever was written at path, so a later call does not mistake a
                        // partial file for a finished one.
                        FileUtils.deleteFile(path);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The OkGo progress fraction is passed through to the view unchanged.
                        mView.onDownloadImgInProgress(progress.fraction);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Reports the absolute path of the file OkGo wrote, and only for a
                        // successful response.
                        if (response != null && response.isSuccessful()) {
                            mView.onDownloadImgSuccess(response.body().getAbsolutePath());
                        }
                    }

                });
    }

}
