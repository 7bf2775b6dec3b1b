/*
 * Exposes one read-only text value, bonusTime, with no parsing.
 */
package com.dravivia.pos.domain.model.model.member;

public class ShopMemberGrowthSettingModel {
    private String bonusTime;

    public String getBonusTime() {
        return bonusTime;
    }
}
