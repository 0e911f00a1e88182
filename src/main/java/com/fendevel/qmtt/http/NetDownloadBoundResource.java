/*
 * Downloads a file to a local path chosen by the subclass and reports the outcome through a
 * MutableLiveData of the path string. The constructor posts start and runs fetchFromNetwork. If a
 * file already exists at setPath, no request is made. Otherwise setUrlPath is streamed into that
 * location, posting progress, then finish followed by either success with the absolute path or an
 * error.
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

public abstract class NetDownloadBoundResource
{
    private final MutableLiveData<ResultData<String>> result;

    @MainThread
    protected NetDownloadBoundResource(MutableLiveData<ResultData<String>> result)
    {
        this.result = result;

        result.setValue(ResultData.start());
        fetchFromNetwork();
    }

    /**
     * 从网络请求数据
     */
    private void fetchFromNetwork()
    {
        final String path = setPath();
        // An existing file at the path is treated as already downloaded: finish and success are
        // posted at once, with no request.
        if (FileUtils.isFileExists(path))
        {
            result.setValue(ResultData.finish());
            result.setValue(ResultData.success(path));
        } else
        {
            File file = new File(path);
            // The path is split into directory and file name because the callback takes them
            // separately; the directory gets a trailing separator.
            FileCallback callback = new FileCallback(file.getParent() + File.separator, file.getName())
            {
                @Override
                public void onError(Response<File> response)
                {
                    super.onError(response);

                    result.setValue(ResultData.finish());
                    result.setValue(
                            ResultData.error(
                                    x.app().getResources().getString(R.string.net_error)));
                    //删除未下载完成的文件
                    FileUtils.deleteFile(path);
                }

                @Override
                public void downloadProgress(Progress progress)
                {
                    super.downloadProgress(progress);

                    // fraction is scaled to a whole percentage by truncation, so 0.456 is reported
                    // as 45.
                    result.setValue(ResultData.progress((int) (progress.fraction * 100)));
                }

                @Override
                public void onSuccess(Response<File> response)
                {
                    result.setValue(ResultData.finish());
                    if (response != null && response.isSuccessful())
                    {
                        // The success value is the absolute path of the file in the response body,
                        // not the string returned by setPath.
                        String path = response.body().getAbsolutePath();
                        result.setValue(ResultData.success(path));
                    } else
                    {
                        result.setValue(ResultData.error("下载文件失败"));
                    }
                }
            };

            HttpUtils.downloadFile(setUrlPath(), setTag(), callback);
        }
    }

    /**
     * 设置本地存储路径
     *
     * @return String
     */
    @MainThread
    protected abstract String setPath();

    /**
     * 设置标识
     *
     * @return Object
     */
    @MainThread
    protected abstract Object setTag();

    /**
     * 设置下载路径
     *
     * @return String
     */
    @MainThread
    protected abstract String setUrlPath();
}
