/*
 * Single-method listener with no arguments, invoked when the list should be emptied.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service.callback;

/**
 * 桌台订单处理完成后清空清单的回调
 */
public interface CleanAllCallback {

    void onCleanAllCallback();
}
