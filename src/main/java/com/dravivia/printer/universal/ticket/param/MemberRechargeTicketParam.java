/*
 * Carries the values for a member recharge receipt: the settle date, the member's phone, the
 * recharge and gift amounts, the total stored value and the pay type. Each of these is a
 * preformatted string that nothing here parses or checks. The stored total is therefore not
 * computed from the recharge and gift amounts, and a caller must set it separately. Ticket-wide
 * fields come from BaseTicketParam.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 会员充值
 */

public class MemberRechargeTicketParam extends BaseTicketParam {
    /**
     * 入账时间
     */
    private String settleDate;
    /**
     * 会员手机号
     */
    private String memberPhone;
    /**
     * 充值金额
     */
    private String rechargeAmount;
    /**
     * 赠送金额
     */
    private String giveAmount;
    /**
     * 总储值金额
     */
    private String storedValueTatalAmount;
    /**
     * 支付方式
     */
    private String payTpye;

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    /**
     * The total is stored independently; setting the recharge or gift amount does not update it.
     */
    public String getStoredValueTatalAmount() {
        return storedValueTatalAmount;
    }

    public void setStoredValueTatalAmount(String storedValueTatalAmount) {
        this.storedValueTatalAmount = storedValueTatalAmount;
    }

    /**
     * The accessor names follow the field spelling payTpye exactly, so renaming the field or its
     * accessors changes the bean property name that any mapping relies on.
     */
    public String getPayTpye() {
        return payTpye;
    }

    public void setPayTpye(String payTpye) {
        this.payTpye = payTpye;
    }

    @Override
    public String toString() {
        // Only this class's six fields are printed; the inherited ticket fields do not appear in
        // this string.
        return "MemberRechargeTicketParam{" +
                "settleDate='" + settleDate + '\'' +
                ", memberPhone='" + memberPhone + '\'' +
                ", rechargeAmount='" + rechargeAmount + '\'' +
                ", giveAmount='" + giveAmount + '\'' +
                ", storedValueTatalAmount='" + storedValueTatalAmount + '\'' +
                ", payTpye='" + payTpye + '\'' +
                '}';
    }
}
