/*
 * Fixed label fields, each with a numeric code and a display name. Codes map back to fields
 * through fromValue, which never yields ITEM_CUSTOM, so callers treat any code without a fixed
 * field as custom text.
 */
package com.dravivia.printer.universal.view;

/**
 * 价签上的固定项；ITEM_CUSTOM 及以上的值为自定义文本
 */
public enum LabelAttr {
    SHOP_NAME(1, "店铺名称"),
    GOOD_NAME(2, "商品名称"),
    GOOD_CHANDI(3, "产地"),
    GOOD_UNIT(4, "单位"),
    GOOD_SPEC(5, "规格"),
    GOOD_CLASS(6, "分类"),
    GOOD_BAR_CODE(7, "条码"),
    GOOD_SELL_PRICE(8, "售价"),
    GOOD_MEMBER_PRICE(9, "会员价"),
    GOOD_SUPPLIER(10, "供应商"),
    NUMBER_CARD(11, "号码牌"),
    REMARKS(12, "备注"),
    GOOD_COUNT(13, "数量"),
    CHARGING(14, "加料"),
    GOOD_TOTAL_AMOUNT(15, "小计"),
    ITEM_CUSTOM(100, "自定义");

    private int value;
    private String mark;

    LabelAttr(int value, String mark) {
        this.value = value;
        this.mark = mark;
    }

    public int getValue() {
        return value;
    }

    public String getMark() {
        return mark;
    }

    /**
     * 固定项按值查找；自定义文本的值返回 null
     */
    public static LabelAttr fromValue(int value) {
        // Scans all constants in order, e.g. 8 gives GOOD_SELL_PRICE, while 100 and 16 both give
        // null.
        for (LabelAttr attr : values()) {
            if (attr != ITEM_CUSTOM && attr.value == value) {
                return attr;
            }
        }
        return null;
    }
}
