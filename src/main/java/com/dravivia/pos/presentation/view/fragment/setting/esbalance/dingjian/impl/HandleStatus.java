/*
 * The step a DingJian task is in; driver errors use it to pick their failure message.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

/**
 * 顶尖电子秤任务所处的步骤：连接、发送数据
 */
public enum HandleStatus {
    CONNECT,
    SEND_PLU
}
