/*
 * Callbacks for one scale session: one success or failure call per connect and per upload kind,
 * plus onException and a per-batch acknowledgement for label data.
 */
package com.fenbenor.electricscale;

/**
 * 电子秤连接、上传结果回调
 */
public interface ElectricV2Notify {

    void onConnectSuccess();

    void onConnectFailed();

    void onUploadLabelSuccess();

    void onUploadLabelFailed();

    void onUploadHotkeySuccess();

    void onUploadHotkeyFailed();

    void onUploadGoodsSuccess();

    void onUploadGoodsFailed(String errCode);

    void onException();

    /**
     * 一组标签数据已被电子秤应答，可以发送下一组
     */
    void onUploadLable();
}
