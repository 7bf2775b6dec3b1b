/*
 * Lists the settlement order kinds, each carrying an int value. The order factory maps only four
 * of them to backend codes, and maps them separately from this value.
 */
package com.dravivia.pos.presentation.view.fragment.settle.basic;

public enum OrderType {

    TYPE_CASHIER(1),//收银

    TYPE_RETURN_GOODS_BY_COMMODITY(2),//商品退货
    TYPE_RETRUN_GOODS_BY_ORDER(3),//订单退货

    TYPE_MEMBER_RECHARGE(4),

    TYPE_TIMES_CARD_PURCHASE(5),//购买次卡
    TYPE_TIMES_CARD_CONSUME(6),//次卡消费
    ;

    private int value;

    OrderType(int value) {
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * The value is mutable through this public setter even though each constant is shared across
     * the whole process.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
