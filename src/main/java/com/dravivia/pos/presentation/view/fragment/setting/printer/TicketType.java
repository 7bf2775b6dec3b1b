/*
 * The position of each constant is its ticket type id, so new types go at the end and existing
 * ones must not be reordered.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

/**
 * 小票类型，顺序与 TicketPrintCountMapper 中的类型 id 一致（0 ~ 10）
 */
public enum TicketType {
    OFFLINE_ORDER,      // 线下收银
    NETWORK_ORDER,      // 线上订单
    RETURN_ORDER,       // 退货
    HAND_OVER,          // 交接班
    MEMBER_RECHARGE,    // 会员充值
    PLACE_ORDER,        // 下单
    RETURN_FOOD,        // 退菜
    CHANGE_DESK,        // 换台
    REMOVE_ORDER,       // 撤单
    MODIFY_FOOD,        // 改菜
    PRE_PAYMENT         // 预结
}
