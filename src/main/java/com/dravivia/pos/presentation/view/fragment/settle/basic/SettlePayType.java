package com.dravivia.pos.presentation.view.fragment.settle.basic;

/**
 * <p>
 * 结算支付方式
 */

public enum SettlePayType {
    //现金 、 移动支付 、 储值 、 签单 、 银行卡 、 微信刷脸
    TYPE_CASH,
    /**
     * The order of these constants matters wherever the enum is compared or listed, so new types
     * should be appended at the end.
     */
    TYPE_PHONE,
    TYPE_STORED_VALUE,
    TYPE_SIGN_BILL,
    TYPE_CARD,
    TYPE_WX_FACE_PAY,
    ;
}
