/*
 * Pages through the change details of a shop by page and size, limited by a long time value and a
 * start and end time given as strings. Every field has a getter and a setter with no checks, so
 * the long time and the string range are both kept as set even if they disagree.
 */
package com.dravivia.pos.domain.model.param.commodity;

public class ChangeDeatilParam {
    private int page;
    private long shopId;
    private int size;
    private long time;
    private String endTime;
    private String startTime;

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public int getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
