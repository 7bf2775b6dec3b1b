/*
 * Holds one activity price entry (an activity id, its price as a double and a price id), readable
 * only through getters.
 */
package com.dravivia.pos.domain.model.model.account;

public class PlatformActivityDetailEntity {
    private long activityId;
    private double activityPrice;
    private long priceId;

    public long getActivityId() {
        return activityId;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public long getPriceId() {
        return priceId;
    }
}
