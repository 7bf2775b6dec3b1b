/*
 * Carries the lookup values for a cashier member login: a phone number, the shop and an nfcCardNo
 * flag.
 */
package com.dravivia.pos.domain.model.param.member;

public class CashierMemberLoginParam {
    /**
     * nfcCardNo is a boolean flag despite its name; it defaults to false and is read through
     * isNfcCardNo.
     */
    private boolean nfcCardNo;
    private String phoneNumber;
    private long shopId;

    public boolean isNfcCardNo() {
        return nfcCardNo;
    }

    public void setNfcCardNo(boolean nfcCardNo) {
        this.nfcCardNo = nfcCardNo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
