/*
 * CashierInfoHelper calls these only when its container really changes visibility.
 */
package com.dravivia.adscreen.business.helper;

/**
 * 收银信息区域显示/隐藏时回调
 */
public interface ICashierInfoViewCallback {

    void onShow();

    void onHide();
}
