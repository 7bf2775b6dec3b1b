package com.dravivia.pos.main.helper.edittext;

/**
 * 自定义键盘的按键类型
 */
public enum KeyBoardInputType {
    // 数字
    TYPE_NUMBER,
    // 小数点
    TYPE_DOT,
    // 删除
    TYPE_DEL,
    // 确定
    TYPE_OK,
    // 收款金额（整体替换）
    TYPE_RMB
}
