// Stands in for com.lzy.okgo.callback.Callback (OkGo 3.x, not served by any registry).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * What a request reports. convertResponse runs on OkHttp's thread; all the others run on the main
 * thread, in the order onStart, (downloadProgress...), onSuccess or onError, onFinish.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
