/*
 * Static helpers that put commodities into a cashier bill list that the caller owns and that these
 * methods change in place. addCommodityToCart either adds the quantity to a matching line already
 * in the list or appends the item as a new line, and returns that line's position and model. Among
 * matching lines, one bound to a times card is preferred when the card has enough uses left;
 * otherwise the first line without a card is used. loadPickedCommodities rebuilds the bill and its
 * extras list from the items of a picked-up order, then sets notes, charging names, serial numbers
 * and prices.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.service;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardSurplusTimesResult;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * <功能描述> 商品清单添加商品service
 */

public class CommodityBillAddGoodsService {

    /**
     * Position reported when nothing was added or merged.
     */
    public static final int INVALID_POSITION = -1;
    private static final String TAG = "CommodityBillAddGoodsService";

    /**
     * @param cashierCommodityModels 商品清单（购物车）
     * @param cashierCommodityModel  选择的商品信息
     * @return 添加结果（加入到清单成功的商品position ， 添加的商品信息）
     */
    public static AddGoodsResult addCommodityToCart(Context context, List<CashierCommodityModel> cashierCommodityModels,
                                                    CashierCommodityModel cashierCommodityModel) {

        // Returned unchanged on null input and when the quantity limit stops a merge; the list is
        // then left untouched.
        AddGoodsResult result = AddGoodsResult.of(INVALID_POSITION, null);

        if (context == null || cashierCommodityModel == null) {
            return result;
        }

        Resources resources = context.getResources();

        int addPo = INVALID_POSITION;
        CashierCommodityModel addBean = null;


        // Candidate lines for merging: entries with the same commodity id, as selected by
        // filterNonPriceEdit.
        List<CashierCommodityModel> goodsExitedList = CashierCommodityListHelper.filterNonPriceEdit(cashierCommodityModels, cashierCommodityModel.getCommodityId());

        // A quantity of 0 counts as 1. For example, a model with number 0 adds 1, and a model with
        // number 0.35 adds 0.35.
        double addNumber = (cashierCommodityModel.getCommodityNumber() == 0) ? 1 : cashierCommodityModel.getCommodityNumber();


        MLog.d(TAG, "添加商品到购物车清单列表 : add : addNumber : " + addNumber);

        // 存在以往数据
        if (CollectionUtil.isNotEmpty(goodsExitedList)) {

            for (CashierCommodityModel model : goodsExitedList) {

                // 只检查已绑定计次卡的数据
                if (model.getTimesCardId() == null) continue;

                // Each call also runs resetTimesCardBinding on the item being added, once for
                // every card-bound candidate checked.
                boolean canMerge = canMergeWithTimesCard(model, cashierCommodityModel, addNumber);

                MLog.d("TimesCard", "checkGoodsCanMergeNumberWithTimesCardUseStatus : " + canMerge);

                if (canMerge) {
                    addBean = model;
                    break;
                }
            }

            // 在原来的基础上更新
            if (addBean == null) {

                // Fallback to the first line without a card. If every candidate has a card and
                // none can take the quantity, addBean stays null and the item is appended as a new
                // line.
                for (CashierCommodityModel model : goodsExitedList) {
                    if (model.getTimesCardId() == null) {
                        addBean = model;
                        break;
                    }
                }
            }
        }

        /* 商品类型--添加商品到清单 */
        if (cashierCommodityModel.getCommodityType() == 1
                || cashierCommodityModel.getCommodityType() == 3
                || cashierCommodityModel.getCommodityType() == 4) { // 直接添加

            // Types 1, 3 and 4 set the appended line's number to addNumber. The type 2 branch
            // below does not, so a weighed item with number 0 is appended with 0 but adds 1 when
            // merged.
            if (addBean == null) { // 清单中不存在以往数据
                cashierCommodityModel.setCommodityNumber(addNumber);
                cashierCommodityModels.add(cashierCommodityModel);

                addBean = cashierCommodityModel;
                addPo = cashierCommodityModels.size() - 1;

                // Serial numbers are 1-based: appending to a list of 3 gives index 3 and serial 4.
                cashierCommodityModel.setSerialNumber(addPo + 1);

            } else { // 直接更新
                // 是否超出数量限制
                if (CommodityBillHandler.isNumberLimitReached(addBean)) {
                    // The limit is checked on the existing line before adding; when it is reached,
                    // a toast is shown and the default result is returned.
                    ToastCommom.ToastShow(context, resources.getString(R.string.text_commodity_number_out_of_max));
                    return result;
                }
                // The quantities are summed through MoneyCalculator, so a line of 2 plus 1 becomes
                // 3.
                addBean.setCommodityNumber(MoneyCalculator.add(addBean.getCommodityNumber(), addNumber));
                // The merged line keeps its place, and its index is looked up in the list.
                addPo = cashierCommodityModels.indexOf(addBean);
            }

        } else if (cashierCommodityModel.getCommodityType() == 2) { // 称重商品

            if (addBean == null) { // 清单中不存在以往数据

                cashierCommodityModels.add(cashierCommodityModel);

                addBean = cashierCommodityModel;
                addPo = cashierCommodityModels.size() - 1;

                cashierCommodityModel.setSerialNumber(addPo + 1);

            } else { // 直接更新
                // 是否超出数量限制
                if (CommodityBillHandler.isNumberLimitReached(addBean)) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.text_commodity_number_out_of_max));
                    return result;
                }
                addBean.setCommodityNumber(MoneyCalculator.add(addBean.getCommodityNumber(), addNumber));
                addPo = cashierCommodityModels.indexOf(addBean);
            }

        }
        Logger.d("添加商品到清单 ### mCashierCommodityModels size = " + cashierCommodityModels.size());
        Logger.d("smoothScrollToPosition = " + addPo);

        // For types other than 1 to 4, nothing is added and addPo stays -1. The result then holds
        // the matched existing line if there is one, otherwise the passed model.
        if (addBean == null) {
            return AddGoodsResult.of(addPo, cashierCommodityModel);
        } else {
            return AddGoodsResult.of(addPo, addBean);
        }
    }

    /**
     * 判断清单中已绑定计次卡的商品能否与要添加的商品合并数量
     * @param cashierCommodityModel  清单中已有的商品
     * @param cashierCommodityModel1 要添加的商品
     * @param addNumber              添加数量
     * @return 添加数量未超出计次卡剩余可用次数时为 TRUE
     **/
    private static boolean canMergeWithTimesCard(CashierCommodityModel cashierCommodityModel, CashierCommodityModel cashierCommodityModel1, double addNumber) {
        // Returns true when the existing line has no card id or no remaining-uses result is found.
        // Otherwise, with 2 uses left, adding 3 gives false and adding 2 gives true.
        if (cashierCommodityModel == null || cashierCommodityModel1 == null)
            return false;

        TimesCardCommon.resetTimesCardBinding(cashierCommodityModel1);

        if (cashierCommodityModel.getTimesCardId() != null) {
            TimesCardSurplusTimesResult timesCardSurplusTimesResult = TimesCardCommon.getSurplusTimes(cashierCommodityModel.getTimesCardId());
            MLog.d("TimesCard", "getTimesCardCurrentSurplusCanUseTimes : " + timesCardSurplusTimesResult);

            if (timesCardSurplusTimesResult != null) {
                // The maximum remaining uses are read as an int through SafeUtil.toInt before the
                // comparison.
                double surplusCanUesTime = SafeUtil.toInt(timesCardSurplusTimesResult.getMaxSurplusCanUseTime());

                if (addNumber > surplusCanUesTime) return false;
            }
        }

        return true;
    }

    /**
     * The commodities and extras lists must be non-null, since their size is read and they are
     * cleared. A null models list returns before anything changes.
     */
    public static void loadPickedCommodities(List<CashierCommodityModel> commodities, List<CashierCommodityModel> extras, List<CashierCommodityModel> models) {
        if (models == null) {
            return;
        }

        Logger.d("添加取单商品集合到清单 ### models = " + models);

        // A bill that already holds items is left as it is and only a toast is shown. Past this
        // point commodities is empty, so clear() empties extras.
        if (commodities.size() > 0) {
            ToastCommom.ToastShow("清单中有待处理商品");
            return;
        }
        commodities.clear();
        extras.clear();
        List<CashierCommodityModel> cloneModels = CashierCommodityModel.clones(models);
        for (CashierCommodityModel model : cloneModels) {
            // Only items with update type 1 are kept: extra type 1 goes to the bill and extra type
            // 2 to extras. Every other combination is dropped.
            if (model.getCommodityExtraType() == 1
                    && model.getUpdateType() == 1) { // 取单的商品
                commodities.add(model);
            } else if (model.getCommodityExtraType() == 2
                    && model.getUpdateType() == 1) { // 取单的搭配商品
                extras.add(model);
            }
        }

        /* 备注信息处理 */
        for (CashierCommodityModel model : commodities) {
            // hasExtra is true when the item has any tastes, a remark, or charging relation items.
            if (CollectionUtil.isEmpty(model.getTastes())
                    && TextUtils.isEmpty(model.getReMark())
                    && CollectionUtil.isEmpty(model.getChargingRelationItems())) {
                model.setHasExtra(false);
            } else {
                model.setHasExtra(true);
            }
            if (CollectionUtil.isEmpty(model.getChargingRelationItems())) continue;
            // Charging names are looked up against extras, which is why the sorting loop above
            // must fill extras first.
            model.setChargingRaltionInfo(
                    ChargingCommodityHelper.buildChargingNames(model.getChargingRelationItems(), extras)
            );
        }

        /* 处理序号及价格 */
        for (int i = 0; i < commodities.size(); i++) {
            CashierCommodityModel model = commodities.get(i);
            if (model == null) {
                continue;
            }
            // Serial numbers follow list order from 1, and a null entry still uses up its index.
            model.setSerialNumber(i + 1);

            // For each line, applyCommodityPrice runs first and updateDiscountAmount runs after
            // it.
            CommodityBillHandler.applyCommodityPrice(model);
            CommodityBillHandler.updateDiscountAmount(model);
        }

    }

    /**
     * Lombok supplies equals and hashCode, a no-argument constructor, the static factory
     * of(addPosition, data), and getters and setters on both fields.
     */
    @EqualsAndHashCode
    @NoArgsConstructor
    @AllArgsConstructor(staticName = "of")
    public static class AddGoodsResult {
        @Getter @Setter
        private int addPosition;
        @Getter @Setter
        private CashierCommodityModel data;

        @Override
        public String toString() {
            return "CommodityBillAddGoodsService.AddRedultBean(addPosition=" + getAddPosition() + ", data=" + getData() + ")";
        }
    }
}
