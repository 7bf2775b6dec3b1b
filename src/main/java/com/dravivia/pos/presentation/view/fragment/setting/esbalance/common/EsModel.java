/*
 * Lists the supported barcode scale brands, each with its Chinese display name.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.common;

/**
 * 条码秤品牌
 */
public enum EsModel {
    DAHUA("大华"),
    DINGJIAN("顶尖");

    public final String desc;

    EsModel(String desc) {
        this.desc = desc;
    }
}
