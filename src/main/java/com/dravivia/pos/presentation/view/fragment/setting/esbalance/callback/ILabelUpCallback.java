/*
 * Reports the end of a label upload: success, or failure with a message.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback;

/**
 * 标签上传回调
 */
public interface ILabelUpCallback {

    void success();

    void error(String msg);
}
