/*
 * Reports a row being selected or dismissed, identified by its position.
 */
package com.dravivia.pos.presentation.view.adapter;

/**
 * 列表项选中、取消选中回调
 */
public interface OnItemSelectCallback {
    void onItemSelect(int position);

    void onItemDissmiss(int position);
}
