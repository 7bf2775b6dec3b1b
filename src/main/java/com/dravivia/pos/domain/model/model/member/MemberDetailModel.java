/*
 * Tells a member's balance detail apart from a point detail through mainType, with a point
 * sub-type used only for point details. Instances are built through the two static factories,
 * which set the matching type.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberDetailModel {
    private int mainType;
    private int pointSubType;

    public int getMainType() {
        return mainType;
    }

    public int getPointSubType() {
        return pointSubType;
    }

    /**
     * Private, so callers see the raw ints through getMainType and must compare against 1 and 2
     * themselves.
     */
    private static final int MAIN_TYPE_BALANCE = 1; // 储值明细
    private static final int MAIN_TYPE_POINT = 2; // 积分明细

    /**
     * pointSubType stays 0 for a balance model.
     */
    public static MemberDetailModel makeBalanceModel() {
        MemberDetailModel model = new MemberDetailModel();
        model.mainType = MAIN_TYPE_BALANCE;
        return model;
    }

    /**
     * @param pointSubType 1：增加积分，2：消费积分
     */
    public static MemberDetailModel makePointModel(int pointSubType) {
        // The sub-type is stored without a check, so any int is accepted.
        MemberDetailModel model = new MemberDetailModel();
        model.mainType = MAIN_TYPE_POINT;
        model.pointSubType = pointSubType;
        return model;
    }
}
