// Stands in for com.zhy.http.okhttp.request.RequestCall (okhttputils 2.x, not served by any registry).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

/** A built request ready to send through OkHttpUtils' client. */
public class RequestCall {

    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Request getRequest() {
        return request;
    }

    public Call getCall() {
        if (call == null) call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    /** Calls onBefore here, then sends; the rest of the callback follows on the main thread. */
    public void execute(Callback callback) {
        if (callback != null) callback.onBefore(request, id);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel() {
        if (call != null) call.cancel();
    }
}
