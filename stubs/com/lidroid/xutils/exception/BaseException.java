// Stands in for com.lidroid.xutils.exception.BaseException (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.exception;

public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
