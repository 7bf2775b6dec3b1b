/*
 * One callback reports a scale connection attempt, successful or not, along with its IP.
 */
package com.dravivia.pos.presentation.presenter;

/**
 * 描述:电子秤连接结果通知（type 0 连接设置弹窗，1 IP 弹窗）
 */
public interface ElectronicBalancePresenter {

    void ConnectSuccessNOtify(int type, boolean connected, String ip);
}
