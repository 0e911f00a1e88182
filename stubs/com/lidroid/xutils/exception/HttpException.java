// Stands in for com.lidroid.xutils.exception.HttpException (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.exception;

/** A failed request; the code is the HTTP status, or 0 when no response came. */
public class HttpException extends BaseException {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
