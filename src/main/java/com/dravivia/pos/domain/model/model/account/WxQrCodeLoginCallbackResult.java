/*
 * Read-only result carrying a head image URL and an open id, both strings.
 */
package com.dravivia.pos.domain.model.model.account;

public class WxQrCodeLoginCallbackResult {
    private String headimgurl;
    private String openId;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOpenId() {
        return openId;
    }
}
