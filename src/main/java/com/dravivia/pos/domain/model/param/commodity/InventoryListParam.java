/*
 * Holds the filters for paging through a shop's inventory orders: status, type, a long time, and a
 * start and end time as strings, plus page and size. It has accessors only, with no checks between
 * the fields.
 */
package com.dravivia.pos.domain.model.param.commodity;

public class InventoryListParam {
    private int page;
    private long shopId;
    private int size;
    private int status;
    /**
     * time is a single long kept beside the string range, and no method here relates the two; the
     * primitive status, type and time read 0 when unset.
     */
    private long time;
    private int type;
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

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
