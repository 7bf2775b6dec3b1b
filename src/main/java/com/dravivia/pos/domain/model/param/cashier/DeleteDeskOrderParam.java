/*
 * Carries a shop id, a boxed tabelId that may stay null, and a reason; reason has only a setter,
 * so nothing here reads it back.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class DeleteDeskOrderParam {
    private long shopId;
    private Long tabelId;
    private String reason;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public Long getTabelId() {
        return tabelId;
    }

    public void setTabelId(Long tabelId) {
        this.tabelId = tabelId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
