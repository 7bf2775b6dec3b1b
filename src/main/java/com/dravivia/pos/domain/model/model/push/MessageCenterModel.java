/*
 * Holds one message-center entry with read-only fields. Boxed fields such as shopId,
 * forcedUptFlag, messageType and bigTextId can be null, while newVersionCode is a primitive int
 * that defaults to 0.
 */
package com.dravivia.pos.domain.model.model.push;

import java.util.Date;

public class MessageCenterModel {
    private Long shopId;
    private Date createTime;
    private String description;
    /**
     * Unboxing a null Byte or Long throws NullPointerException, so check these before comparing
     * them with primitives.
     */
    private Byte forcedUptFlag;
    private String messageName;
    private String messageNumber;
    private Byte messageType;
    private int newVersionCode;
    private String newVersionNo;
    private String orderNo;
    private Long bigTextId;

    public Long getShopId() {
        return shopId;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
     * entry.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public Byte getForcedUptFlag() {
        return forcedUptFlag;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public Byte getMessageType() {
        return messageType;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public String getNewVersionNo() {
        return newVersionNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Long getBigTextId() {
        return bigTextId;
    }
}
