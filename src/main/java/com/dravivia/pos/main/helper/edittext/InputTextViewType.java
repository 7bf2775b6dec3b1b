package com.dravivia.pos.main.helper.edittext;

/**
 * 键盘输入控件的内容类型
 */
public enum InputTextViewType {
    // 整数
    TYPE_NUMBER_NO_DECIMAL,
    // 保留两位小数
    TYPE_NUMBER_RETAIN_TWO_DECIMAL,
    // 保留三位小数
    TYPE_NUMBER_RETAIN_THREE_DECIMAL,
    // 电话号码
    TYPE_NUMBER_PHONE
}
