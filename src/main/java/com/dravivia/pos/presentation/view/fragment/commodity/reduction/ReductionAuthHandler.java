/*
 * Checks whether one line's quantity at a given price stays within the reduction allowance. If it
 * does not, it asks for another authorising user and repeats the check with that user. The limit
 * comes from ReductionAmountService.getCommodityMaxNumber and is shared across reducers. Results
 * go back through passAuth or through the callback with ReductionAuthResult values. The inherited
 * showToast flag marks the repeat after a new user was applied, so a second shortfall ends the
 * flow instead of opening the dialog again.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import android.content.Context;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.enums.cashier.ReductionAuthResult;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;

public class ReductionAuthHandler extends ReductionCheckBaseService {

    private CashierCommodityModel commodity;

    public void setCommodity(CashierCommodityModel commodity) {
        this.commodity = commodity;
    }

    public void reduceWithAuth(
            Context context,
            double price,
            double number,
            int numberOfReducers,
            ICommonCallback callback
    ) {
        // Both arguments are required; a null context or callback throws instead of reporting a
        // result.
        if (context == null || callback == null) {
            throw new RuntimeException("params can not be null");
        }

        context.getResources();

        // Without a service no limit applies, so the change passes.
        if (reductionAmountService == null) {
            passAuth(context, callback);
            return;
        }

        boolean isCurrentAdmin = reductionAmountService.isCurrentAdmin();
        if (isCurrentAdmin) {
            passAuth(context, callback);
            return;
        }

        Double maxTotalReductionAmount = reductionAmountService.getCommodityMaxNumber(commodity, price, number);//该商品在减价权限内的最高数量
        // Null here means an admin user or an unchanged price.
        if (maxTotalReductionAmount == null) {
            passAuth(context, callback);
            return;
        }

        double maxReductionAmount = maxTotalReductionAmount;
        // The allowed quantity is split among reducers. For example, a limit of 13 with 2 reducers
        // gives 6.5, so 6 passes and 7 does not. Zero reducers leaves the limit whole.
        if (numberOfReducers != 0) {
            maxReductionAmount = MoneyCalculator.divide(maxReductionAmount, numberOfReducers);
        }

        if (number <= maxReductionAmount) {
            passAuth(context, callback);
            return;
        }

        // This flag is set only on the rerun after a new user was applied. A shortfall then
        // reports FAIL, shows a toast and rolls the user back.
        if (showToast) {
            showToast = false;
            callback.callback(ReductionAuthResult.FAIL);
            ToastCommom.show(context, "员工最大优惠额度不足");
            rollbackAuthUser();
            return;
        }

        // The warning shows the reduction this change asks for, (original − price) × number,
        // against the current user's limit with the line at its new quantity.
        double reductionAmount = MoneyCalculator.multiply(commodity.getCommodityOrignalSalesPrice() - price, number);
        double remainingReductionAmount = reductionAmountService.getMaxReduction(commodity, price, number);

        ReductionAuthUserService authUserService = new ReductionAuthUserService();
        // Dismissing the authorisation reports CANCEL.
        authUserService.setResultCallback(o -> {
            callback.callback(ReductionAuthResult.CANCEL);
        });
        authUserService.setUserCallback(new ICommonCallback() {
            @Override
            public void callback(Object o) {
                ReductionAuthUser authUser = (ReductionAuthUser) o;
                handleUser(authUser);
            }

            public void handleUser(ReductionAuthUser o) {
                // If no user was chosen, the result is FAIL. Otherwise the new user is applied and
                // the whole check reruns with the same arguments, with showToast set so a second
                // shortfall ends the flow.
                if (o == null) {
                    callback.callback(ReductionAuthResult.FAIL);
                    return;
                }

                applyAuthUser(o);

                showToast = true;

                reduceWithAuth(context, price, number, numberOfReducers, callback);
            }
        });

        authUserService.showReductionWarning(context, reductionAmount, remainingReductionAmount);

    }

}
