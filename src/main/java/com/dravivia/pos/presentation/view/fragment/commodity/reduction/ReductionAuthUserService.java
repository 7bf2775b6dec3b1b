/*
 * Runs the authorisation flow for a reduction above the current limit. A confirm dialog shows the
 * requested price against the maximum reduction, and a null dialog result opens a credential
 * dialog. The entered username and password are then sent to the authorised-user reduction query.
 * A valid first record becomes a ReductionAuthUser passed to userCallback, and a non-null confirm
 * result goes to resultCallback as null. Both callbacks must be set before showReductionWarning,
 * or that outcome is dropped.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.CommonTemplate;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.enums.cashier.ReductionTypeEnum;
import com.dravivia.pos.domain.model.model.cashier.AuthUserReductionInfoBean;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.domain.model.param.cashier.AuthUserReductionInfoParam;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.AuthCredentialDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;

import java.util.List;

public class ReductionAuthUserService {

    private static final String TAG = "ReductionAuthUserService";
    
    /**
     * Called with null when the confirm dialog returns a non-null result; the argument carries no
     * data.
     */
    private ICommonCallback resultCallback;
    /**
     * Called only from dispatchAuthUser, after a query returned a first record with status 1.
     */
    private ICommonCallback userCallback;

    public void setResultCallback(ICommonCallback callback) {
        resultCallback = callback;
    }

    public void setUserCallback(ICommonCallback callback) {
        userCallback = callback;
    }

    public void showReductionWarning(Context context, double price, double maxReduction) {
        final Resources resources = context.getResources();
        new CommonConfirmV5Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_common_dialog_title))
                .setContent(resources.getString(R.string.cashier_text_edit_commodity_price_more_than_max_reduction_amount_warning_hint,
                        FormatUtils.format(price), FormatUtils.format(maxReduction)))
                .setCancelText(resources.getString(R.string.cashier_text_common_dialog_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_common_dialog_ok))
                .setCancelableOnOutside(false)
                .setNotifyOnCancel(true)
                .setCallback((o) -> handleDialogResult(context, o))
                .build(context).show();
    }

    /**
     * A null result opens the credential dialog, and any other result is passed on as null.
     * context must be a BaseActivity, because it is cast unchecked here.
     */
    private void handleDialogResult(Context context, Object o) {
        if (o == null) {
            showAuthDialog((BaseActivity) context);
        } else {
            if (resultCallback != null) {
                resultCallback.callback(null);
            }
        }
    }

    private void showAuthDialog(final BaseActivity baseActivity) {
        final AuthCredentialDialog dialog = new AuthCredentialDialog(baseActivity);
        // The array holds the username at index 0 and the password at index 1. A null array is
        // ignored and the dialog stays as it is.
        dialog.setCallback((BaseDialog.OnResultCallback2<String[]>) credentials -> {
            if (credentials == null) return;
            requestAuthUser(baseActivity, dialog, credentials[0], credentials[1]);
        });
        dialog.show();
    }

    /**
     * Both response paths hide the loading indicator. The credential dialog is dismissed only in
     * onSuccess, so after a request error it stays open with a toast and the user can retry.
     */
    private void requestAuthUser(final BaseActivity baseActivity, final BaseDialog dialog, String name, String pwd) {
        final ActivityCaller activityCaller = ActivityCaller.create(baseActivity);
        activityCaller.showLoading();

        AuthUserReductionInfoParam param = new AuthUserReductionInfoParam();
        param.setUsername(name);
        param.setPassword(pwd);

        ApiServiceManager.getInstance().request(new IRequestCallback<List<AuthUserReductionInfoBean>>() {
            @Override
            public void onSuccess(List<AuthUserReductionInfoBean> beanList) {
                activityCaller.hideLoading();
                MLog.d(TAG, CommonTemplate.formatApiRequestSuccessMessage("用户优惠额度授权查询成功", beanList));

                // The dialog is dismissed before validation, so an empty list or a bad status
                // still closes it. Those cases go through onError, which hides loading again and
                // shows the toast.
                dialog.dismiss();
                if (CollectionUtil.isEmpty(beanList)) {
                    onError(1, "查询授权用户信息失败");
                } else {
                    // Only the first record is used. Its status must equal 1; any other status is
                    // reported as an account error and no user is dispatched.
                    final AuthUserReductionInfoBean bean = CollectionUtil.findFirstOne(beanList);
                    if (bean.getStatus() != 1) {
                        onError(1, "该账号状态异常，无法授权");
                        return;
                    }
                    dispatchAuthUser(bean);
                }
            }

            @Override
            public void onError(int code, String message) {
                activityCaller.hideLoading();
                ToastCommom.show(baseActivity, message);
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("用户优惠额度授权查询失败", code, message));
            }
        }).authUserReductionInfo(param);
    }

    /**
     * Copies the id, name and admin flag, then sets one limit by the derived type: a proportion
     * cap for PROPORTION or an amount cap for AMOUNT. For any other type the user is dispatched
     * with neither type nor limit set.
     */
    private void dispatchAuthUser(AuthUserReductionInfoBean bean) {
        ReductionAuthUser user = new ReductionAuthUser();
        user.setUserId(bean.getUser_id());
        user.setName(bean.getEmp_name());
        user.setAdmin(bean.isBoss());

        final ReductionTypeEnum reductionType = AuthUserReductionInfoBean.getReductionType(bean);
        if (reductionType == ReductionTypeEnum.PROPORTION) {
            user.setReductionTypeEnum(ReductionTypeEnum.PROPORTION);
            user.setMaxReductionProportion(bean.getMax_discount());
        } else if (reductionType == ReductionTypeEnum.AMOUNT) {
            user.setReductionTypeEnum(ReductionTypeEnum.AMOUNT);
            user.setMaxReductionAmount(bean.getMax_discount_price());
        }

        if (userCallback != null) userCallback.callback(user);
    }
}
