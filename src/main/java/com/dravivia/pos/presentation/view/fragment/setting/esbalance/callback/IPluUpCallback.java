/*
 * Reports a PLU upload: its progress while it runs, then success, or failure with a message.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback;

/**
 * PLU上传回调
 */
public interface IPluUpCallback {

    void success();

    /**
     * @param total   总数
     * @param current 已上传数
     */
    void progress(int total, int current);

    void error(String msg);
}
