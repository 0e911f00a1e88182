package com.fendevel.qmtt.entity;

import java.util.List;

/**
 * One page of a paged list answer: the items under "pageData" and the total number of items.
 */
public class PageData<T> {
    private List<T> pageData;
    private int totalCount;
    private int pageNo;

    public List<T> getPageData() {
        return pageData;
    }

    public void setPageData(List<T> pageData) {
        this.pageData = pageData;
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
