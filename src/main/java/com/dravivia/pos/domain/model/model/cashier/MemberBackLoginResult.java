/*
 * Records a success flag plus member id, phone and message; only the flag has a getter, so the
 * other three are write-only in this class.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class MemberBackLoginResult {
    private boolean success;
    private long memberId;
    private String memberPhone;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
