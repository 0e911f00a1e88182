// Stands in for com.lzy.okgo.interceptor.HttpLoggingInterceptor (OkGo 3.x, not served by any registry).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** An okhttp3 interceptor that logs each exchange to java.util.logging under the given tag. */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel != Level.BASIC) out.append('\n').append(request.headers());
        if (printLevel == Level.BODY && request.body() != null && request.body().contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        logger.log(colorLevel, out.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        out = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (printLevel != Level.BASIC) out.append('\n').append(response.headers());
        if (printLevel == Level.BODY) out.append('\n').append(response.peekBody(MAX_BODY).string());
        logger.log(colorLevel, out.toString());
        return response;
    }
}
