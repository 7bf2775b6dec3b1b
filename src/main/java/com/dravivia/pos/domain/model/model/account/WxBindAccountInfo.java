/*
 * Holds the nickname of a linked WeChat account, read-only.
 */
package com.dravivia.pos.domain.model.model.account;

public class WxBindAccountInfo {
    private String wechatNickname;

    public String getWechatNickname() {
        return wechatNickname;
    }
}
