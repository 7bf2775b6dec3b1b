/*
 * Holds a shop's descriptive data in read-only fields and offers a static helper that turns a
 * textual account type into a number.
 */
package com.dravivia.pos.domain.model.model.account;

public class ShopInfoBean {
    private String softwareVersion;
    private String outDate;
    /**
     * Boxed Integer, so a missing status stays null instead of defaulting to 0.
     */
    private Integer accountStatus;
    private String name;
    private String accountType;
    private long id;
    private String logo;
    private String shortName;

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getOutDate() {
        return outDate;
    }

    public Integer getAccountStatus() {
        return accountStatus;
    }

    public String getName() {
        return name;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * 账号类型转为数字（1：体验账号），无法识别时返回 null
     */
    public static Integer formatAccountType(String accountType) {
        // Null input returns null before any parsing; otherwise surrounding whitespace is trimmed
        // first, so " 1 " parses to 1.
        if (accountType == null) return null;
        try {
            return Integer.valueOf(accountType.trim());
        } catch (NumberFormatException e) {
            // Text that is not a plain integer, such as "1a", yields null rather than an
            // exception.
            return null;
        }
    }
}
