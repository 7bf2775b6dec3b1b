/*
 * Asks the server, through a CashierDeskPresenter, whether the reserve-amount switch is on, and
 * prompts for the amount when it is needed. checkReserveSwitch wires an anonymous view callback
 * into a new presenter and calls queryReserveSwitchStatus. The result then leads to a toast, to
 * showing ReserveAmountDialog, or to nothing.
 */
package com.dravivia.pos.presentation.view.business.account;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.cashier.ReserveAmountDialog;

/**
 * 账号主页面相关业务处理
 */
public class AccountMainBusinessHandler {
    private static final String TAG = "AccountMainBusinessHandler";

    @Deprecated
    public static void initAccountHandler(Context context) {
    }

    public static void checkReserveSwitch(final Context context) {
        final CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();

        new CashierDeskPresenter(repository, new CashierDeskPreseter.QueryReserveSwitchStatusView() {


            @Override
            public void queryReserveSwitchStatusSuccess(Integer result) {
                // A null result counts as a failure even though it arrives through the success
                // callback, so the user sees a fixed message rather than one from the server.
                if (result == null) {
                    Logger.t(TAG).d("查询备用金开关状态失败，result = " + result);
                    ToastCommom.ToastShow(context, "查询备用金开关状态失败");
                } else {
                    // Only the value 1 leads anywhere, and any other non-null status, such as 0,
                    // ends silently. With the switch on, the dialog opens only while
                    // ReserveAmountDialog reports no recorded amount, so a repeat call after entry
                    // shows nothing.
                    if (result == 1) {// 开
                        boolean reserveAmountSubmitStatus = ReserveAmountDialog.hasRecordedReserveAmount();
                        Logger.t(TAG).d("查询备用金开关状态，reserveAmountSubmitStatus = " + reserveAmountSubmitStatus);
                        if (!reserveAmountSubmitStatus) {// 未录入备用金
                            new ReserveAmountDialog(context).show();
                        }
                    }
                }
            }

            @Override
            public void queryReserveSwitchStatusFail(int errCode, String errMsg) {
                // On this path the toast shows the server-supplied errMsg as it is.
                Logger.t(TAG).d("查询备用金开关状态失败，errCode = " + errCode + " errMsg = " + errMsg);
                ToastCommom.ToastShow(context, errMsg);
            }
        }).queryReserveSwitchStatus();
    }
}
