// Stands in for com.lidroid.xutils.http.HttpHandler (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

import okhttp3.Call;

/** The handle of a running request: its state, and a way to cancel it. */
public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS, STOPPED
    }

    private volatile State state = State.WAITING;
    private volatile RequestCallBack<T> callBack;
    private volatile Call call;
    private volatile boolean cancelled;

    HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    void setCall(Call call) {
        this.call = call;
        if (cancelled) call.cancel();
    }

    void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the request; the callback then hears onCancelled instead of a result. */
    public void cancel() {
        cancelled = true;
        state = State.CANCELLED;
        Call c = call;
        if (c != null) c.cancel();
    }
}
