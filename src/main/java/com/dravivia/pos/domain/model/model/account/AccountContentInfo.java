/*
 * Account profile with name, head image URL, username, birthday and sex. Every field except
 * username has a setter, and username has a getter only. birthday is a plain string and sex a
 * plain int, with no format or range checked here.
 */
package com.dravivia.pos.domain.model.model.account;

public class AccountContentInfo {
    private String name;
    private String headImageUrl;
    private String username;
    private String birthday;
    private int sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
