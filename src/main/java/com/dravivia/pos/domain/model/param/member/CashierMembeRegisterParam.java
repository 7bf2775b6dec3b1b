/*
 * Gathers the profile data for registering a member at the cashier: contact details, personal
 * fields, level, NFC card number and a list of MemberCustomAttr properties. Values go in through
 * setters only and are stored unchanged, with no validation or formatting.
 */
package com.dravivia.pos.domain.model.param.member;

import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;

import java.util.List;

public class CashierMembeRegisterParam {
    private String address;
    /**
     * birthDay and integralTime are plain strings, so no date format is enforced when they are
     * set.
     */
    private String birthDay;
    private String educationBackground;
    private String email;
    private String feature;
    private String gender;
    private String habit;
    /**
     * hqId and shopId are Strings in this class, whereas most other params carry shopId as a long,
     * so a caller holding a long must convert it.
     */
    private String hqId;
    private String idcard;
    private String imageUrl;
    private String income;
    private String industry;
    private String integralTime;
    /**
     * levelId is the only numeric field and defaults to 0 when setLevelId is never called.
     */
    private long levelId;
    private String name;
    private String nfcCardNo;
    private String phone;
    private List<MemberCustomAttr> properties;
    private String shopId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setEducationBackground(String educationBackground) {
        this.educationBackground = educationBackground;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public void setHqId(String hqId) {
        this.hqId = hqId;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIntegralTime(String integralTime) {
        this.integralTime = integralTime;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNfcCardNo(String nfcCardNo) {
        this.nfcCardNo = nfcCardNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Stores the caller's list itself, not a copy, so edits to that list after this call are
     * reflected here; a null list is kept as null.
     */
    public void setProperties(List<MemberCustomAttr> properties) {
        this.properties = properties;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
