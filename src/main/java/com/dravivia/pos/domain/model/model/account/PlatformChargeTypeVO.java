/*
 * Carries one platform charge type, its display and sales figures, its audit fields and its price
 * entries; Lombok @Data generates accessors, equals, hashCode and toString over every field,
 * including the price list, and times are held as plain strings, so any format is set by whoever
 * fills them.
 */
package com.dravivia.pos.domain.model.model.account;

import java.util.List;

import lombok.Data;

/**
 * 平台收费方式对象
 */
@Data
public class PlatformChargeTypeVO {
    /**
     * 平台收费方式id
     */
    private Long id;
    /**
     * 方式名称
     */
    private String typeName;
    /**
     * 订单类型
     */
    private Integer orderType;
    /**
     * 后台图片
     */
    private String typeImg;
    /**
     * 计费方式
     */
    private String chargeMode;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 描述
     */
    private String desc;
    /**
     * 轮播图片
     */
    private String rotationImg;
    /**
     * 购买门店数
     */
    private Integer shopCount;
    /**
     * 购买订单数
     */
    private Integer orderCount;
    /**
     * 详情描述
     */
    private String detailDesc;
    /**
     * 备注
     */
    private String remark;
    /**
     * 创建者ID
     */
    private Long createId;

    /**
     * Kept beside createId as a separate string; nothing here keeps the two in step, so callers
     * set both.
     */
    private String createName;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新者ID
     */
    private Long updateId;

    /**
     * Kept beside updateId as a separate string; nothing here keeps the two in step.
     */
    private String updateName;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 是否删除
     */
    private Boolean isDelete;
    /**
     * 价格列表
     */
    private List<PlatformChargeTypePriceEntity> platformChargeTypePriceList;
}
