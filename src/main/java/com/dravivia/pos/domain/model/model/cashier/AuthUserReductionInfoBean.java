/*
 * Holds one user's identity, role, shop and discount limits for the cashier, with Lombok
 * generating the accessors, and chooses which kind of reduction limit applies from the two limit
 * fields.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.enums.cashier.ReductionTypeEnum;

import lombok.Data;

/**
 * 用户折扣限制信息
 */
@Data
public class AuthUserReductionInfoBean {

    /**
     * 当前操作用户，是否为当前登录用户；<br/>
     * true: 是；否则：不是
     */
    private boolean loginBoss;

    /**
     * 减免商品金额后：最大折扣价
     */
    private double max_discount_price;
    /**
     * 减免商品占比后：最大折扣
     */
    private double max_discount;

    /**
     * 当前用户 是否是老板
     */
    private boolean isBoss;
    /**
     * 用户真实姓名
     */
    private String emp_name;
    /**
     * 角色id
     */
    private Long roleId;
    /**
     * 员工id
     */
    private Long employeeId;
    /**
     * 门店名称
     */
    private String shop_name;
    /**
     * 门店id
     */
    private Long shop_id;
    /**
     * 用户id
     */
    private Long user_id;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 工号
     */
    private String jobNumber;
    /**
     * 用户名
     */
    private String username;
    /**
     * 员工状态
     */
    private int status;

    /**
     * 当前折扣信息下，能使用的：限制折扣类型；
     */
    public static ReductionTypeEnum getReductionType(AuthUserReductionInfoBean data) {
        // A positive max_discount wins even when max_discount_price is also positive, so a user
        // with both limits set, say 0.8 and 50, is limited by proportion.
        if (data.getMax_discount() > 0) {
            return ReductionTypeEnum.PROPORTION;
        } else if (data.getMax_discount_price() > 0) {
            return ReductionTypeEnum.AMOUNT;
        } else {
            // When neither limit is positive, for example both 0, the amount type is still
            // returned, so this method never yields null for a non-null argument.
            return ReductionTypeEnum.AMOUNT;
        }
    }

}
