/*
 * Sends every hot key in hotKeys to a connected DingJian scale in one call, and reports a send
 * failure and disconnects when there are none.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;

import java.util.ArrayList;

/**
 * 上传热键到顶尖电子秤：连接后一次发送全部热键
 */
public class DingJianHotKeyUpHandler extends DingJianConnHandler<AclasLSTool.St_HotKey, PluItem> {

    @Override
    protected void send() {
        if (CollectionUtil.isEmpty(hotKeys)) {
            reportSendFailure("发送热键失败，没有热键数据");
            driver.UnInit();
            return;
        }
        // Set before sending, so a driver error from now on is reported with the hot-key send
        // text.
        status = HandleStatus.SEND_PLU;
        driver.sendHotKeyArray(new ArrayList<>(hotKeys));
    }

    @Override
    protected String getSendFailText() {
        return "发送热键失败";
    }
}
