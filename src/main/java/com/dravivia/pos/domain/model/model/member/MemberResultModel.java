/*
 * Read-only member lookup result: id, name, phone, birthday, balance, points, and both an int
 * gender and a String sex.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberResultModel {
    private String phone;
    private double balance;
    private String name;
    private int point;
    private String birthDay;
    /**
     * gender and sex are separate fields and are not converted into each other here.
     */
    private int gender;
    private long id;
    private String sex;

    public String getPhone() {
        return phone;
    }

    public double getBalance() {
        return balance;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getSex() {
        return sex;
    }
}
