/*
 * Mutable request values for binding a WeChat account: head image URL, open id, phone and
 * password, each with a plain getter and setter.
 */
package com.dravivia.pos.domain.model.param.account;

public class BindWechatParam {
    private String headImageUrl;
    private String openId;
    private String phone;
    /**
     * The password is held as a plain string field with no transformation in this class.
     */
    private String pwd;

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
