/*
 * Works out how much price reduction the current authorising user may still grant across a cashier
 * list. From that it derives the highest quantity or the lowest unit price allowed for one line. A
 * proportion-type user's limit is the total original value minus total × maxReductionProportion /
 * 100; any other user has a fixed maximum amount. Reductions already made on other price-edited
 * lines are subtracted, with the result clamped at 0. setAuthUser and restoreAuthUser keep a
 * one-step history, and several getters replace a null or current-cashier user with the default
 * user as a side effect.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.domain.model.enums.cashier.ReductionTypeEnum;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.main.utils.MoneyCalculator;

import java.util.List;

public class ReductionAmountService {

    private static final String TAG = "ReductionAmountService";

    private List<CashierCommodityModel> commodities;

    private ReductionAuthUser authUser;

    /**
     * Holds the user that was in place before the last setAuthUser call. restoreAuthUser moves it
     * back and clears it.
     */
    private ReductionAuthUser lastAuthUser;

    public ReductionAuthUser getAuthUser() {
        return authUser;
    }

    public ReductionAuthUser getLastAuthUser() {
        return lastAuthUser;
    }

    public void setLastAuthUser(ReductionAuthUser lastAuthUser) {
        this.lastAuthUser = lastAuthUser;
    }

    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    public List<CashierCommodityModel> getCommodities() {
        return commodities;
    }

    public void setAuthUser(ReductionAuthUser authUser) {
        // Shifting the old user first is what lets restoreAuthUser undo exactly one change.
        // Calling setAuthUser twice loses the older user.
        this.lastAuthUser = this.authUser;
        this.authUser = authUser;

        MLog.d(TAG, "setAuthUser : lastAuthUser : " + lastAuthUser);
        MLog.d(TAG, "setAuthUser : authUser : " + authUser);

    }

    public void restoreAuthUser() {
        this.authUser = this.lastAuthUser;
        this.lastAuthUser = null;
    }

    public double getMaxReduction(CashierCommodityModel reductionCommodity,double price,double number) {
        // A null user or the current cashier is replaced by the default user and stored in the
        // field, so later calls also see the default user.
        if (authUser == null || ReductionAuthUser.isCurrentCashier(authUser)) {
            authUser = ReductionAuthUser.createDefault();
        }

        if (authUser.getReductionTypeEnum() == ReductionTypeEnum.PROPORTION) {

            CommodityListTotal calc = new CommodityListTotal();
            calc.setCommodities(commodities);

            // An empty list gives 0 here, even when a line to reduce is passed in.
            if (CollectionUtil.isEmpty(commodities)) {
                return 0;
            }

            double total = 0;

            for (CashierCommodityModel o : commodities) {
                // The line being reduced is skipped by add-material id and added back below at the
                // proposed quantity, so its stored quantity is replaced by number.
                if (reductionCommodity != null && ObjectUtil.equals(o.getAddMaterialId(), reductionCommodity.getAddMaterialId())) {
                    continue;
                }

                total += MoneyCalculator.multiply(o.getCommodityOrignalSalesPrice(), o.getCommodityNumber());
            }

            if (reductionCommodity != null) {
                double multiply = MoneyCalculator.multiply(reductionCommodity.getCommodityOrignalSalesPrice(), number);
                total += multiply;
            }

            // For example, a total of 200.00 with proportion 80 gives 200 − 160 = 40.00 that may
            // be reduced.
            double reductionAmount = MoneyCalculator.multiply(total, MoneyCalculator.divide(authUser.getMaxReductionProportion().doubleValue(), 100.0));
            double maxReduction = total - reductionAmount;

            return maxReduction;
        } else {
            return SafeUtil.toDouble(authUser.getMaxReductionAmount());
        }
    }

    /**
     * 剩余的优惠额
     */
    public double getRemainingReduction() {
        // Uses the same rule as getMaxReduction, but over the stored list as it stands, with no
        // line swapped for a proposed quantity.
        if (authUser == null || ReductionAuthUser.isCurrentCashier(authUser)) {
            authUser = ReductionAuthUser.createDefault();
        }

        if (authUser.getReductionTypeEnum() == ReductionTypeEnum.PROPORTION) {
            CommodityListTotal calc = new CommodityListTotal();
            calc.setCommodities(commodities);

            double total = calc.calculateTotal();
            double reductionAmount = MoneyCalculator.multiply(total, MoneyCalculator.divide(authUser.getMaxReductionProportion().doubleValue(), 100.0));
            double remainingReductionAmount = total - reductionAmount;

            return remainingReductionAmount;
        } else {
            return SafeUtil.toDouble(authUser.getMaxReductionAmount());
        }
    }

    /**
     * Unlike the other getters, this replaces only a null user; a current-cashier user is asked
     * isAdmin() as it is.
     */
    public boolean isCurrentAdmin() {
        if (authUser == null) {
            authUser = ReductionAuthUser.createDefault();
        }

        return authUser.isAdmin();
    }

    /**
     * Sums (original − selling price) × quantity over price-edited lines only, skipping lines
     * whose add-material id matches the excluded one. For example, one edited line going from
     * 10.00 to 8.00 at 2 units adds 4.00.
     */
    public double getPriceEditDiscount(CashierCommodityModel excludeCommodityItem) {
        double total = 0;

        if (CollectionUtil.isEmpty(commodities)) {
            return 0;
        }

        for (CashierCommodityModel o : commodities) {
            if (excludeCommodityItem != null && ObjectUtil.equals(o.getAddMaterialId(), excludeCommodityItem.getAddMaterialId())) {
                continue;
            }

            if (!o.isPriceEdit()) {
                continue;
            }

            total += MoneyCalculator.multiply(o.getCommodityOrignalSalesPrice() - o.getCommoditySalesPrice(), o.getCommodityNumber());
        }

        return total;
    }

    /**
     * 扣除其他改价商品的优惠后, 还能优惠多少
     *
     * @return
     */
    public double getRemainingReductionExcluding(CashierCommodityModel excludeCommodityItem) {
        double maxTotalReductionAmount = getRemainingReduction();//所有商品最高优惠额
        double priceEditReductionMaxTotal = getPriceEditDiscount(excludeCommodityItem);

        // Other edited lines may already use more than the limit; the result is then 0, never
        // negative.
        double multiply = maxTotalReductionAmount < priceEditReductionMaxTotal ? 0 : maxTotalReductionAmount - priceEditReductionMaxTotal;
        return multiply;
    }

    public double getRemainingReductionFor(CashierCommodityModel commodity, double price, double number) {
        // Unlike getRemainingReductionExcluding, this limit counts the given line at the proposed
        // quantity.
        double maxTotalReductionAmount = getMaxReduction(commodity, price, number);
        double priceEditReductionMaxTotal = getPriceEditDiscount(commodity);

        double multiply = maxTotalReductionAmount < priceEditReductionMaxTotal ? 0 : maxTotalReductionAmount - priceEditReductionMaxTotal;
        return multiply;
    }

    /**
     * 该商品在 某售价 下的最大数量
     *
     * @param commodity
     * @param number
     * @return null表示无最大数量
     */
    public Double getCommodityMaxNumber(CashierCommodityModel commodity, double price, double number) {
        // Null means no limit applies: the user is an admin, or the price equals the original
        // price, so nothing is reduced.
        boolean isCurrentAdmin = isCurrentAdmin();
        if (isCurrentAdmin) {
            return null;
        }

        if (commodity.getCommodityOrignalSalesPrice() == price) {
            return null;
        }

        double maxTotalReductionAmount = getRemainingReductionFor(commodity, price, number);//剩余可优惠额

        // Divides the remaining reduction by the reduction per unit, and the int cast drops the
        // fraction. For example, 40.00 remaining, original 10.00 and price 7.00 give 40 / 3 =
        // 13.33, so 13.
        double maxNumber = (int) (maxTotalReductionAmount / (commodity.getCommodityOrignalSalesPrice() - price));

        MLog.d(TAG, "getCommodityCanReductionMaxNumber : maxNumber : " + maxNumber);
        return maxNumber;
    }

    /**
     * Returns the lowest unit price the remaining allowance permits, not an amount. It computes
     * original − remaining / (number × reducers), or returns 0 when that would not be positive. An
     * admin gets 0, so any price passes a price >= result check. For example, original 10.00,
     * remaining 12.00, number 3 and 2 reducers give 12 / 6 = 2, so 8.00.
     */
    public double getCommodityReductionAmount(CashierCommodityModel commodity, double price, double number,int numberOfReducers) {
        boolean isCurrentAdmin = isCurrentAdmin();
        if (isCurrentAdmin) {
            return 0;
        }

        double reductionAmount = 0;

        // Zero reducers counts as one, so this factor never makes the divisor zero.
        int i = numberOfReducers == 0 ? 1 : numberOfReducers;

        double maxTotalReductionAmount = getRemainingReductionFor(commodity, price, number);//剩余可优惠额
        double commodityOrignalSalesPrice = commodity.getCommodityOrignalSalesPrice();
        double reduction = MoneyCalculator.divide(maxTotalReductionAmount,  MoneyCalculator.multiply(number, i));
        if (commodityOrignalSalesPrice > reduction) {
            reductionAmount = commodityOrignalSalesPrice - reduction;
        }

        MLog.d(TAG, "getCommodityCanReductionMaxNumber : reductionAmount : " + reductionAmount);
        return reductionAmount;
    }

    public double getRemainingReductionAmount() {
        // Null excludes no line, so the result is the whole list's limit minus all edited-line
        // reductions.
        return getRemainingReductionExcluding((CashierCommodityModel) null);
    }

    /**
     * Because setAuthUser is used, a new service starts with lastAuthUser null after the shift.
     */
    public static ReductionAmountService create(List<CashierCommodityModel> commodities, ReductionAuthUser authUser) {
        ReductionAmountService reductionAmountService = new ReductionAmountService();
        reductionAmountService.setCommodities(commodities);
        reductionAmountService.setAuthUser(authUser);
        return reductionAmountService;
    }
}
