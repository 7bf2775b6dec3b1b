/*
 * Uploads the chosen label size to a DingJian scale, and refuses before connecting when no type is
 * set.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import com.dravivia.pos.main.MainThreadHelper;

/**
 * 上传标签到顶尖电子秤：连接后发送选中的标签尺寸
 */
public class DingJianLabelUpHandler extends DingJianConnHandler {

    @Override
    public void execute() {
        if (type == null) {
            MainThreadHelper.post(() -> reportSendFailure("请选择标签类型"));
            return;
        }
        super.execute();
    }

    @Override
    protected void send() {
        status = HandleStatus.SEND_PLU;
        // Sends the width and height carried by the chosen LabelType.
        driver.sendLabel(type.width, type.height);
    }

    @Override
    protected String getSendFailText() {
        return "发送标签失败";
    }
}
