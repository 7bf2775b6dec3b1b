/*
 * Generic page of results with page number, page size, page count, total and two item lists of the
 * same element type, list and content. convert copies only the four counters into a new page whose
 * element type the caller chooses, so a page can be rewrapped once its items have been mapped to
 * another type.
 */
package com.dravivia.pos.domain.model;

import java.util.List;

/**
 * 分页数据；content 为续费相关接口的列表字段
 */
public class PageModel<T> {
    private int pageNum;
    private int pageSize;
    private int pages;
    private int total;
    private List<T> list;
    /**
     * Has a getter but no setter here, and toString prints list but not this field.
     */
    private List<T> content;

    /**
     * 复制分页信息，列表由调用方另行设置
     */
    public static <T> PageModel<T> convert(PageModel<?> source) {
        // Both lists stay null in the copy. For example, a source with pageNum 2, pageSize 20,
        // pages 5 and total 93 yields those same four values, with list null until setList is
        // called.
        PageModel<T> target = new PageModel<>();
        target.setPageNum(source.getPageNum());
        target.setPageSize(source.getPageSize());
        target.setPages(source.getPages());
        target.setTotal(source.getTotal());
        return target;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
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

    public int getTotal() {
        return total;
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

    public List<T> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "PageModel{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", pages=" + pages +
                ", total=" + total +
                ", list=" + list +
                '}';
    }
}
