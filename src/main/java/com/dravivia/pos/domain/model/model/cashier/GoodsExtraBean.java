/*
 * Serializable holder for an optional discount type, with a copy helper.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

public class GoodsExtraBean implements Serializable {
    private Integer discountType;

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    /**
     * Never returns null: a null source yields a new bean whose discountType is null.
     */
    public static GoodsExtraBean clone(GoodsExtraBean source) {
        GoodsExtraBean target = new GoodsExtraBean();
        if (source != null) {
            target.discountType = source.discountType;
        }
        return target;
    }
}
