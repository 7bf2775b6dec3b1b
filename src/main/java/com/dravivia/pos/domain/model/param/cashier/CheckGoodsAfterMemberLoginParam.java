/*
 * Holds shop id, head-office id, a member flag, an optional boxed member level and a list of
 * commodity ids; makeParam fills that list from cart models and is the only code that sets it.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.ArrayList;
import java.util.List;

public class CheckGoodsAfterMemberLoginParam {
    private long hqId;
    private boolean member;
    private Long memberLevel;
    private long shopId;

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setMemberLevel(Long memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    private List<Long> commodityIds;

    /**
     * 填入待校验的商品 id
     */
    public void makeParam(CheckGoodsAfterMemberLoginParam param, List<CashierCommodityModel> commodities) {
        List<Long> ids = new ArrayList<>();
        if (commodities != null) {
            for (CashierCommodityModel commodity : commodities) {
                ids.add(SafeUtil.toLong(commodity.getCommodityId()));
            }
        }
        // Writes into the param argument, not this, so the receiver changes only when the caller
        // passes itself; null commodities give an empty id list and duplicate ids are kept.
        param.commodityIds = ids;
    }
}
