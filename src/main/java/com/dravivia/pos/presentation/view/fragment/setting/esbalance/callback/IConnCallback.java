/*
 * Reports whether connecting to a scale succeeded, or failed with a message.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback;

/**
 * 电子秤连接回调
 */
public interface IConnCallback {

    void success();

    void error(String msg);
}
