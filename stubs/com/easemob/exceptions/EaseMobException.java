// Stand-in for the Easemob chat SDK's error (com.easemob.exceptions.EaseMobException).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EaseMobException(String message) {
        this(-1, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
