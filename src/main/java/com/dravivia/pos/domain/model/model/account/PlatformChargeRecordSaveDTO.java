/*
 * Carries the data for saving one platform charge record (shop, order, amounts, payment type and
 * status) with its detail entities; Lombok generates accessors, equals, hashCode and toString.
 */
package com.dravivia.pos.domain.model.model.account;

import java.util.List;

import lombok.Data;

@Data
public class PlatformChargeRecordSaveDTO {
    private Long shopId;
    private String shopName;
    private Long activityId;
    private String orderNo;
    private Integer orderType;
    private Long typeId;
    private String typeName;
    private Double orderAmount;
    private Double payAmount;
    private String orderTime;
    private Integer payType;
    private Integer status;
    //是总部充值
    private Boolean isHq;
    /**
     * Detail entities belonging to this one record.
     */
    private List<PlatformChargeRecordDetailEntity> platformChargeRecordDetailList;
}
