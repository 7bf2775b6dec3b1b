/*
 * A LitePal row for one message-centre message, stored per shop with a read flag. Types are
 * narrowed from MsgCenterParam: messageType becomes an int, createTime a long, and forcedUptFlag
 * an int set from a Byte.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：消息中心消息Entity
 */
public class MsgCenterEntity extends DataSupport {

    private long shopId;
    private String messageNumber;//消息编号
    private String messageName;//消息标题
    private String description;//消息内容
    private int messageType;//消息类型，3 为版本更新
    private long createTime;
    private String orderNo;
    /**
     * Exposed as isUnread and setUnread, so the flag's property name differs from the field name.
     */
    private boolean isUnread;//是否未读
    /**
     * Read back as an int but set from a Byte, so the getter and setter types differ.
     */
    private int forcedUptFlag;//是否强制更新
    /**
     * Boxed, so a message with no large text keeps null. Unboxing it to a long fails.
     */
    private Long bigTextId;//大文本消息ID

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean unread) {
        this.isUnread = unread;
    }

    public int getForcedUptFlag() {
        return forcedUptFlag;
    }

    // 非版本更新消息的推送不带此标记，记为不强制
    public void setForcedUptFlag(Byte forcedUptFlag) {
        // Example: Byte 1 stores 1, and null stores 0, so getForcedUptFlag never fails on a
        // message that lacked the flag.
        this.forcedUptFlag = forcedUptFlag == null ? 0 : forcedUptFlag;
    }

    public Long getBigTextId() {
        return bigTextId;
    }

    public void setBigTextId(Long bigTextId) {
        this.bigTextId = bigTextId;
    }
}
