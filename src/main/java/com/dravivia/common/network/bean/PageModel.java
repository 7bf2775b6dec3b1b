/*
 * Holds one page of a paged result: the page number and size, the total page count, the total item
 * count and the items.
 */
package com.dravivia.common.network.bean;

import java.util.List;

/**
 * 分页数据
 */
public class PageModel<T> {

    /**
     * Only pages and list have getters here; the other fields are written only through their
     * setters.
     */
    private int pageNum;
    private int pageSize;
    private int pages;
    private int total;
    private List<T> list;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
