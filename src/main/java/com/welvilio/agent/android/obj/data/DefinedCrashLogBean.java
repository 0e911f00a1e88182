package com.welvilio.agent.android.obj.data;

/**
 * Holds one crash that the app reported itself (a caught exception): a timestamp, the error
 * name, its detail, the stack trace and the app's message.
 */
public class DefinedCrashLogBean {

    private long st; // 用户自定义崩溃时间戳

    private String en; // 错误名称

    private String ed; // 错误的详细信息

    private String sl; // 堆栈

    private String mi; // 用户自定义信息

    public DefinedCrashLogBean() {
        super();
    }

    public DefinedCrashLogBean(long startTime, String errorName, String errorDetail, String stackTrace, String message) {
        super();
        this.st = startTime;
        this.en = errorName;
        this.ed = errorDetail;
        this.sl = stackTrace;
        this.mi = message;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long startTime) {
        this.st = startTime;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String errorName) {
        this.en = errorName;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String errorDetail) {
        this.ed = errorDetail;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String stackTrace) {
        this.sl = stackTrace;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String message) {
        this.mi = message;
    }

    @Override
    public final String toString() {
        return "DefinedCrashLogBean [st=" + st + ", en=" + en + ", ed=" + ed + ", sl=" + sl + ", mi=" + mi + "]";
    }
}
