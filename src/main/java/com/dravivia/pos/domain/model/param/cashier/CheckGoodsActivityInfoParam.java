/*
 * Callers set shop, head-office and member ids through setters, then call makeParam to rebuild the
 * commodity lines from cart models. CommodityResult defines the per-item answer and can only be
 * read: it has getters and a toString but no setters.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 清单商品促销活动校验参数
 */
public class CheckGoodsActivityInfoParam {
    private long shopId;
    private long hqId;
    // 会员登录时的会员及会员等级，未登录为 null
    private Long memberId;
    private Long memberLevel;
    /**
     * Starts as an empty list and is only cleared and refilled, never replaced, so it is never
     * null.
     */
    private List<CommodityParam> commodities = new ArrayList<>();

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setMemberLevel(Long memberLevel) {
        this.memberLevel = memberLevel;
    }

    /**
     * 填入待校验的清单商品（商品id、原价、数量）
     */
    public void makeParam(List<CashierCommodityModel> list) {
        // Clearing first makes each call replace the previous lines instead of appending; a null
        // list leaves commodities empty.
        commodities.clear();
        if (list == null) return;
        for (CashierCommodityModel model : list) {
            CommodityParam commodity = new CommodityParam();
            commodity.commodityId = SafeUtil.toLong(model.getCommodityId());
            // The original sales price is sent, not the current sales price, so discounts already
            // on the cart line do not feed into the check.
            commodity.price = model.getCommodityOrignalSalesPrice();
            commodity.count = model.getCommodityNumber();
            commodities.add(commodity);
        }
    }

    /**
     * Has no accessors; only the enclosing class writes these private fields, which Java permits
     * for nested classes.
     */
    public static class CommodityParam {
        private long commodityId;
        private double price;
        private double count;
    }

    /**
     * 商品参与的促销活动：活动id、名称、折扣(百分比)、是否与会员折扣叠加(1:叠加)
     */
    public static class CommodityResult {
        private long commodityId;
        private long activityId;
        private String activityName;
        private double fold;
        private int foldUpFold;

        public long getCommodityId() {
            return commodityId;
        }

        public long getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public double getFold() {
            return fold;
        }

        public int getFoldUpFold() {
            return foldUpFold;
        }

        @Override
        public String toString() {
            // Example output: CommodityResult{commodityId=5, activityId=2, activityName='A',
            // fold=90.0, foldUpFold=1}.
            return "CommodityResult{commodityId=" + commodityId + ", activityId=" + activityId + ", activityName='" + activityName
                    + "', fold=" + fold + ", foldUpFold=" + foldUpFold + '}';
        }
    }
}
