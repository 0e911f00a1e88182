/*
 * Wraps the outcome of a network request: an HttpStatus phase, an optional payload, description
 * text, a server state code, paging numbers and a progress value. The static factories build the
 * common cases. success carries data and state 1, error carries a message, start and finish carry
 * only the phase, and progress carries an int. Any field a factory does not set keeps its Java
 * default of 0 or null.
 */
package com.fendevel.qmtt.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fendevel.qmtt.entity.enums.HttpStatus;

public class ResultData<T> {

    /**
     * 与服务器返回的状态码相对应
     */
    public static final int STATE_SUCCESS = 1;
    /**
     * token超时的错误码
     */
    public static final int STATE_FAIL_TOKEN_TIMEOUT = 20031;

    @NonNull
    private HttpStatus netStatus;
    @Nullable
    private String description;
    @Nullable
    private T data;
    /**
     * Server result code: 0 unless it was set through setState or success().
     */
    private int state;
    private int totalCount;
    private int pageNo;
    private int progress;

    public ResultData(@NonNull HttpStatus netStatus, @Nullable T data, @Nullable String info) {
        this.netStatus = netStatus;
        this.data = data;
        description = info;
    }

    public ResultData(@NonNull HttpStatus netStatus, int progress) {
        this.netStatus = netStatus;
        this.progress = progress;
    }

    /**
     * Leaves every field at its default, netStatus included, so callers must fill it through the
     * setters.
     */
    public ResultData() {
    }

    /**
     * 访问服务器成功的状态
     *
     * @param data 要传递的数据，默认泛型类型
     */
    public static <T> ResultData<T> success(@Nullable T data) {
        ResultData<T> res = new ResultData<>(HttpStatus.SUCCESS, data, null);
        res.setState(STATE_SUCCESS);
        return res;
    }

    /**
     * The payload is null and state stays 0, so a failure is recognised by netStatus being ERROR,
     * not by state.
     */
    public static <T> ResultData<T> error(String msg) {
        return new ResultData<T>(HttpStatus.ERROR, null, msg);
    }

    public static <T> ResultData<T> start() {
        return new ResultData<T>(HttpStatus.START, null, null);
    }

    public static <T> ResultData<T> finish() {
        return new ResultData<T>(HttpStatus.FINISH, null, null);
    }

    /**
     * Uses the two-argument constructor, so data and description stay null.
     */
    public static <T> ResultData<T> progress(int progress) {
        return new ResultData<>(HttpStatus.PROGRESS, progress);
    }

    public HttpStatus getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(HttpStatus netStatus) {
        this.netStatus = netStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String info) {
        this.description = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int status) {
        this.state = status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
