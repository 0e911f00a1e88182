// Stands in for com.lidroid.xutils.exception.DbException (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.exception;

/** A failed database operation. */
public class DbException extends BaseException {

    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
