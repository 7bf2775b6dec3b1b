/*
 * Login result holding an access token, head image URL, name, user id and user name. Only name and
 * userName have setters, and userName has no getter, so it can be written but not read through
 * this class.
 */
package com.dravivia.pos.domain.model.model.account;

public class AccountLoginModel {
    private String accessToken;
    private String headImageUrl;
    private String name;
    private long userId;
    private String userName;

    public String getAccessToken() {
        return accessToken;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
