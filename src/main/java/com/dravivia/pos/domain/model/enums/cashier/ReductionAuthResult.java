/*
 * Three possible outcomes of a reduction authorization attempt, carrying no extra data.
 */
package com.dravivia.pos.domain.model.enums.cashier;

/**
 * 减免授权结果
 */
public enum ReductionAuthResult {
    PASS, // 授权通过
    FAIL, // 授权失败
    CANCEL // 取消授权
}
