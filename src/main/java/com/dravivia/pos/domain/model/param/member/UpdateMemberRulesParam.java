/*
 * Carries a full member rule update: the rule id and hqId, point and cost settings, and several
 * int switches. All are filled through setters, and this class has no getters.
 */
package com.dravivia.pos.domain.model.param.member;

public class UpdateMemberRulesParam {
    private int firstPoint;
    /**
     * generateCost, generatePoint, minCost and worth are doubles stored as given, while firstPoint
     * is an int.
     */
    private double generateCost;
    private double generatePoint;
    private long hqId;
    private long id;
    /**
     * isExchange, isGetPoint and isPointRate are ints, not booleans, so any int value is stored;
     * no mapping or check is done here.
     */
    private int isExchange;
    private int isGetPoint;
    private int isPointRate;
    private double minCost;
    private int type;
    private double worth;

    public void setFirstPoint(int firstPoint) {
        this.firstPoint = firstPoint;
    }

    public void setGenerateCost(double generateCost) {
        this.generateCost = generateCost;
    }

    public void setGeneratePoint(double generatePoint) {
        this.generatePoint = generatePoint;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsExchange(int isExchange) {
        this.isExchange = isExchange;
    }

    public void setIsGetPoint(int isGetPoint) {
        this.isGetPoint = isGetPoint;
    }

    public void setIsPointRate(int isPointRate) {
        this.isPointRate = isPointRate;
    }

    public void setMinCost(double minCost) {
        this.minCost = minCost;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
