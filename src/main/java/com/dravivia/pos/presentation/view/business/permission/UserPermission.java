/*
 * Numeric ids of cashier-side operations, compared with the permission ids the server grants the
 * current account. Ids are grouped by hundreds: 1xx cashier desk, 2xx order settlement, 3xx
 * member, 4xx order management and 5xx settings, with each group counting up from x01.
 */
package com.dravivia.pos.presentation.view.business.permission;

/**
 * 收银端操作权限ID（与服务端 getShopPermissionList 返回的权限 id 对应）
 */
public class UserPermission {

    // ----- 收银台 -----
    public static final long CASHIER_DESK_REFUND_GOODS = 101;
    /**
     * The ids are long so they can be passed straight to UserPermissionManager.isDenied and its
     * aliases, which look the id up in the cached permissions. An id that is not in that cache
     * counts as denied.
     */
    public static final long CASHIER_DESK_CLEAN_COMMODITY_BILL = 102;
    public static final long CASHIER_DESK_NO_CODE_COMMODITY = 103;
    public static final long CASHIER_DESK_NUMBER_CARD = 104;
    public static final long CASHIER_DESK_HANG_ORDER = 105;
    public static final long CASHIER_DESK_GET_HANG_ORDER = 106;
    public static final long CASHIER_DESK_USE_WAITER = 107;
    public static final long CASHIER_DESK_GO_TO_SETTLE = 108;
    public static final long CASHIER_DESK_COMMODITY_CHANGE_PRICE = 109;
    public static final long CASHIER_DESK_COMMODITY_CHANGE_COUNT = 110;
    public static final long CASHIER_DESK_COMMODITY_DELETE = 111;
    public static final long CASHIER_DESK_SELECT_TASTE_mark = 112;
    public static final long CASHIER_DESK_OPEN_MONEY_BOX = 113;
    public static final long CASHIER_DESK_GO_TO_BACK_STAGE = 114;

    // ----- 订单结算 -----
    public static final long ORDER_SETTLE_USE_CASH_PAY = 201;
    /**
     * Each payment id is followed by its own _REDUCE id, and the two are looked up separately.
     */
    public static final long ORDER_SETTLE_USE_CASH_PAY_REDUCE = 202;
    public static final long ORDER_SETTLE_USE_MOBILE_PAY = 203;
    public static final long ORDER_SETTLE_USE_MOBILE_PAY_REDUCE = 204;
    public static final long ORDER_SETTLE_USE_STORED_VALUE_PAY = 205;
    public static final long ORDER_SETTLE_USE_STORED_VALUE_REDUCE = 206;
    public static final long ORDER_SETTLE_USE_SIGN_BILL_PAY = 207;
    public static final long ORDER_SETTLE_USE_TICKET_PRINT = 208;
    public static final long ORDER_SETTLE_USE_LABEL_PRINT = 209;

    // ----- 会员 -----
    public static final long MEMBER_USE_MEMBER_LOGIN = 301;
    public static final long MEMBER_USE_MEMBER_REGISTER = 302;
    public static final long MEMBER_USE_MEMBER_QUERY = 303;
    public static final long MEMBER_USE_MEMBER_BALANCE_RECHARGE = 304;
    public static final long MEMBER_USE_MEMBER_POINT_DEDUCTION = 305;
    public static final long MEMBER_USE_MEMBER_INFO_EDIT = 306;

    // ----- 订单管理 -----
    public static final long ORDER_MANAGEMENT_PRINT_ORDER_TICKET = 401;
    public static final long ORDER_MANAGEMENT_REFUND_ORDER = 402;

    // ----- 设置 -----
    public static final long SETTING_USE_VOICE_SPEAK = 501;
    public static final long SETTING_USE_TICKET_PRINTER = 502;
    public static final long SETTING_USE_TICKET_INFO_EDIT = 503;
    public static final long SETTING_USE_LABEL_PRINTER = 504;
    public static final long SETTING_USE_LABEL_TEMPLETE_INFO_EDIT = 505;
    public static final long SETTING_USE_WEIGHT_BALANCE = 506;
    public static final long SETTING_USE_BARCODE_BALANCE_TRANSMISSION = 507;
    public static final long SETTING_USE_APP_VERSION_UPDATE = 508;
    public static final long SETTING_USE_AD_SHOW_SWITCH = 509;
}
