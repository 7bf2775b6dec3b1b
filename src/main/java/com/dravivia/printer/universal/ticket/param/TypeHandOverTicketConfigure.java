/*
 * Holds the template item IDs for the hand-over ticket as the int constants 21 to 40. These
 * continue after the sale IDs 1 to 20, so the two sets never share a value. They widen to long
 * when passed to TicketConfigureParm.isPrint and are then matched as Long keys.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 交接班小票模板属性 ID
 */
public class TypeHandOverTicketConfigure {
    /**
     * Same name as TYPE_SHOP_NAME in TypeSaleTicketConfigure but value 21, so the two constants
     * are not interchangeable.
     */
    public static final int TYPE_SHOP_NAME = 21;
    public static final int TYPE_CASHIER = 22;
    public static final int TYPE_RESERVE_AMOUNT = 23;
    public static final int TYPE_ORDER_NUMBER = 24;
    public static final int TYPE_ORDER_TOTAL_AMOUNT = 25;
    public static final int TYPE_YOUHUI_AMOUNT = 26;
    public static final int TYPE_SHISHOU_AMOUNT = 27;
    public static final int TYPE_MEMBER_RECHARGE_ORDER_COUNT = 28;
    public static final int TYPE_MEMBER_RECHARGE_AMOUNT = 29;
    public static final int TYPE_MEMBER_RECHARGE_GIVE_AMOUNT = 30;
    public static final int TYPE_CASH_PAY_AMOUNT = 31;
    public static final int TYPE_STORE_VALUE_PAY_AMOUNT = 32;
    public static final int TYPE_SIGN_BILL_PAY_AMOUNT = 33;
    public static final int TYPE_CARD_PAY_AMOUNT = 34;
    public static final int TYPE_MOBILE_PAY_AMOUNT = 35;
    public static final int TYPE_RETURN_GOODS_COUNT = 36;
    public static final int TYPE_RETURN_GOODS_AMOUNT = 37;
    public static final int TYPE_START_WORK_TIME = 38;
    public static final int TYPE_HAND_OVER_TIME = 39;
    public static final int TYPE_THANK_TEXT = 40;
}
