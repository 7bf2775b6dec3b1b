/*
 * Holds a start and an end date as plain strings; no format and no ordering between them is
 * checked.
 */
package com.dravivia.pos.domain.model.model;

public class DateSelectModel {
    private String endDate;
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
