// Part of the stand-in for xUtils 2.x HttpUtils (com.lidroid.xutils, not served by any registry): sends through okhttp3.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** Builds the okhttp3 request, runs it and reports to the RequestCallBack on the main thread. */
public final class HttpSender {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long REPORT_INTERVAL = 300;

    private HttpSender() {
    }

    public static <T> HttpHandler<T> send(OkHttpClient client, HttpRequest.HttpMethod method, String url,
                                          RequestParams params, RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>(callBack);
        Request request;
        try {
            request = buildRequest(method, url, params, handler);
        } catch (RuntimeException e) {
            fail(handler, new HttpException(e), e.getMessage());
            return handler;
        }
        start(handler);
        run(client, request, handler, null, false);
        return handler;
    }

    public static HttpHandler<File> download(OkHttpClient client, String url, String target, boolean autoResume,
                                             boolean autoRename, RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>(callBack);
        Request.Builder builder = new Request.Builder();
        File file = new File(target);
        try {
            builder.url(url);
        } catch (RuntimeException e) {
            fail(handler, new HttpException(e), e.getMessage());
            return handler;
        }
        if (autoResume && file.isFile() && file.length() > 0) builder.header("Range", "bytes=" + file.length() + "-");
        start(handler);
        run(client, builder.build(), handler, file, autoRename);
        return handler;
    }

    private static Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params,
                                        final HttpHandler<?> handler) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.queryParams) urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method == HttpRequest.HttpMethod.GET) return builder.get().build();
        RequestBody body;
        if (params != null && !params.fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.bodyParams) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(e.getValue().getName());
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), e.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) for (Map.Entry<String, String> e : params.bodyParams) form.add(e.getKey(), e.getValue());
            body = form.build();
        }
        return builder.post(new CountingBody(body, handler)).build();
    }

    private static <T> void start(final HttpHandler<T> handler) {
        handler.setState(HttpHandler.State.STARTED);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = handler.getRequestCallBack();
                if (cb != null && !handler.isCancelled()) cb.onStart();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void run(OkHttpClient client, Request request, final HttpHandler<T> handler,
                                final File target, final boolean autoRename) {
        Call call = client.newCall(request);
        handler.setCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler.isCancelled()) cancelled(handler);
                else fail(handler, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() >= 300) {
                        fail(handler, new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    Object result = target == null ? response.body().string() : save(response, handler, target, autoRename);
                    if (handler.isCancelled()) {
                        cancelled(handler);
                        return;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<>((T) result, response.code(), response.message(),
                            response.body().contentLength());
                    handler.setState(HttpHandler.State.SUCCESS);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            RequestCallBack<T> cb = handler.getRequestCallBack();
                            if (cb != null) cb.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    if (handler.isCancelled()) cancelled(handler);
                    else fail(handler, new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static File save(Response response, HttpHandler<?> handler, File target, boolean autoRename) throws IOException {
        boolean append = response.code() == 206;
        if (autoRename) {
            String disposition = response.header("Content-Disposition");
            int at = disposition == null ? -1 : disposition.indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + 9).replace("\"", "").trim();
                if (!TextUtils.isEmpty(name)) target = new File(target.getParentFile(), name);
            }
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        long current = append ? target.length() : 0;
        long length = response.body().contentLength();
        long total = length < 0 ? -1 : current + length;
        handler.setState(HttpHandler.State.LOADING);
        long last = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(target, append)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                if (handler.isCancelled()) throw new IOException("cancelled");
                out.write(buf, 0, len);
                current += len;
                long now = SystemClock.uptimeMillis();
                if (now - last >= REPORT_INTERVAL || current == total) {
                    last = now;
                    loading(handler, total, current, false);
                }
            }
        }
        return target;
    }

    static <T> void loading(final HttpHandler<T> handler, final long total, final long current, final boolean uploading) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = handler.getRequestCallBack();
                if (cb != null && !handler.isCancelled()) cb.onLoading(total, current, uploading);
            }
        });
    }

    private static <T> void fail(final HttpHandler<T> handler, final HttpException error, final String msg) {
        handler.setState(HttpHandler.State.FAILURE);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = handler.getRequestCallBack();
                if (cb != null) cb.onFailure(error, msg);
            }
        });
    }

    private static <T> void cancelled(final HttpHandler<T> handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = handler.getRequestCallBack();
                if (cb != null) cb.onCancelled();
            }
        });
    }

    /** Reports the bytes of the body as they are written (isUploading true). */
    private static final class CountingBody extends RequestBody {
        private final RequestBody body;
        private final HttpHandler<?> handler;

        CountingBody(RequestBody body, HttpHandler<?> handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                long last;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= REPORT_INTERVAL || written == total) {
                        last = now;
                        handler.setState(HttpHandler.State.LOADING);
                        loading(handler, total, written, true);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
