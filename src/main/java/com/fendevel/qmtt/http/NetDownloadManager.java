/*
 * Downloads a file to a local path chosen by a subclass and reports the final path through a
 * LiveData. The constructor posts start and then checks the path. If a file already exists there,
 * it posts finish and success with that path at once. Otherwise the subclass's URL is fetched into
 * the path's parent directory under the same file name, posting progress 0..100. It then posts
 * finish, followed by success with the saved path or an error. On a failed download the file at
 * the path is deleted.
 */
package com.fendevel.qmtt.http;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.MainThread;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.utils.FileUtils;

import java.io.File;

import org.xutils.x;

public abstract class NetDownloadManager {
    private final MutableLiveData<ResultData<String>> result;

    @MainThread
    protected NetDownloadManager(MutableLiveData<ResultData<String>> result) {
        this.result = result;
        result.setValue(ResultData.start());
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        final String path = setPath();
        // Any file already at the path counts as done and its content is not checked, so a
        // subclass that wants a fresh copy must choose a new path.
        boolean isFileExists = FileUtils.isFileExists(path);
        if (isFileExists) {
            result.setValue(ResultData.finish());
            result.setValue(ResultData.success(path));
        } else {
            File file = new File(path);
            // The path is split so the callback writes the same file name in the same directory
            // that the existence check looked at.
            FileCallback callback = new FileCallback(file.getParent() + File.separator, file.getName()) {
                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    result.setValue(ResultData.finish());
                    result.setValue(ResultData.error(x.app().getResources().getString(R.string.net_error)));
                    FileUtils.deleteFile(path);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                    // fraction runs from 0 to 1, e.g. 0.42 gives progress 42.
                    result.setValue(ResultData.progress((int) (progress.fraction * 100)));
                }

                @Override
                public void onSuccess(Response<File> response) {
                    result.setValue(ResultData.finish());
                    if (response != null && response.isSuccessful()) {
                        String downloadPath = response.body().getAbsolutePath();
                        result.setValue(ResultData.success(downloadPath));
                    } else {
                        result.setValue(ResultData.error("下载文件失败"));
                    }
                }
            };
            // setPath, setTag and setUrlPath are all called from the base constructor, before any
            // subclass field initializers run.
            WebService.downloadFile(setUrlPath(), setTag(), callback);
        }
    }

    @MainThread
    protected abstract String setPath();

    @MainThread
    protected abstract Object setTag();

    @MainThread
    protected abstract String setUrlPath();
}
