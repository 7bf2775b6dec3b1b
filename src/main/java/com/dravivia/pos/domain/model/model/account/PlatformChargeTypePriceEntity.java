/*
 * Holds one price row of a charge type, linked to its parent by chargeTypeId. Lombok's @Data
 * supplies accessors, equals, hashCode and toString, and the primitive select flag defaults to
 * false.
 */
package com.dravivia.pos.domain.model.model.account;

import lombok.Data;

/**
 * <p>
 * 服务收费类型子表:1对多
 * </p>
 */
@Data
public class PlatformChargeTypePriceEntity {

    private Long id;

    private Long chargeTypeId;

    private Integer chargeMode;

    private String name;

    private Long values;

    private Double price;

    private Double activityPrice;

    private Long activityId;

    //是否选中
    private boolean select;
}
