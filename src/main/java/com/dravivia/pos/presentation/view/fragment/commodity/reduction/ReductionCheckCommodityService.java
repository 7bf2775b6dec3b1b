/*
 * Checks whether adding a reduction delta to the commodity list stays within the authorised user's
 * remaining reduction; if not, it starts the ReductionAuthUserService flow. For a new user it
 * stores that user in ReductionAuthManager and re-runs the check once with prompting suppressed.
 * It restores the previous user if the new one still falls short.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import android.content.Context;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;

import java.util.List;

public class ReductionCheckCommodityService extends ReductionCheckBaseService {

    private List<CashierCommodityModel> commodities;

    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    /**
     * Rebuilds reductionAmountService from the commodities and the manager's user on every call.
     * Admins always pass. With 10 remaining, a delta of 8 returns true, while a delta of 15
     * returns false and opens the warning. The result is false while authorisation is pending.
     */
    public boolean checkReductionAllowed(final Context context, final double reductionDelta /*减免总额增量*/) {
        final ReductionAuthUser authUser = ReductionAuthManager.getInstance().getAuthUser(industryMode);
        reductionAmountService = ReductionAmountService.create(commodities, authUser);
        final double remaining = reductionAmountService.getRemainingReductionAmount();
        if (!reductionAmountService.isCurrentAdmin() && reductionDelta > remaining) {
            if (showToast) { // 执行过优惠授权
                return false;
            }
            requestAuthorization(context, reductionDelta);
            return false;
        }
        return true;
    }

    private void requestAuthorization(final Context context, final double delta) {
        ReductionAuthUserService service = new ReductionAuthUserService();
        service.setResultCallback(o -> showCancelToast(context, o));
        service.setUserCallback(new ICommonCallback() {
            @Override
            public void callback(Object o) {
                handleAuthUser((ReductionAuthUser) o);
            }

            public void handleAuthUser(ReductionAuthUser authUser) {
                if (authUser == null) {
                    ToastCommom.show(context, "授权失败");
                    return;
                }
                final ReductionAuthUser lastAuthUser = ReductionAuthManager.getInstance().getAuthUser(industryMode);
                ReductionAuthManager.getInstance().setAuthUser(industryMode, authUser);
                // Marks the nested check, so a second shortfall returns false instead of opening
                // another prompt. The flag is cleared afterwards either way.
                showToast = true;
                if (checkReductionAllowed(context, delta)) {
                    ToastCommom.show(context, "授权成功");
                } else {
                    ToastCommom.show(context, "员工最大优惠额度不足");
                    // Puts the previous user back, so a new user with too small a limit does not
                    // stay in effect.
                    ReductionAuthManager.getInstance().setAuthUser(industryMode, lastAuthUser);
                }
                showToast = false;
            }
        });
        // Relies on the reductionAmountService just built by checkReductionAllowed, which must
        // therefore have run first.
        service.showReductionWarning(context, MoneyCalculator.calculateReduction(reductionAmountService.getPriceEditDiscount(null), delta),
                reductionAmountService.getRemainingReduction());
    }

    private static void showCancelToast(Context context, Object o) {
        ToastCommom.show(context, "取消授权");
    }
}
