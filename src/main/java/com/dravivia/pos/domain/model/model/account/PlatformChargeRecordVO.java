/*
 * Holds one platform charge record for a shop: order, payment, price-change and audit fields plus
 * its detail rows. Lombok's @Data generates the accessors, equals, hashCode and toString, and the
 * class has no logic of its own.
 */
package com.dravivia.pos.domain.model.model.account;

import java.util.List;

import lombok.Data;

@Data
public class PlatformChargeRecordVO {
    private Long id;
    private Long shopId;
    private String shopName;
    private Long activityId;

    private String orderNo;
    private Integer orderType;
    private String typeName;
    private Double orderAmount;
    private Double payAmount;
    private String orderTime;
    private String expirationTime;

    private Integer payType;
    private Integer status;
    private Boolean isHq;
    private Long payId;
    private String payTime;
    private String payName;

    private Long updatePriceId;
    private String updatePriceName;
    private String updatePriceTime;

    private List<PlatformChargeRecordDetailEntity> platformChargeRecordDetailList;

    private String remark;

    private Long createId;
    private String createName;
    /**
     * createTime is a Long, while the other time fields here are Strings.
     */
    private Long createTime;

    private Long updateId;
    private String updateName;
    private String updateTime;

    private Boolean isDelete;
}
