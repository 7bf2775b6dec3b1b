/*
 * Holds a times card as the cashier works with it: card definition, limit settings, remaining and
 * used counts, and a selection flag. It is filled by TimesCardDto.convert and
 * TimesCardExtraDto.convert, and compareTo orders it by creation time, oldest first. Those
 * converters set limitFlag but never isLimitFlag or isSelected, which stay null and false until
 * their setters are called.
 */
package com.dravivia.pos.domain.model.model.cashier;

import android.support.annotation.NonNull;

/**
 * @description 计时卡model
 */
public class TimesCardModel implements Comparable<TimesCardModel> {
    private Long id;
    private String name;
    private int cardType;

    /**
     * Both shown converters fill this from the server's isLimitFlag.
     */
    private int limitFlag;//默认限制
    /**
     * Boxed and separate from limitFlag; it starts null, so unboxing its getter result into an int
     * throws NullPointerException until it is set.
     */
    private Integer isLimitFlag;//是否先择限制
    /**
     * Receives the DTO's usageTimes, the total uses allowed.
     */
    private int totalTimes; //总共可用了多少次
    /**
     * TimesCardExtraDto.convert sets this to total minus consumed; TimesCardDto.convert leaves it
     * 0.
     */
    private int availabelTimes;//可用次数
    /**
     * Starts equal to availabelTimes at conversion; the two differ only if availabelTimes is set
     * again afterwards.
     */
    private int orignalAvailabelTimes;
    private int limiteType;//:限制类型:0 限制总量 1日  2 周  3 月
    private int limitTimes;//限制了多少次(取最小的那个)
    /**
     * The per-period used counts are copied from TimesCardExtraDto and stay 0 for models built
     * from the plain DTO.
     */
    private int dayUsedTimes;
    private int weekUsedTimes;
    private int monthUsedTimes;
    private int isLongEffective;//是否为长期有效0:不是1:是
    private String effectiveDate;//生效日期
    private String expireDate;//失效日期
    private Long relationCommodityId;
    private String relationCommodityName;
    private double price;//制卡价格(销售的)
    private int status;//0未启动
    /**
     * Epoch milliseconds, or 0 when the server sent no creation time; this is the only key
     * compareTo looks at.
     */
    private long createTime;
    /**
     * Neither converter sets this, so every new model starts unselected.
     */
    private boolean isSelected;


    /*************************  ---   getter and setter  ---    ************************/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getAvailabelTimes() {
        return availabelTimes;
    }

    public void setAvailabelTimes(int availabelTimes) {
        this.availabelTimes = availabelTimes;
    }

    public int getOrignalAvailabelTimes() {
        return orignalAvailabelTimes;
    }

    public void setOrignalAvailabelTimes(int orignalAvailabelTimes) {
        this.orignalAvailabelTimes = orignalAvailabelTimes;
    }

    public Long getRelationCommodityId() {
        return relationCommodityId;
    }

    public void setRelationCommodityId(Long relationCommodityId) {
        this.relationCommodityId = relationCommodityId;
    }

    public String getRelationCommodityName() {
        return relationCommodityName;
    }

    public void setRelationCommodityName(String relationCommodityName) {
        this.relationCommodityName = relationCommodityName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(int limitFlag) {
        this.limitFlag = limitFlag;
    }

    public int getLimiteType() {
        return limiteType;
    }

    public void setLimiteType(int limiteType) {
        this.limiteType = limiteType;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }

    public int getDayUsedTimes() {
        return dayUsedTimes;
    }

    public void setDayUsedTimes(int dayUsedTimes) {
        this.dayUsedTimes = dayUsedTimes;
    }

    public int getWeekUsedTimes() {
        return weekUsedTimes;
    }

    public void setWeekUsedTimes(int weekUsedTimes) {
        this.weekUsedTimes = weekUsedTimes;
    }

    public int getMonthUsedTimes() {
        return monthUsedTimes;
    }

    public void setMonthUsedTimes(int monthUsedTimes) {
        this.monthUsedTimes = monthUsedTimes;
    }

    public int getIsLongEffective() {
        return isLongEffective;
    }

    public void setIsLongEffective(int isLongEffective) {
        this.isLongEffective = isLongEffective;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the boxed field, which is null unless setIsLimitFlag was called.
     */
    public Integer getIsLimitFlag() {
        return isLimitFlag;
    }

    public void setIsLimitFlag(Integer isLimitFlag) {
        this.isLimitFlag = isLimitFlag;
    }
/**************************************************************************************/


    @Override
    public String toString() {
        // Lists every field, including the selection flag.
        return "TimesCardModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cardType=" + cardType +
                ", limitFlag=" + limitFlag +
                ", isLimitFlag=" + isLimitFlag +
                ", totalTimes=" + totalTimes +
                ", availabelTimes=" + availabelTimes +
                ", orignalAvailabelTimes=" + orignalAvailabelTimes +
                ", limiteType=" + limiteType +
                ", limitTimes=" + limitTimes +
                ", dayUsedTimes=" + dayUsedTimes +
                ", weekUsedTimes=" + weekUsedTimes +
                ", monthUsedTimes=" + monthUsedTimes +
                ", isLongEffective=" + isLongEffective +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                ", relationCommodityId=" + relationCommodityId +
                ", relationCommodityName='" + relationCommodityName + '\'' +
                ", price=" + price +
                ", status=" + status +
                ", createTime=" + createTime +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public int compareTo(@NonNull TimesCardModel o) {
        long time1 = getCreateTime();
        long time2 = o.getCreateTime();
        // Compares explicitly instead of returning a subtraction, which would need a long-to-int
        // cast that can overflow and flip the sign.
        if (time1 < time2) {
            return -1;
        } else if (time1 == time2) {
            return 0;
        } else {
            return 1;
        }
    }
}
