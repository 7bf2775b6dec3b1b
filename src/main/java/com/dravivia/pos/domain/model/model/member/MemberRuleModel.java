package com.dravivia.pos.domain.model.model.member;

/**
 * Read-only member point rules: a first-point value, a cost and worth as doubles, an id, and three
 * switches stored as ints rather than booleans.
 */
public class MemberRuleModel {
    private int firstPoint;
    private double generateCost;
    private long id;
    /**
     * The isExchange, isGetPoint and isPointRate flags are raw ints, so callers compare the values
     * themselves.
     */
    private int isExchange;
    private int isGetPoint;
    private int isPointRate;
    private double worth;

    public int getFirstPoint() {
        return firstPoint;
    }

    public double getGenerateCost() {
        return generateCost;
    }

    public long getId() {
        return id;
    }

    public int getIsExchange() {
        return isExchange;
    }

    public int getIsGetPoint() {
        return isGetPoint;
    }

    public int getIsPointRate() {
        return isPointRate;
    }

    public double getWorth() {
        return worth;
    }
}
