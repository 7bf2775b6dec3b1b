/*
 * Holds the state and outcome helpers shared by reduction checks. The industry mode keys the
 * authorised user in ReductionAuthManager, and an optional ReductionAmountService mirrors that
 * user. Subclasses report PASS through the callback helpers, apply a new user to both stores, or
 * roll both stores back.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import android.content.Context;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.domain.model.enums.cashier.ReductionAuthResult;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;

public class ReductionCheckBaseService {

    private static final String TAG = "ReductionCheckBaseService";

    protected IndustryMode industryMode;
    protected ReductionAmountService reductionAmountService;
    /**
     * When true, the pass helpers also show a toast; subclasses set it around a nested re-check.
     */
    protected boolean showToast;

    public void setIndustryMode(IndustryMode mode) {
        this.industryMode = mode;
    }

    public void setReductionAmountService(ReductionAmountService service) {
        this.reductionAmountService = service;
    }

    protected void passAuth(Context context, ICommonCallback callback) {
        callback.callback(ReductionAuthResult.PASS);
        if (showToast) ToastCommom.show(context, "授权成功");
    }

    /**
     * This still reports PASS and only the toast differs, so the caller goes on while the user is
     * told the staff limit was short.
     */
    protected void passWithStaffLimit(Context context, ICommonCallback callback) {
        callback.callback(ReductionAuthResult.PASS);
        if (showToast) ToastCommom.show(context, "员工最大优惠额度不足");
    }

    /**
     * Writes the manager first, and writes the amount service only if one has been set.
     */
    protected void applyAuthUser(ReductionAuthUser user) {
        ReductionAuthManager.getInstance().setAuthUser(industryMode, user);
        if (reductionAmountService != null) reductionAmountService.setAuthUser(user);
    }

    /**
     * Does nothing without an amount service. The service's last user is read before
     * restoreAuthUser runs and is copied into the manager only when non-null, so a missing
     * previous user leaves the manager unchanged. The logs record both stores before and after.
     */
    protected void rollbackAuthUser() {
        if (reductionAmountService == null) return;
        MLog.d(TAG, "rollbackAuthUser before =================》");
        MLog.d(TAG, "rollbackAuthUser : reductionAmountService : " + reductionAmountService.getAuthUser());
        MLog.d(TAG, "rollbackAuthUser : ReductionAuthManager : " + ReductionAuthManager.getInstance().getAuthUser(industryMode));

        final ReductionAuthUser lastAuthUser = reductionAmountService.getLastAuthUser();
        if (lastAuthUser != null)
            ReductionAuthManager.getInstance().setAuthUser(industryMode, lastAuthUser);
        reductionAmountService.restoreAuthUser();

        MLog.d(TAG, "rollbackAuthUser after =================》");
        MLog.d(TAG, "rollbackAuthUser : reductionAmountService : " + reductionAmountService.getAuthUser());
        MLog.d(TAG, "rollbackAuthUser : ReductionAuthManager : " + ReductionAuthManager.getInstance().getAuthUser(industryMode));
    }
}
