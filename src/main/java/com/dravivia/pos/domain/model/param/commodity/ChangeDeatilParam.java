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
}
