/*
 * Holds extra parameters for commodity editing; at present it only carries a reduction amount
 * service.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionAmountService;

/**
 * 商品编辑额外参数对象
 */
public class CommodityEditExtraParam {
    /**
     * Null until set, so the getter can return null.
     */
    private ReductionAmountService reductionAmountService; // 优惠金额服务接口

    public ReductionAmountService getReductionAmountService() {
        return reductionAmountService;
    }

    public void setReductionAmountService(ReductionAmountService reductionAmountService) {
        this.reductionAmountService = reductionAmountService;
    }
}
