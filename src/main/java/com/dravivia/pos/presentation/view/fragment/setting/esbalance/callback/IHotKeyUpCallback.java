/*
 * Reports the end of a hot-key upload: success, or failure with a message.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback;

/**
 * 热键上传回调
 */
public interface IHotKeyUpCallback {

    void success();

    void error(String msg);
}
