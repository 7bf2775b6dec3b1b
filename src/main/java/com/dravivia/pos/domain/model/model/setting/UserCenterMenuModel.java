/*
 * Mutable holder of user profile values, each with a plain getter and setter: linked WeChat info,
 * phone number, birthday, a gender code, a head portrait URL and a user name.
 */
package com.dravivia.pos.domain.model.model.setting;

public class UserCenterMenuModel {
    private String bindWxInfo;
    private String phoneNumber;
    /**
     * Birthday is kept as a string; no date format is parsed or checked here.
     */
    private String birthday;
    /**
     * Gender is an int code whose values are not defined in this class; it defaults to 0.
     */
    private int gender;
    private String userHeadPortraintUrl;
    private String userName;

    public String getBindWxInfo() {
        return bindWxInfo;
    }

    public void setBindWxInfo(String bindWxInfo) {
        this.bindWxInfo = bindWxInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUserHeadPortraintUrl() {
        return userHeadPortraintUrl;
    }

    public void setUserHeadPortraintUrl(String userHeadPortraintUrl) {
        this.userHeadPortraintUrl = userHeadPortraintUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
