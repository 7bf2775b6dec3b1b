package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.model;

/**
 * 热键对应的商品，热键指令只需要它的PLU
 */
public interface HotKeyItem {

    /**
     * 不足四位前面补0的PLU
     */
    String getPlu2();
}
