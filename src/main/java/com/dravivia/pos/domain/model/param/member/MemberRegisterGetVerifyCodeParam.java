/*
 * Exposes a phone and shopId through getters only, with no constructor or setter assigning them.
 */
package com.dravivia.pos.domain.model.param.member;

public class MemberRegisterGetVerifyCodeParam {
    private String phone;
    private long shopId;

    public String getPhone() {
        return phone;
    }

    public long getShopId() {
        return shopId;
    }
}
