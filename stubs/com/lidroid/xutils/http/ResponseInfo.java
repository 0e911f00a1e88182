// Stands in for com.lidroid.xutils.http.ResponseInfo (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.http;

/** A finished response: its status and the result (a String, or the File downloaded). */
public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;

    public ResponseInfo(T result, int statusCode, String reasonPhrase, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.contentLength = contentLength;
    }
}
