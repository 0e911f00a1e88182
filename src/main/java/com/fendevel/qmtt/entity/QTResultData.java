package com.fendevel.qmtt.entity;

/**
 * Server envelope of the QT version: "state", "description" and "data", with the paging counts some
 * list answers carry. state stays -1 until a response sets it.
 */
public class QTResultData<T> {
    private int state = -1;
    private String description;
    private T data;
    private int totalCount;
    private int pageNo;

    public QTResultData() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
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
}
