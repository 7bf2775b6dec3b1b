/*
 * Carries a member's profile, balance, points and level data, with two static helpers.
 * formatMemberStatusStr turns the nullable status code into a label, and isPointExpired decides
 * from integralTime whether points have lapsed. The class is Serializable, so every field value
 * must be serializable when an instance is written. Only balance has a setter.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MemberInfoModel implements Serializable {
    private long id;
    private String phone;
    private long birthDay;
    /**
     * gender is an int while sex is text; nothing here keeps the two consistent.
     */
    private int gender;
    /**
     * Boxed so that an absent status stays null; formatMemberStatusStr maps null to an empty
     * string.
     */
    private Integer status;
    private String imageUrl;
    /**
     * Points expiry as yyyy-MM-dd text; null or blank means no expiry in isPointExpired.
     */
    private String integralTime;
    private String name;
    private String memberLevelName;
    private String nfcCardNo;
    private double balance;
    private String cardNo;
    private String address;
    private String educationBackground;
    private String email;
    private long emlId;
    private String habit;
    private String idcard;
    private String income;
    private String industry;
    private double point;
    private List<MemberCustomAttr> properties;
    private double countAddBalance;
    private Integer growthValue;
    private String registDate;
    private String sex;
    private int timesCardCount;
    private boolean disable;
    private long memberLevelId;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public int getGender() {
        return gender;
    }

    public Integer getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntegralTime() {
        return integralTime;
    }

    public String getName() {
        return name;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public String getNfcCardNo() {
        return nfcCardNo;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * The only mutator, so a caller can update the balance on an existing instance without
     * rebuilding the record.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getAddress() {
        return address;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public String getEmail() {
        return email;
    }

    public long getEmlId() {
        return emlId;
    }

    public String getHabit() {
        return habit;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIncome() {
        return income;
    }

    public String getIndustry() {
        return industry;
    }

    public double getPoint() {
        return point;
    }

    public List<MemberCustomAttr> getProperties() {
        return properties;
    }

    public double getCountAddBalance() {
        return countAddBalance;
    }

    public Integer getGrowthValue() {
        return growthValue;
    }

    public String getRegistDate() {
        return registDate;
    }

    public String getSex() {
        return sex;
    }

    public int getTimesCardCount() {
        return timesCardCount;
    }

    public boolean isDisable() {
        return disable;
    }

    public long getMemberLevelId() {
        return memberLevelId;
    }

    /**
     * 会员状态文字：1 正常，2 挂失，3 停用，4 作废
     */
    public static String formatMemberStatusStr(Integer status) {
        // Null is checked before the switch, because switching on a null Integer throws
        // NullPointerException on unboxing; codes outside 1 to 4 also give an empty string.
        if (status == null) return "";
        switch (status) {
            case 1:
                return "正常";
            case 2:
                return "挂失";
            case 3:
                return "停用";
            case 4:
                return "作废";
            default:
                return "";
        }
    }

    /**
     * 积分是否已过期：到期日（yyyy-MM-dd）当天仍有效，之后过期；未设置到期日不过期
     */
    public static boolean isPointExpired(MemberInfoModel model) {
        if (model == null || model.integralTime == null || model.integralTime.trim().isEmpty()) {
            return false;
        }
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared.
        // Default lenient parsing rolls out-of-range fields over, and parse ignores text after the
        // date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date expireDate = format.parse(model.integralTime.trim());
            // Formatting and reparsing now drops the time of day, giving today's midnight. An
            // expiry equal to today is then not before it and returns false; yesterday's date
            // returns true.
            Date today = format.parse(format.format(new Date()));
            return expireDate.before(today);
        } catch (ParseException e) {
            // Unparseable text counts as not expired.
            return false;
        }
    }
}
