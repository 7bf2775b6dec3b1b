/*
 * Checks whether a new unit price for one line is allowed. The price is tested first against the
 * line's fixed minimum price, then against the lowest price the current user's remaining allowance
 * permits. It follows the same flow as the quantity check: pass through passAuth, ask for another
 * authorising user on a shortfall, rerun with that user, and fail with a toast and rollback if the
 * rerun still falls short. Admins skip both checks, including the minimum price.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.enums.cashier.ReductionAuthResult;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;

public class ReductionMinPriceHandler extends ReductionCheckBaseService {

    private CashierCommodityModel commodity;

    public void setCommodity(CashierCommodityModel commodity) {
        this.commodity = commodity;
    }

    public void reduceWithMinPrice(Context context, double price, double number, int numberOfReducers, ICommonCallback callback) {
        if (context == null || callback == null) {
            throw new RuntimeException("params can not be null");
        }

        Resources resources = context.getResources();

        if (reductionAmountService == null) {
            passAuth(context, callback);
            return;
        }

        boolean isCurrentAdmin = reductionAmountService.isCurrentAdmin();
        if (isCurrentAdmin) {
            passAuth(context, callback);
            return;
        }

        if (price < SafeUtil.toDouble(commodity.getMinimumPrice())) {
            ToastCommom.show(context, resources.getString(R.string.cashier_text_edit_commodity_price_less_than_min_price_warning_v2_hint, FormatUtils.formatPrice(SafeUtil.toDouble(commodity.getMinimumPrice()))));
            callback.callback(ReductionAuthResult.CANCEL);
            return;
        }

        // This holds the lowest allowed unit price. For example, original 10.00, remaining 12.00,
        // number 3 and 2 reducers give 8.00, so a price of 8.00 passes and 7.50 does not.
        double currentTotalReductionAmount = reductionAmountService.getCommodityReductionAmount(commodity, price, number,numberOfReducers);//权限内允许的最低单价

        if (price >= currentTotalReductionAmount) {
            passAuth(context, callback);
            return;
        }

        // This flag is set only on the rerun after a new user was applied. A second shortfall
        // fails with a toast and rolls the user back rather than opening another dialog.
        if (showToast) {
            showToast = false;
            callback.callback(ReductionAuthResult.FAIL);
            ToastCommom.show(context, "员工最大优惠额度不足");
            rollbackAuthUser();
            return;
        }

        // The warning compares the total reduction asked for with the current user's limit,
        // counting this line at its new quantity.
        double reductionAmount = MoneyCalculator.multiply(commodity.getCommodityOrignalSalesPrice() - price, number);
        double remainingReductionAmount = reductionAmountService.getMaxReduction(commodity, price, number);

        ReductionAuthUserService authUserService = new ReductionAuthUserService();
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
                // If no user was chosen, the result is FAIL. Otherwise the user is applied and the
                // price check reruns with the same arguments.
                if (o == null) {
                    callback.callback(ReductionAuthResult.FAIL);
                    return;
                }

                applyAuthUser(o);
                showToast = true;
                reduceWithMinPrice(context, price, number,numberOfReducers,  callback);
            }
        });

        authUserService.showReductionWarning(context, reductionAmount, remainingReductionAmount);

    }

}
