/*
 * Read-only pair of hq_id and shop_id, both long and 0 when unset.
 */
package com.dravivia.pos.domain.model.model.account;

public class InvitationInfoModel {
    private long hq_id;
    private long shop_id;

    public long getHq_id() {
        return hq_id;
    }

    public long getShop_id() {
        return shop_id;
    }
}
