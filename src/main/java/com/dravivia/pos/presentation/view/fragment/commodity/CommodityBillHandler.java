/*
 * Works out the selling price, discount amount and discount type of cashier lines, and keeps
 * add-on lines in a bill list in step with their relations. The price step chooses between the
 * edited price, the member-and-activity price, the member price and the activity price, based on
 * the login state in MemberCache. The discount amount is then derived from the original price
 * minus that selling price, so callers run applyCommodityPrice before updateDiscountAmount, as
 * applyCommodityPrices, applyMemberLogin and addMaterialCommodities do. All methods are static and
 * change the passed models in place. addMaterialCommodities first drops lines matching the given
 * relations, then appends new add-on lines stamped with the markers that removeRelatedCommodities
 * matches on later.
 */
package com.dravivia.pos.presentation.view.fragment.commodity;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.Commodity;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsAfterMemberLoginModel;
import com.dravivia.pos.domain.model.model.cashier.GoodsExtraBean;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.UniqueIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommodityBillHandler {

    private static final String TAG = "CommodifyBillCommonHandl" +
            "er";

    /**
     * 应用商品最终单价、修改价格后的单价
     *
     * @param cashierCommodityModel
     */
    public static void applyCommodityPrice(CashierCommodityModel cashierCommodityModel) {
        // An edited price wins over every member and activity rule, and the stored sales price is
        // kept as it is.
        if (cashierCommodityModel.isPriceEdit()) {
            // 如果已经修改价格了, 则支付金额 = 修改后的单价
            cashierCommodityModel.setCommoditySalesPrice(cashierCommodityModel.getCommoditySalesPrice());
        } else {
            // Login state is read from the shared MemberCache, so the same item can get a
            // different price before and after a member logs in.
            if (MemberCache.getInstance().isLogin()) {
                // 会员登录的状况
                if (cashierCommodityModel.getActivityId() > 0 && cashierCommodityModel.getFold() > 0) {
                    // 会员+活动
                    cashierCommodityModel.setCommoditySalesPrice(CashierCommodityListHelper.getFinalPrice(cashierCommodityModel));
                } else {
                    // 会员无活动
                    cashierCommodityModel.setCommoditySalesPrice(CashierCommodityListHelper.getMemberSalesPrice(cashierCommodityModel));
                }
            } else {
                // 未登录
                cashierCommodityModel.setCommoditySalesPrice(CashierCommodityListHelper.getActivityPrice(cashierCommodityModel));
            }
        }
    }

    /**
     * For each item the price is applied before the discount amount, because updateDiscountAmount
     * reads the selling price. A null or empty list is left alone.
     */
    public static void applyCommodityPrices(List<CashierCommodityModel> commodityModels) {
        if (CollectionUtil.isEmpty(commodityModels)) return;

        for (CashierCommodityModel it : commodityModels) {
            applyCommodityPrice(it);
            updateDiscountAmount(it);
            updateDiscountType(it);
        }
    }

    /**
     * Stores a discount type code in GoodsExtraBean, following the same branches as
     * applyCommodityPrice. The code is 3 for an edited price, 1 or 2 for the member and activity
     * cases, and null when no branch sets one. A null item returns without change.
     */
    public static void updateDiscountType(CashierCommodityModel it) {
        if (it == null) return;
        Integer discountType = null;

        if (it.isPriceEdit()) {
            discountType = 3;
        } else {
            // 非改价
            if (MemberCache.getInstance().isLogin()) {
                // 会员登录的状况
                double memberSalesPrice = CashierCommodityListHelper.getMemberSalesPrice(it);
                if (it.getActivityId() > 0 && it.getFold() > 0) {
                    // 会员+活动
                    if (it.getFoldUpFold() == 1) {
                        // 叠加会员折扣
                        discountType = 1;
                    } else {
                        // 不叠加会员折扣

                        // 最终单价的判断
                        double activityPrice = CashierCommodityListHelper.getActivityPrice(it);
                        // Without stacking, the lower of the member price and the activity price
                        // decides. For example, a member price of 9.00 against an activity price
                        // of 8.00 gives 1, 7.50 against 8.00 gives 2, and a tie falls through to
                        // 1.
                        if (memberSalesPrice > activityPrice) {
                            discountType = 1;
                        } else if (memberSalesPrice < activityPrice) {
                            discountType = 2;
                        } else {
                            discountType = 1;
                        }
                    }
                } else {
                    // 会员无活动
                    if (memberSalesPrice != it.getCommodityOrignalSalesPrice()) {
                        // This is set only when the member price differs from the original price;
                        // an equal price leaves the type null.
                        discountType = 2;
                    }
                }
            } else {
                // 未登录的情况
                // 只判断活动折扣
                if (it.getActivityId() > 0 && it.getFold() > 0 && it.getFold() != 100) {
                    // Without a member login, only an activity with a positive fold other than 100
                    // sets a type; otherwise the type stays null.
                    discountType = 1;
                }
            }

        }

        // The extra bean is created on demand so the type can be stored on any item. A null type
        // is still written, which clears any earlier value.
        GoodsExtraBean goodsExtraBean = it.getGoodsExtraBean();
        if (goodsExtraBean == null) {
            goodsExtraBean = new GoodsExtraBean();
            it.setGoodsExtraBean(goodsExtraBean);
        }
        // 设置折扣类型
        goodsExtraBean.setDiscountType(discountType);
        MLog.d(TAG, "设置商品的折扣类型 : " + it.getCommodityName() + " : " + it.getGoodsExtraBean().getDiscountType());
    }

    /**
     * 更新折扣金额
     *
     * @param cashierCommodityModel
     */
    public static void updateDiscountAmount(CashierCommodityModel cashierCommodityModel) {
        if (cashierCommodityModel == null) return;
        // Items with an edited price skip the times-card handling, so their typed price is never
        // zeroed or restored here.
        if (!cashierCommodityModel.isPriceEdit()) {
            // 非改价商品重新计算价格
            if (cashierCommodityModel.getTimesCardId() != null) {
                // 次卡支付时 记录正常支付的金额
                if (cashierCommodityModel.getUseTimesCardBeforePrice() == null) {
                    // The price before the card is saved only on the first call. Repeated calls
                    // while the card stays attached do not overwrite it with the zeroed price.
                    cashierCommodityModel.setUseTimesCardBeforePrice(cashierCommodityModel.getCommoditySalesPrice());
                }
                // 次卡 金额为0
                cashierCommodityModel.setCommoditySalesPrice(0.0d);
            } else {
                // 非次卡 恢复为支付价格
                Double useTimesCardBeforePrice = cashierCommodityModel.getUseTimesCardBeforePrice();
                // Once the card is removed, the saved price is put back and cleared, so a later
                // card use saves a fresh value.
                if (useTimesCardBeforePrice != null) {
                    cashierCommodityModel.setCommoditySalesPrice(useTimesCardBeforePrice);
                    cashierCommodityModel.setUseTimesCardBeforePrice(null);
                }
            }
        }

        // Discount amount is (original price − selling price) × quantity, passed to multiplyScaled
        // with 2 as the scale. For example, original 10.00, selling 8.50 and quantity 3 give 1.50
        // × 3 = 4.50. With a times card the selling price is 0, so the whole original value counts
        // as discount.
        cashierCommodityModel.setDisscountAmount(
                MoneyCalculator.multiplyScaled(MoneyCalculator.subtract(cashierCommodityModel.getCommodityOrignalSalesPrice(), cashierCommodityModel.getCommoditySalesPrice()), cashierCommodityModel.getCommodityNumber(), 2)
        );
    }

    /**
     * 登录后更新商品信息
     *
     * @param cashierCommodityModel
     * @param memberLoginModel
     */
    public static void applyMemberLogin(CashierCommodityModel cashierCommodityModel, CheckGoodsAfterMemberLoginModel memberLoginModel) {
        if (cashierCommodityModel == null) return;
        // Items with an edited price keep their price and discount unchanged when a member logs
        // in.
        if (!cashierCommodityModel.isPriceEdit()) {
            // With no member discount the fold defaults to 100.0, and with no member price the
            // member price falls back to the original price, so the later price step always has
            // values to work from.
            cashierCommodityModel.setMemberFold(memberLoginModel.getMemberDiscount() == null ? 100.0d : memberLoginModel.getMemberDiscount().doubleValue());
            cashierCommodityModel.setMemberPrice(memberLoginModel.getMemberPrice() == null ? cashierCommodityModel.getCommodityOrignalSalesPrice() : memberLoginModel.getMemberPrice().doubleValue());
            // 有会员价用会员价(2)，否则有会员折扣用会员折扣(1)，都没有则按原价(0)
            cashierCommodityModel.setUseMemberFoldOrPriceStatus(memberLoginModel.getMemberPrice() != null ? 2 : memberLoginModel.getMemberDiscount() != null ? 1 : 0);

            // 应用商品最终价
            CommodityBillHandler.applyCommodityPrice(cashierCommodityModel);

            // 重新计算折扣金额
            CommodityBillHandler.updateDiscountAmount(cashierCommodityModel);

        }
    }

    /**
     * 转化为普通商品列表
     *
     * @param models
     */
    public static List<Commodity> toCommodityList(List<CashierCommodityModel> models) {
        // A new list is returned even for null or empty input, so callers never receive null.
        List<Commodity> commodities = new ArrayList<>();
        if (CollectionUtil.isEmpty(models)) return commodities;

        for (CashierCommodityModel it : models) {
            Commodity commodity = new Commodity();
            commodity.setName(it.getCommodityName());
            commodity.setPrice(it.getCommoditySalesPrice());
            commodity.setCount(it.getCommodityNumber());
            // The line total comes from CashierCommodityListHelper.getSalesTotal, not from price ×
            // count computed here.
            commodity.setTotalPrice(CashierCommodityListHelper.getSalesTotal(it));
            // Type 2 is carried over; every other commodity type is reported as 1.
            commodity.setType(it.getCommodityType() == 2 ? 2 : 1);
            commodity.setImageUrl(it.getCommodityImageUrl());

            commodities.add(commodity);
        }

        return commodities;
    }

    /**
     * 判断数量是否达到上限
     *
     * @param item
     * @return
     */
    public static boolean isNumberLimitReached(CashierCommodityModel item) {
        // True when the quantity has reached the cap, so a caller can block further increases.
        // Null gives false.
        if (item == null) return false;

        // Only types 1 and 2 have a cap. Type 1 stops at 99999, type 2 allows three decimals up to
        // 99999.999, and any other type returns false.
        int commodityType = item.getCommodityType();
        double commodityNumber = item.getCommodityNumber();
        if (commodityType == 1) {
            return commodityNumber >= 99999.0;
        }
        // 重量类型 达到上限
        else if (commodityType == 2) {
            return commodityNumber >= 99999.999;
        }

        return false;
    }

    /**
     * 移除相关联的商品
     *
     * @param commodityList
     * @param relations
     */
    public static void removeRelatedCommodities(List<CashierCommodityModel> commodityList, List<ChargingRelationItem> relations) {
        // 移除已有的相关加料商品
        if (!CollectionUtil.isEmpty(relations) && !CollectionUtil.isEmpty(commodityList)) {
            // Each relation is matched against the whole list. Removals go through the iterator so
            // the list can shrink safely during the scan.
            for (ChargingRelationItem relation : relations) {
                long commodityId = relation.getCommodityId();
                double commodityNumber = relation.getCommodityNumber();

                // The map is rebuilt for each relation, so the fallback match removes at most one
                // line per commodity id for each relation, not one per call.
                Map<Long, Object> removedCommodityIdMap = new HashMap<>();

                Iterator<CashierCommodityModel> iterator = commodityList.iterator();
                while (iterator.hasNext()) {
                    CashierCommodityModel cashierCommodityModel = iterator.next();
                    // A result of 1 removes the line at once. A result of -1 lets the fallback
                    // below compare commodity id, quantity and the add-on markers. Any other
                    // result keeps the line.
                    int matchResult = CashierCommodityModel.matchRelationWithLocalId(cashierCommodityModel, relation);
                    if (matchResult == 1) {
                        iterator.remove();
                        continue;
                    }

                    // 未能按本地id匹配时, 按商品id、数量及加料类型匹配, 每个商品id只移除一次
                    if (matchResult == -1 && commodityId == SafeUtil.toLong(cashierCommodityModel.getCommodityId())
                            && commodityNumber == cashierCommodityModel.getCommodityNumber()
                            && cashierCommodityModel.getCommodityExtraType() == 2
                            && cashierCommodityModel.getUpdateType() == 1
                            && !removedCommodityIdMap.containsKey(SafeUtil.toLong(cashierCommodityModel.getCommodityId()))) {
                        // Only the key matters here. Recording the id stops a second identical
                        // add-on line from being removed for the same relation.
                        removedCommodityIdMap.put(SafeUtil.toLong(cashierCommodityModel.getCommodityId()), null);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 添加加料商品到列表
     *
     * @param commodityList
     * @param items
     */
    public static void addMaterialCommodities(List<CashierCommodityModel> commodityList, List<CashierCommodityModel> items, List<ChargingRelationItem> relations) {
        // 移除相关联的商品
        removeRelatedCommodities(commodityList, relations);

        Logger.d("加料商品添加到列表 ### relationItems = " + relations);
        Logger.d("加料商品添加到列表 ### chargings = " + items);

        // Each added line gets a new add-material id from UniqueIdGenerator, which
        // ReductionAmountService compares to tell lines apart. Each line is then priced and
        // discounted like any other line before it is appended.
        if (!CollectionUtil.isEmpty(items)) {
            // 添加相关联的商品
            for (CashierCommodityModel cashierCommodity : items) {

                // 添加原材料总id
                cashierCommodity.setAddMaterialId(UniqueIdGenerator.getInstance().nextId());

                // 标记为加料商品
                cashierCommodity.setUpdateType(1);
                // Update type 1 and extra type 2 are exactly what the fallback match in
                // removeRelatedCommodities requires, so lines added here can be removed later even
                // when the local-id match returns -1.
                cashierCommodity.setCommodityExtraType(2);

                // 应用商品最终价
                CommodityBillHandler.applyCommodityPrice(cashierCommodity);

                // 更新折扣金额
                CommodityBillHandler.updateDiscountAmount(cashierCommodity);

                // 添加相关联的商品
                commodityList.add(cashierCommodity);
                Logger.d("加料商品添加到列表 ### item = " + cashierCommodity);
            }
        }
    }

}
