/*
 * Two ways a reduction is expressed: as a fixed amount or as a proportion.
 */
package com.dravivia.pos.domain.model.enums.cashier;

/**
 * 减免类型
 */
public enum ReductionTypeEnum {
    AMOUNT, // 按金额
    PROPORTION // 按比例
}
