/*
 * Write-only profile update request with head image URL, name, username, birthday string and an
 * int sex code. Each is set separately and defaults to null or 0 if skipped.
 */
package com.dravivia.pos.domain.model.param.account;

public class ModifyAccountInfoParam {
    private String headImageUrl;
    private String name;
    private String username;
    private String birthday;
    private int sex;

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
