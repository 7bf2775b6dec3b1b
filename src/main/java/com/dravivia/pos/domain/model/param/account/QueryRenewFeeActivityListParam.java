/*
 * Mutable query for a paged list of renewal fee activities, filtered by range name, activity type
 * and status, with page and page size. All fields have plain getters and setters.
 */
package com.dravivia.pos.domain.model.param.account;

public class QueryRenewFeeActivityListParam {
    private String activityRangeName;
    private int activityType;
    /**
     * Page and size are unchecked ints defaulting to 0; this class does not decide whether paging
     * starts at 0 or 1.
     */
    private int page;
    private int size;
    private int status;

    public String getActivityRangeName() {
        return activityRangeName;
    }

    public void setActivityRangeName(String activityRangeName) {
        this.activityRangeName = activityRangeName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
