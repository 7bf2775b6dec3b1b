/*
 * Receives connection, reply and upload-progress events from a Dahua scale. Every method is an
 * empty default, so a subclass overrides only the events it needs and the rest do nothing.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.callback;

/**
 * 大华电子秤连接、应答、上传进度回调；按需重写
 */
public abstract class ScaleCallback {

    public void onConnSuccess() {
    }

    public void onConnFail(String msg) {
    }

    public void onReceivedLabelMessage(String msg) {
    }

    public void onReceivedHotKeyMessage(String msg) {
    }

    public void onReceivedPluMessage(String msg) {
    }

    public void onReceivedFailMessage() {
    }

    public void onUploadLabelFinish() {
    }

    public void onUploadHotkeyFinish() {
    }

    public void onUploadPluFinish() {
    }

    public void onUploadPluProgress(int totalCount, int uploadCount) {
    }
}
