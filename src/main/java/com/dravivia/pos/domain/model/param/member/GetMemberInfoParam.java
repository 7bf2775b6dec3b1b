/*
 * Holds the keys for fetching one member (phone, memberId and shopId), each with a getter and
 * setter.
 */
package com.dravivia.pos.domain.model.param.member;

public class GetMemberInfoParam {
    private String memberPhone;
    private long shopId;
    private long memberId;
    /**
     * nfcCardNo has only a getter and no method here sets it, so it reads false unless it is
     * assigned outside these methods.
     */
    private boolean nfcCardNo;

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isNfcCardNo() {
        return nfcCardNo;
    }
}
