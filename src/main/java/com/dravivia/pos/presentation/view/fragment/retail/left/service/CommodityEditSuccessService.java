/*
 * Applies an edited commodity back onto the cashier bill. The setters supply the shared bill and
 * commodity lists, the callback and the industry mode that onCommodityEdited reads, so they need
 * setting first. When a line with the same commodity id and add-material id exists, its fields are
 * overwritten in place. Any added quantity beyond the times card's remaining uses is split into a
 * new line, and the times card is rechecked. The result reaches onTimesCardChecked, which applies
 * the card, updates the discount and fires the callback. Otherwise the edit replaces or becomes a
 * line and is posted as a bill event.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.service;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardSurplusTimesResult;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityBillHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class CommodityEditSuccessService {
    private static final String TAG = "CommodityEditSuccessService";
    /**
     * Bill list handed to addMaterialCommodities and buildChargingNames when charging data is
     * rebuilt.
     */
    private List<CashierCommodityModel> billCommodities;
    /**
     * Lines searched by commodity id and add-material id; an old line is removed from it when the
     * edit carries an original local id that still matches one.
     */
    private List<CashierCommodityModel> commodityList;
    /**
     * May stay null; onTimesCardChecked skips notifying in that case.
     */
    private ICommonCallback commonCallback;
    /**
     * Passed along only when a split-off line is posted.
     */
    private IndustryMode industryMode;

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public void setCommodityList(List<CashierCommodityModel> list) {
        this.commodityList = list;
    }

    public void setBillCommodities(List<CashierCommodityModel> list) {
        this.billCommodities = list;
    }

    public void setCommonCallback(ICommonCallback iCommonCallback) {
        this.commonCallback = iCommonCallback;
    }

    /**
     * Has three outcomes: update a matching line in place, log and stop when lines share the
     * commodity id but none matches, or post the edited model as a bill event.
     */
    public void onCommodityEdited(Context context, CashierCommodityModel cashierCommodityModel) {
        CashierCommodityModel findByAddMaterialId;
        List<CashierCommodityModel> filterByCommodityId = CashierCommodityListHelper.filterByCommodityId(this.commodityList, cashierCommodityModel.getCommodityId());
        // Decides in every branch whether addMaterialCommodities is called before the charging
        // relation data is rebuilt.
        boolean isEditRelation = ChargingCommodityHelper.hasChargingMismatch(cashierCommodityModel);
        Logger.d("零售商品编辑后的数据 ### isEditRelation = " + isEditRelation);
        if (!CollectionUtil.isEmpty(filterByCommodityId)) {
            Iterator<CashierCommodityModel> it = filterByCommodityId.iterator();
            // Finds the first candidate whose non-empty add-material id equals the edited one; an
            // empty id never matches, and running out of candidates leaves the result null.
            while (true) {
                if (!it.hasNext()) {
                    findByAddMaterialId = null;
                    break;
                }
                findByAddMaterialId = it.next();
                String addMaterialId = findByAddMaterialId.getAddMaterialId();
                if (!TextUtil.isEmpty(addMaterialId) && addMaterialId.equals(cashierCommodityModel.getAddMaterialId())) {
                    break;
                }
            }
            if (findByAddMaterialId != null) {
                if (isEditRelation) {
                    // Receives the line's old relation items, so this has to run before they are
                    // overwritten a few lines below.
                    CommodityBillHandler.addMaterialCommodities(this.billCommodities, cashierCommodityModel.getChargings(), findByAddMaterialId.getChargingRelationItems());
                }
                // Quantity before the edit, kept because the next line overwrites it and the times
                // card split needs the difference.
                double commodityNumber = findByAddMaterialId.getCommodityNumber();
                findByAddMaterialId.setCommoditySalesPrice(cashierCommodityModel.getCommoditySalesPrice());
                findByAddMaterialId.setCommodityNumber(cashierCommodityModel.getCommodityNumber());
                findByAddMaterialId.setSalesmanId(cashierCommodityModel.getSalesmanId());
                findByAddMaterialId.setSalesman(cashierCommodityModel.getSalesman());
                findByAddMaterialId.setTastes(cashierCommodityModel.getTastes());
                findByAddMaterialId.setReMark(cashierCommodityModel.getReMark());
                findByAddMaterialId.setPriceEdit(cashierCommodityModel.isPriceEdit());
                findByAddMaterialId.setChargings(cashierCommodityModel.getChargings());
                findByAddMaterialId.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(cashierCommodityModel));
                // Built from the relation items just set on the previous line, so that order must
                // be kept.
                findByAddMaterialId.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(findByAddMaterialId.getChargingRelationItems(), this.billCommodities));
                // The line is marked as having extras when it has any taste, a non-empty remark or
                // any charging relation item.
                if (!CollectionUtil.isEmpty(findByAddMaterialId.getTastes()) || !TextUtils.isEmpty(findByAddMaterialId.getReMark()) || !CollectionUtil.isEmpty(findByAddMaterialId.getChargingRelationItems())) {
                    findByAddMaterialId.setHasExtra(true);
                } else {
                    findByAddMaterialId.setHasExtra(false);
                }
                // When the added quantity exceeds what the times card still covers, the excess goes to a separate bill line
                if (findByAddMaterialId.getTimesCardId() != null && cashierCommodityModel.getCommodityNumber() > commodityNumber) {
                    double addedNumber = cashierCommodityModel.getCommodityNumber() - commodityNumber;
                    TimesCardSurplusTimesResult surplusTimesResult = TimesCardCommon.querySurplusTimes(findByAddMaterialId.getTimesCardId());
                    if (surplusTimesResult != null) {
                        // Example: old quantity 2, edited to 5, so 3 were added; with 1 use left
                        // the line is capped at 3, and a clone of 2 goes at the original price.
                        // The remaining-use count is converted through toInt first.
                        double maxSurplusTimes = SafeUtil.toInt(surplusTimesResult.getMaxSurplusCanUseTime());
                        if (addedNumber > maxSurplusTimes) {
                            findByAddMaterialId.setCommodityNumber(commodityNumber + maxSurplusTimes);
                            // The clone copies the line, then loses the edited price, chargings
                            // and times card, so the excess is billed as a plain extra line
                            // through postCommodityBillEvent.
                            CashierCommodityModel clone = findByAddMaterialId.clone();
                            clone.setCommoditySalesPrice(clone.getCommodityOrignalSalesPrice());
                            clone.setCommodityNumber(addedNumber - maxSurplusTimes);
                            clone.setPriceEdit(false);
                            clone.setChargings(null);
                            clone.setChargingRaltionInfo(null);
                            clone.setChargingRelationItems(null);
                            TimesCardCommon.clearTimesCard(clone);
                            BaseCommodityBillFragment.postCommodityBillEvent(this.industryMode, clone);
                        }
                    }
                }
                // Effectively final copy so the lambda can capture the updated line.
                final CashierCommodityModel editedCommodity = findByAddMaterialId;
                // The third argument is true when the line has no times card yet; the actual card
                // update happens later, in onTimesCardChecked.
                TimesCardCommon.checkTimesCard(context, findByAddMaterialId, findByAddMaterialId.getTimesCardId() == null, timesCardModel -> onTimesCardChecked(editedCommodity, timesCardModel));
                return;
            }
            // Lines share the commodity id but none has the same add-material id, so nothing is
            // changed or posted.
            MLog.d(TAG, "修改商品异常...");
            return;
        }
        // No line has this commodity id, so an original local id, when present, is used to find
        // the line that the edit replaces.
        String originalCommodityLocalIdWithEditSpecs = cashierCommodityModel.getOriginalCommodityLocalIdWithEditSpecs();
        if (FormatUtils.isNotEmpty(originalCommodityLocalIdWithEditSpecs)) {
            findByAddMaterialId = CashierCommodityListHelper.findByAddMaterialId(this.commodityList, originalCommodityLocalIdWithEditSpecs);
        } else {
            findByAddMaterialId = null;
        }
        // No old line to replace: the charging data comes from the edited model alone.
        if (findByAddMaterialId == null) {
            if (isEditRelation) {
                CommodityBillHandler.addMaterialCommodities(this.billCommodities, cashierCommodityModel.getChargings(), cashierCommodityModel.getChargingRelationItems());
            }
            cashierCommodityModel.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(cashierCommodityModel));
            cashierCommodityModel.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(cashierCommodityModel.getChargingRelationItems(), this.billCommodities));
            if (!CollectionUtil.isEmpty(cashierCommodityModel.getTastes()) || !TextUtils.isEmpty(cashierCommodityModel.getReMark()) || !CollectionUtil.isEmpty(cashierCommodityModel.getChargingRelationItems())) {
                cashierCommodityModel.setHasExtra(true);
            } else {
                cashierCommodityModel.setHasExtra(false);
            }
        } else {
            if (isEditRelation) {
                // Uses the old line's relation items, read before the line is removed from the
                // list.
                CommodityBillHandler.addMaterialCommodities(this.billCommodities, cashierCommodityModel.getChargings(), findByAddMaterialId.getChargingRelationItems());
            }
            // The old line is dropped here, and the edited model posted below takes its place.
            this.commodityList.remove(findByAddMaterialId);
            cashierCommodityModel.setChargingRelationItems(CashierCommodityModel.makeChargingRelationData(cashierCommodityModel));
            cashierCommodityModel.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(cashierCommodityModel.getChargingRelationItems(), this.billCommodities));
            if (!CollectionUtil.isEmpty(cashierCommodityModel.getTastes()) || !TextUtils.isEmpty(cashierCommodityModel.getReMark()) || !CollectionUtil.isEmpty(cashierCommodityModel.getChargingRelationItems())) {
                cashierCommodityModel.setHasExtra(true);
            } else {
                cashierCommodityModel.setHasExtra(false);
            }
        }
        // Reached only by the two branches where no line shares the commodity id; the
        // matching-line branch has already returned.
        EventBus.getDefault().post(new CashierCommodityBillEvent(26, cashierCommodityModel));
    }

    /**
     * Runs when the times card check finishes, after the edited line was updated in place.
     * Applying the card comes before the discount recalculation, which then sees the card's
     * effect, and the callback gets null as its argument.
     */
    private void onTimesCardChecked(CashierCommodityModel cashierCommodityModel, TimesCardModel timesCardModel) {
        Logger.t(TAG).d("检查商品是否可以使用次卡... card = " + timesCardModel);
        TimesCardCommon.applyTimesCard(cashierCommodityModel, timesCardModel);
        CommodityBillHandler.updateDiscountAmount(cashierCommodityModel);
        ICommonCallback iCommonCallback = this.commonCallback;
        if (iCommonCallback != null) {
            iCommonCallback.callback(null);
        }
    }
}
