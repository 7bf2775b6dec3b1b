/*
 * Filter and paging values for listing takeout orders: start time, end time and keyword as
 * strings, an optional status, and page and size.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class QueryTakeOutOrdersParam {
    private String endTime;
    private String keyword;
    private String startTime;
    /**
     * Boxed Integer, so status can be left null, while page and size default to 0 when unset.
     */
    private Integer status;
    private int page;
    private int size;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
