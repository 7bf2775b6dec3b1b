/*
 * Table states, each paired with an integer code from 1 to 5.
 */
package com.dravivia.pos.domain.model.enums.cashier;

/**
 * 餐桌状态
 */
public enum TableStatus {
    STATUS_FREE(1), // 空闲
    STATUS_UN_PLACE_ORDER(2), // 已落位未下单
    STATUS_HAS_PLACE_ORDER(3), // 已下单
    STATUS_CHECK_OUT_NOT_FINISH(4), // 结账未完成
    STATUS_HAS_CHECK_OUT(5); // 已结账

    private final int status;

    TableStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Scans values() in order; an unknown code returns null rather than throwing. For example,
     * get(3) returns STATUS_HAS_PLACE_ORDER and get(0) returns null.
     */
    public static TableStatus get(int status) {
        for (TableStatus tableStatus : values()) {
            if (tableStatus.status == status) {
                return tableStatus;
            }
        }
        return null;
    }
}
