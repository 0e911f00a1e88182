/*
 * Sends one POST request described by a ContentProvider, streams the response into a DataReceiver
 * and reports the outcome through a ConnectionListener on the main thread. connect() goes through
 * execute(), which hands the blocking work to the shared executor when called on the main thread
 * and otherwise runs it on the current thread. Failures go to onError(), which spends one unit of
 * mRetryTimes and, while any remain, re-runs execute() after mRetryDelay from a main-thread
 * Handler, so each retry goes back through the executor. onFinish is reached only on success or
 * once retries run out.
 */
package com.dorlavan.adsdk.provider;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorlavan.adsdk.error.ADError;
import com.dorlavan.adsdk.util.ConnectionUtil;
import com.dorlavan.adsdk.util.LogUtil;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 简单的http连接实现
 *
 */
public class ADHttpConnection {

    // 请求内容提供者
    public ContentProvider mContentProvider;
    // 数据响应接收
    public DataReceiver mDataReceiver;
    /**
     * Used as both the connect timeout and the read timeout in open(), in milliseconds.
     */
    public int mTimeout = 15 * 1000;
    /**
     * Attempt budget spent by retry(): with 3, a failing request runs three times, since the
     * failures leave 2 (retry), 1 (retry), then 0 (report).
     */
    public int mRetryTimes = 3;
    /**
     * Wait before a retry is posted back to the main thread.
     */
    public int mRetryDelay = 3 * 1000;// 3s retry delay

    private boolean mDebug = false;

    public ConnectionListener mConnectionListener;

    public ADHttpConnection(ContentProvider contentProvider, DataReceiver dataReceiver) {
        this.mContentProvider = contentProvider;
        this.mDataReceiver = dataReceiver;
    }

    public boolean isDebug() {
        return mDebug;
    }



    /**
     * Below FROYO, HTTP keep-alive is turned off through a JVM-wide system property, so it affects
     * every connection in the process, not just this one.
     */
    private void keepAlive() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public void connect(){
        keepAlive();
        execute();
    }

    private void execute() {
        // Blocking network I/O must not run on the main looper, so the request is dispatched by
        // the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeMain();
        } else {
            executeThread();
        }
    }

    public void executeMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
        // start new thread
        submit();
    }

    /**
     * Exceptions that escape executeThread on the worker are reported as an unknown error, and
     * that error still passes through onError and its retry logic.
     */
    private void submit() {
        ConnectionUtil.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    executeThread();
                } catch (Exception e) {
                    LogUtil.e(e);
                    reportUnknownError();
                }
            }
        });
    }

    /**
     * Runs in this order: network check, open, headers, body, status, read, parse, callback. Each
     * failure branch ends by calling onError, and the finally block releases the receiver on every
     * exit, including after a retry has been scheduled. On success the receiver's disconnect()
     * runs three times, from read(), finishWithReceiver() and finally, and getError()/getData()
     * are queried after the first of these.
     */
    public void executeThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 不能在主线程里进行阻塞操作，比如IO操作等
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }

        // check network available
        if (!ConnectionUtil.isAvailable()) {
            // A missing network counts as a failure with code -1, so it also uses up a retry.
            noNet();
            return;
        }

        if (isDebug()) {
            finishDebug();
            return;
        }

        HttpURLConnection conn = null;
        try {

            // open connection
            conn = open();

            addHeaders(conn);

            // write body
            writeBody(conn);

            // response code
            LogUtil.d("ADHttpConnection", "------------------------ connection starting -- " + LogUtil.describeObject(mContentProvider));
            // getResponseCode() sends the request and blocks until the status line arrives; a
            // timeout here surfaces as an IOException and goes to netError().
            int code = conn.getResponseCode();

            // parse error code
            ADError error = parseError(code);
            // A non-2xx status stops before the body is read and retries through onError.
            if (error != null) {
                LogUtil.d("ADHttpConnection", "error " + error.mErrorDes);
                onError(error);
                return;
            }

            // end when use test data
            if (isDebug()) {
                finishDebug();
                return;
            }

            // read response data
            read(conn);

            // data read end
            // parse data
            mDataReceiver.read();

            // finished and release receiver and callback
            finishWithReceiver();
        } catch (IOException e) {
            // Any IOException, including the MalformedURLException thrown by new URL for a bad
            // address, becomes error code -2 "network error".
            LogUtil.e(e);
            netError();
        } catch (Exception e) {

            // Any other exception, such as a null request body reaching out.write, is reported
            // with code Integer.MIN_VALUE.
            LogUtil.e(e);
            reportUnknownError();

        } finally {
            // Runs on every path out of the try, so the receiver is released even when the
            // response was never read.
            releaseReceiver();
        }
    }

    /**
     * Uses the proxy-aware ConnectionUtil.open only when a mobile proxy is present, and otherwise
     * the imported instrumentation wrapper. The connection is then set up for POST with caching
     * off, both directions on, and mTimeout for connect and read.
     */
    private HttpURLConnection open() throws Exception {

        URL url = new URL(mContentProvider.getApiAddress());
        HttpURLConnection connection = null;
        // open by proxy
        if (ConnectionUtil.hasMobileProxy()) {
            connection = (HttpURLConnection) ConnectionUtil.open(url);
        } else {
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
        }
        connection.setRequestMethod("POST");// 默认是GET方式
        connection.setConnectTimeout(mTimeout);
        connection.setReadTimeout(mTimeout);
        connection.setUseCaches(false);// 不使用缓存
        connection.setDoInput(true);
        connection.setDoOutput(true);
        return connection;
    }


    /**
     * getOutputStream() connects implicitly, so the headers must already be added. The body must
     * be non-null, and the stream is flushed but not closed here.
     */
    private void writeBody(HttpURLConnection connection) throws IOException {

        OutputStream out = connection.getOutputStream();
        byte[] body = mContentProvider.getRequestBody();
        out.write(body);
        out.flush();
    }
    /**
     * Each map key becomes a header through addRequestProperty, which appends rather than
     * replaces. Values are turned into text with String.valueOf, so a null value is sent as
     * "null". A key that is not a String fails the cast and ends as an unknown error.
     */
    private void addHeaders(HttpURLConnection connection) {
        HashMap requestParam =mContentProvider.getRequestParam();
        if (requestParam != null){
            Set set = requestParam.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()){
                String param = (String)iterator.next();
                connection.addRequestProperty(param,String.valueOf(requestParam.get(param)));
            }
        }
    }
    /**
     * Only 200–299 counts as success: 204 passes, while 304 becomes code -2 with the text "http
     * status code 304".
     */
    private ADError parseError(int code) {

        ADError error = null;
        if (code < 200 || code >= 300) {// 不成功
            error = ADError.newInstance(-2, "http status code " + code);
        }
        return error;
    }

    /**
     * The receiver is reset, then fed 512-byte chunks; write gets the count read, so only the
     * first size bytes of the reused buffer are valid. After end of stream both the receiver and
     * the connection are disconnected. The boolean result is ignored by executeThread.
     */
    private boolean read(HttpURLConnection connection) throws IOException {

        LogUtil.d("ADHttpConnection", "executeThread read data in thread id " + Thread.currentThread().getId());

        mDataReceiver.reset();

        byte[] buffer = new byte[512];
        InputStream input = null;
        // get response
        input = connection.getInputStream();

        while (true) {
            int size = input.read(buffer);
            if (size == -1) {
                // end read
                break;
            }
            mDataReceiver.write(buffer, size);
            if (isDebug()) {
                finishDebug();
                return false;
            }
        }

        mDataReceiver.disconnect();
        disconnect(connection);
        return true;
    }

    /**
     * A null connection is allowed, and exceptions from disconnect are logged and swallowed.
     */
    private void disconnect(HttpURLConnection connection) {

        if (connection == null) {
            return;
        }
        try {
            connection.disconnect();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private void releaseReceiver() {

        if (mDataReceiver != null) {
            mDataReceiver.disconnect();
        }
    }

    /**
     * The listener is copied into a final local when this is called, so reassigning
     * mConnectionListener afterwards does not redirect the posted callback. Without a listener the
     * result is only logged.
     */
    public void onFinish(final ADError error, final Object data) {
        // 在主线程回调
        if (mConnectionListener != null) {
            final ConnectionListener listener = mConnectionListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ADHttpConnection", "------------ connection finished -- \n" + LogUtil.describeObject(mContentProvider) + LogUtil.describeObject(mDataReceiver));
                    listener.onFinish(ADHttpConnection.this, error, data);
                }
            });
        } else {
            LogUtil.d("ADHttpConnection", "------------ connection finished (no callback) -- \n" + LogUtil.describeObject(mContentProvider) + LogUtil.describeObject(mDataReceiver));

        }
    }

    /**
     * The receiver is released before its error and data are read, so getError() and getData()
     * must still answer after disconnect().
     */
    public void finishWithReceiver() {

        releaseReceiver();
        onFinish(mDataReceiver.getError(), mDataReceiver.getData());
    }

    public void noNet() {

        ADError error = ADError.newInstance(-1, "Net not available");
        onError(error);
    }

    public void netError() {
        error("network error");
    }

    public void error(String str) {
        LogUtil.d("ADHttpConnection", "on net error");
        ADError error = ADError.newInstance(-2, str);
        onError(error);
    }

    public void reportUnknownError() {
        // Integer.MIN_VALUE sets unexpected exceptions apart from the network codes -1 and -2.
        ADError error = ADError.newInstance(Integer.MIN_VALUE, "unknow error");
        onError(error);
    }

    /**
     * Only releases the receiver; no listener callback is made on this path.
     */
    public void finishDebug() {
        releaseReceiver();
    }

    /**
     * Decrement first, then test: the call that takes the count to 0 returns false, which is why
     * three attempts are made, not four.
     */
    public boolean retry() {
        --mRetryTimes;
        return mRetryTimes > 0;
    }

    public void onError(ADError error) {
        // close connection
        releaseReceiver();

        // check retry
        if (retry()) {
            LogUtil.d("ADHttpConnection", "should retry to execute");
            // Because the retry runs on the main looper, execute() takes the executor path again
            // instead of blocking the UI.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {

                    LogUtil.d("ADHttpConnection", "retry connection " + mRetryTimes + "");
                    execute();
                }
            }, mRetryDelay);
        } else {
            // Reached once the retry budget is spent; the listener then gets the last error and
            // null data.
            LogUtil.d("ADHttpConnection", "on call back " + "error = " + error.toString());
            onFinish(error, null);
        }
    }
}
