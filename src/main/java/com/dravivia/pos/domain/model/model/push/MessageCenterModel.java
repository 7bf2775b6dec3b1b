package com.dravivia.pos.domain.model.model.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MessageCenterModel {
    private long shopId;
    private String createTime;
    private String description;
    private int forcedUptFlag;
    private String messageName;
    private int messageNumber;
    private int messageType;
    private int newVersionCode;
    private String newVersionNo;
    private String orderNo;
    private long bigTextId;
}
