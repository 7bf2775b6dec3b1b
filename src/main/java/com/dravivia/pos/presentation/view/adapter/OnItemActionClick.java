/*
 * Reports a click on a button in a row, with that row's item.
 */
package com.dravivia.pos.presentation.view.adapter;

import android.view.View;

/**
 * 列表项内操作按钮的点击回调：view 为被点击的按钮，item 为该行数据
 */
public interface OnItemActionClick {
    void onItemActionClick(View view, Object item);
}
