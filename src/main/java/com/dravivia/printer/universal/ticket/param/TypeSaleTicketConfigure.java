/*
 * Holds the template item IDs 1 to 20 for the sale ticket. The take-out tickets pass them to
 * TicketConfigureParm.isPrint to decide which header, order, amount, member and footer lines
 * appear.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 销售小票模板属性 ID
 */
public class TypeSaleTicketConfigure {
    /**
     * Value 1, not the hand-over ticket's 21 for the same name.
     */
    public static final int TYPE_SHOP_NAME = 1;
    public static final int TYPE_HEADER_AD = 2;
    public static final int TYPE_ORDER_NO = 3;
    public static final int TYPE_SETTLE_TIME = 4;
    public static final int TYPE_SETTLE_TYPE = 5;
    public static final int TYPE_DESK_NO = 6;
    public static final int TYPE_SIGN_BILL_PERSON = 7;
    public static final int TYPE_GOODS_INFO = 8;
    public static final int TYPE_YINGSHOU_AMOUNT = 9;
    public static final int TYPE_YOUHUI_AMOUNT = 10;
    public static final int TYPE_SHISHOU_AMOUNT = 11;
    public static final int TYPE_SHOUKUAN_AMOUNT = 12;
    public static final int TYPE_ZHAOLING_AMOUNT = 13;
    public static final int TYPE_MEMBER_PHONE = 14;
    public static final int TYPE_GET_POINT = 15;
    public static final int TYPE_DEDUCITON_POINT = 16;
    public static final int TYPE_POINT_BALANCE = 17;
    public static final int TYPE_STROE_VALUE_BALANCE = 18;
    public static final int TYPE_MEMBER_RECHARGE_GIVE_AMOUNT = 19;
    public static final int TYPE_FOOTER_AD = 20;
}
