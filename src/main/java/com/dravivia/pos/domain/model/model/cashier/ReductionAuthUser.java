/*
 * Describes the user a price reduction is authorised under and that user's cap, either a
 * proportion or an amount as chosen by reductionTypeEnum. createDefault fills one from the current
 * SessionManager session. isCurrentCashier checks a user against the session cashier.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.enums.cashier.ReductionTypeEnum;
import com.dravivia.pos.main.session.SessionManager;

public class ReductionAuthUser {
    /**
     * Boxed caps: createDefault sets only the one matching the type, leaving the other null.
     */
    private Double maxReductionAmount;
    private Double maxReductionProportion;
    private ReductionTypeEnum reductionTypeEnum;
    private String name;
    private long userId;
    private boolean admin;

    public Double getMaxReductionAmount() {
        return maxReductionAmount;
    }

    public void setMaxReductionAmount(Double maxReductionAmount) {
        this.maxReductionAmount = maxReductionAmount;
    }

    public Double getMaxReductionProportion() {
        return maxReductionProportion;
    }

    public void setMaxReductionProportion(Double maxReductionProportion) {
        this.maxReductionProportion = maxReductionProportion;
    }

    public ReductionTypeEnum getReductionTypeEnum() {
        return reductionTypeEnum;
    }

    public void setReductionTypeEnum(ReductionTypeEnum reductionTypeEnum) {
        this.reductionTypeEnum = reductionTypeEnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * 当前收银员的减免权限：老板不限，其余按账号的最大折扣或最大优惠额
     */
    public static ReductionAuthUser createDefault() {
        SessionManager session = SessionManager.getInstance();
        ReductionAuthUser user = new ReductionAuthUser();
        user.setUserId(session.getCashierId());
        user.setName(session.getCashierName());
        user.setAdmin(session.isBossLogin());
        // The boss check runs first, so a boss gets PROPORTION with 0 regardless of the session's
        // discount limits.
        if (session.isBossLogin()) {
            user.setReductionTypeEnum(ReductionTypeEnum.PROPORTION);
            user.setMaxReductionProportion(0d);
        } else if (session.getMaxDiscount() > 0) {
            user.setReductionTypeEnum(ReductionTypeEnum.PROPORTION);
            user.setMaxReductionProportion(session.getMaxDiscount());
        } else {
            user.setReductionTypeEnum(ReductionTypeEnum.AMOUNT);
            user.setMaxReductionAmount(session.getMaxDiscountPrice());
        }
        return user;
    }

    public static boolean isCurrentCashier(ReductionAuthUser user) {
        // A null user gives false; otherwise only the ids are compared, not names or the admin
        // flag.
        return user != null && user.getUserId() == SessionManager.getInstance().getCashierId();
    }
}
