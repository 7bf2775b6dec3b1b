/*
 * Performs the server-side hand-over and, by default, logs the account out afterwards.
 * startHandOver sends the shop, user and machine numbers from SessionManager through a
 * CashierDeskPresenter that reports back to this class. On success it either runs
 * AccountLogoutHandler or finishes directly, and on failure it shows a toast and calls
 * onHandOverFail. Subclasses learn the outcome only through the two abstract hooks.
 */
package com.dravivia.pos.presentation.view.business.handover;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.HandOverLogOutParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.fragment.account.AccountLogoutHandler;

public abstract class HandOverManager implements CashierDeskPreseter.HandOverLogOutView {
    private static final String TAG = "HandOverManager";

    private Context context;
    private CashierDeskPreseter presenter;

    /**
     * Defaults to true and is read only when the success callback arrives.
     */
    private boolean logoutAfterSuccess = true;

    public HandOverManager(Context context) {
        this.context = context.getApplicationContext();
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    public void setLogoutAfterSuccess(boolean logoutAfterSuccess) {
        this.logoutAfterSuccess = logoutAfterSuccess;
    }

    public void startHandOver() {
        HandOverLogOutParam param = new HandOverLogOutParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());

        this.presenter.handOverLogOut(param);
    }

    @Override
    public void handOverLogOutSuccess(BaseModel result) {
        Logger.t(TAG).d("交接班操作 ... 成功... result = " + result);

        // With logout enabled, onHandOverFinished waits for the logout call to report back.
        if (logoutAfterSuccess) {
            logoutAccount();
        } else {
            onHandOverFinished();
        }
    }

    @Override
    public void handOverLogOutFail(int errCode, String errMsg) {
        Logger.t(TAG).d("交接班操作 ... 失败... errCode = " + errCode + " errMsg = " + errMsg);
        // This toast is shown before the subclass hook, which may show its own message.
        ToastCommom.ToastShow(this.context, errMsg);

        onHandOverFail(errCode, errMsg);
    }

    private void logoutAccount() {
        AccountLogoutHandler handler = new AccountLogoutHandler();
        handler.setCallBack(new AccountLogoutHandler.IRequestCallBack() {

            // Logout success and error are reported the same way, so a subclass cannot tell them
            // apart, and the hand-over counts as done either way.
            @Override
            public void onSuccess() {
                onHandOverFinished();
            }

            @Override
            public void onError() {
                onHandOverFinished();
            }
        });

        handler.logout();
    }

    protected abstract void onHandOverFail(int errCode, String errMsg);

    protected abstract void onHandOverFinished();
}
