/*
 * A plain bean for one message-centre message with boxed fields, so every value can be null. Its
 * toString prints all fields, with string values in single quotes and null fields printed as null.
 */
package com.dravivia.common.service.param;

import java.util.Date;

/**
 * 消息中心的一条消息；messageType 3 为版本更新
 */
public class MsgCenterParam {

    private String messageName;
    private String messageNumber;
    private String description;
    /**
     * Boxed Byte. MsgCenterEntity.setMessageType takes an int, so a null value here fails on
     * unboxing if passed straight across.
     */
    private Byte messageType;
    /**
     * A Date here, while MsgCenterEntity keeps createTime as a long.
     */
    private Date createTime;
    private String orderNo;
    private Long shopId;
    /**
     * Byte matches MsgCenterEntity.setForcedUptFlag(Byte), which turns null into 0.
     */
    private Byte forcedUptFlag;
    /**
     * Same boxed Long type as MsgCenterEntity.bigTextId, so null passes through unchanged.
     */
    private Long bigTextId;

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Byte getMessageType() {
        return messageType;
    }

    public void setMessageType(Byte messageType) {
        this.messageType = messageType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Byte getForcedUptFlag() {
        return forcedUptFlag;
    }

    public void setForcedUptFlag(Byte forcedUptFlag) {
        this.forcedUptFlag = forcedUptFlag;
    }

    public Long getBigTextId() {
        return bigTextId;
    }

    public void setBigTextId(Long bigTextId) {
        this.bigTextId = bigTextId;
    }

    @Override
    public String toString() {
        return "MsgCenterParam{" +
                "messageName='" + messageName + '\'' +
                ", messageNumber='" + messageNumber + '\'' +
                ", description='" + description + '\'' +
                ", messageType=" + messageType +
                ", createTime=" + createTime +
                ", orderNo='" + orderNo + '\'' +
                ", shopId=" + shopId +
                ", forcedUptFlag=" + forcedUptFlag +
                ", bigTextId=" + bigTextId +
                '}';
    }
}
