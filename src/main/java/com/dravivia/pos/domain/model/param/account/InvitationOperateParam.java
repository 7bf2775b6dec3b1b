/*
 * Invitation response request built through two static factories. The accept factory reuses the
 * refuse factory for the shared fields, then adds the invitation code and switches the status.
 */
package com.dravivia.pos.domain.model.param.account;

public class InvitationOperateParam {

    private long shopId;
    private String token;
    private String invitationCode;
    private long userId;
    private long hqId;
    private int status; // 1：接受邀请，2：拒绝邀请

    public static InvitationOperateParam newAcceptParam(long shopId, String token, String invitationCode, long userId, long hqId) {
        // The refuse factory sets status 2 first; it is overwritten with 1 below. A refuse param
        // keeps a null invitation code.
        InvitationOperateParam param = newRefuseParam(shopId, token, userId, hqId);
        param.invitationCode = invitationCode;
        param.status = 1;
        return param;
    }

    public static InvitationOperateParam newRefuseParam(long shopId, String token, long userId, long hqId) {
        InvitationOperateParam param = new InvitationOperateParam();
        param.shopId = shopId;
        param.token = token;
        param.userId = userId;
        param.hqId = hqId;
        param.status = 2;
        return param;
    }
}
