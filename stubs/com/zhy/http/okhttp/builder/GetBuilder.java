// Stands in for com.zhy.http.okhttp.builder.GetBuilder (okhttputils 2.x, not served by any registry).
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;

/** A GET whose parameters go into the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = newBuilder();
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
