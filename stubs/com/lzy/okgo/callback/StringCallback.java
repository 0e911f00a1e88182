// Stands in for com.lzy.okgo.callback.StringCallback (OkGo 3.x, not served by any registry).
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Hands on the response body as a string. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
