/*
 * Sends and verifies mobile check codes through the account presenter, reporting to a subclass by
 * overridable hooks that are empty here. Each call runs onRequestStart, builds a new presenter
 * with an anonymous view for that one request, and sends it. On reply the view calls onRequestEnd,
 * then onSuccess or onFailure with the server's code and message.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.common.serviceprovider.ChannelProvider;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.RequestCheckCodeParam;
import com.dravivia.pos.main.App;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;

public class VerificationCodeHandler {

    private static final String TAG = "VerificationCodeHandler";

    // 初始状态
    public static final int STATE_IDLE = 0;

    // 完成状态
    public static final int STATE_DONE = 1;

    // 失败状态
    public static final int STATE_FAILED = -1;

    /**
     * Called after onRequestEnd when either request succeeds; the result body is only logged.
     */
    protected void onSuccess() {
    }

    protected void onFailure(int code, String errMsg) {
    }

    protected void onRequestStart() {
    }

    protected void onRequestEnd() {
    }


    /**
     * The type is passed through unchanged, and the device model field carries the app's channel
     * name from ChannelProvider.
     */
    public void sendCheckCode(String mobile, int type) {
        onRequestStart();

        AccountRepository repository = RepositoryManagerImpl.getInstance().getAccountRepository();
        AccountPresenter presenter = new AccountPresenterImpl(repository, new AccountPresenter.RequestMobileCheckCodeView() {
            @Override
            public void requestMobileCheckCodeSuccess(BaseModel result) {
                onRequestEnd();
                Logger.t(TAG).d("发送验证码 ... 成功...model = " + result);

                onSuccess();
            }

            @Override
            public void requestMobileCheckCodeFail(int code, String errMsg) {
                onRequestEnd();
                Logger.t(TAG).d("发送验证码 ... 失败... errCode = " + code + " errMsg = " + errMsg);

                onFailure(code, errMsg);
            }
        });

        RequestCheckCodeParam param = new RequestCheckCodeParam();
        param.setMobile(mobile);
        param.setType(type);
        param.setDeviceModel(ChannelProvider.withChannelName(App.getAppContext()));

        presenter.requestMobileCheckCode(param);
    }

    /**
     * Mobile number and code go straight to the presenter with no parameter object and no checks
     * in this method.
     */
    public void verifyCheckCode(String mobile, String checkCode) {
        onRequestStart();

        AccountRepository repository = RepositoryManagerImpl.getInstance().getAccountRepository();
        AccountPresenter presenter = new AccountPresenterImpl( repository, new AccountPresenter.VerificationMobileCheckCodeView() {

            @Override
            public void verificationMobileCheckCodeSuccess(BaseModel result) {
                onRequestEnd();
                Logger.t(TAG).d("校验验证码 ... 成功...model = " + result);

                onSuccess();
            }

            @Override
            public void verificationMobileCheckCodeFail(int code, String errMsg) {
                onRequestEnd();
                Logger.t(TAG).d("校验验证码 ... 失败... errCode = " + code + " errMsg = " + errMsg);

                onFailure(code, errMsg);
            }
        });

        presenter.verificationMobileCheckCode(mobile, checkCode);
    }
}
