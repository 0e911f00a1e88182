/*
 * Holds one user-defined log entry: a timestamp plus a detail string and a message string, set
 * together by the constructor or one by one through setters.
 */
package com.welvilio.agent.android.obj.data;

public class DefinedLogBean {

    private long st; // 用户自定义日志时间戳

    private String di; // 用户自定义日志详细信息

    private String mi; // 用户自定义日志信息

    public DefinedLogBean() {
        super();
    }

    /**
     * Neither string is checked, so null values are kept and appear as "null" in toString.
     */
    public DefinedLogBean(long startTime, String detailInfo, String message) {
        super();
        this.st = startTime;
        this.di = detailInfo;
        this.mi = message;
    }

    public String getDi() {
        return di;
    }

    public String getMi() {
        return mi;
    }

    public long getSt() {
        return st;
    }

    public void setDi(String detailInfo) {
        this.di = detailInfo;
    }

    public void setMi(String message) {
        this.mi = message;
    }

    public void setSt(long startTime) {
        this.st = startTime;
    }

    @Override
    public final String toString() {
        return "DefinedLogBean [st=" + st + ", di=" + di + ", mi=" + mi + "]";
    }

}
