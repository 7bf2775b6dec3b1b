/*
 * Callback reporting a result as an integer action plus untyped data.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

/**
 * 弹窗结果回调：action 区分结果类型，data 为结果数据
 */
public interface OnResultCallback3 {
    void onResult(int action, Object data);
}
