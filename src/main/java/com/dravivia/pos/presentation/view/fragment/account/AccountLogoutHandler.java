/*
 * Wraps the account presenter's logout request and forwards its outcome to an optional callback.
 * The constructor wires a presenter with this object as its view; logout sends the request, and
 * logoutSuccess or logoutFail later call onSuccess or onError if a callback is set, with failures
 * also toasting the server message.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;

public class AccountLogoutHandler implements AccountPresenter.LogoutView {

    private static final String TAG = "AccountLogoutHandler";

    private AccountPresenter presenter;
    /**
     * May stay null, in which case both outcomes are only logged, plus the failure toast.
     */
    private IRequestCallBack callBack;

    public AccountLogoutHandler() {
        AccountRepository repository = RepositoryManagerImpl.getInstance().getAccountRepository();
        presenter = new AccountPresenterImpl(repository, this);
    }

    public void logout() {
        presenter.logout();
    }

    @Override
    public void logoutSuccess(BaseModel baseModel) {
        Logger.t(TAG).d("账号登出接口提交成功...");
        if (callBack != null){
            callBack.onSuccess();
        }
    }

    @Override
    public void logoutFail(int errCode, String errMsg) {
        Logger.t(TAG).d("账号登出接口提交失败... errCode = " + errCode + " errMsg = " + errMsg);
        // The application context is used, so the toast does not depend on any screen.
        ToastCommom.ToastShow(App.getInstance().getApplicationContext(), errMsg);
        if (callBack != null){
            callBack.onError();
        }
    }
    //==============================================================================================
    public void setCallBack(IRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IRequestCallBack{
        void onSuccess();

        void onError();
    }

}
