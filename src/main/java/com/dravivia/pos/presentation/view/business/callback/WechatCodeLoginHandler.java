/*
 * Wraps the WeChat QR-code login and account-binding requests behind callback hooks that a
 * subclass overrides. Each public request method builds a fresh AccountPresenterImpl around the
 * shared account repository, with an anonymous view that logs the outcome and forwards it to a
 * protected no-op hook. Successes go to a result-specific hook, and every failure goes to
 * onRequestFailed. Some requests bracket the call with onRequestStart and onRequestEnd.
 * onRequestEnd always runs before the result or failure hook, so any loading state is already
 * closed when the result is handled.
 */
package com.dravivia.pos.presentation.view.business.callback;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.model.account.WxQrCodeLoginCallbackResult;
import com.dravivia.pos.domain.model.param.account.BindWechatParam;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;

/**
 * @描述 微信扫码登录处理器
 */

public class WechatCodeLoginHandler {

    private static final String TAG = "WechatCodeLoginHandler";

    /**
     * Fetched once in the constructor from the RepositoryManagerImpl singleton, and reused by
     * every presenter this handler creates.
     */
    private final AccountRepository accountRepository;

    public WechatCodeLoginHandler() {
        accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
    }

    /**
     * The final showLoading is captured by both callbacks, so onRequestEnd runs only when
     * onRequestStart did, and the two hooks stay paired on success and failure.
     */
    public void requestLoginQrCode(final boolean showLoading) {
        if (showLoading) {
            onRequestStart();
        }

        // The presenter is not stored, so each call has its own presenter and callback, and
        // overlapping calls do not replace each other's listener.
        new AccountPresenterImpl(accountRepository, new AccountPresenter.QueryWechatLoginUrlView() {
            @Override
            public void queryWechatLoginUrlSuccess(String url) {
                if (showLoading) {
                    onRequestEnd();
                }
                Logger.t(TAG).d("\u67e5\u8be2\u5fae\u4fe1\u767b\u5f55\u4e8c\u7ef4\u7801\u5730\u5740URL ... \u6210\u529f...");
                onLoginUrlLoaded(url);
            }

            @Override
            public void queryWechatLoginUrlFail(int errCode, String errMsg) {
                if (showLoading) {
                    onRequestEnd();
                }
                Logger.t(TAG).d("\u67e5\u8be2\u5fae\u4fe1\u767b\u5f55\u4e8c\u7ef4\u7801\u5730\u5740URL ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).queryWechatLoginUrl();
    }

    /**
     * 查询微信绑定账号的信息
     */
    public void queryBindInfo(String code) {
        // Unlike requestLoginQrCode, this always brackets the request with the start and end
        // hooks.
        onRequestStart();
        new AccountPresenterImpl(accountRepository, new AccountPresenter.QueryWechatBindAccountInfoView() {
            @Override
            public void queryWechatBindAccountInfoSuccess(WxBindAccountInfo model) {
                onRequestEnd();
                Logger.t(TAG).d("\u67e5\u8be2\u5fae\u4fe1\u7ed1\u5b9a\u8d26\u53f7\u7684\u4fe1\u606f ... \u6210\u529f...model = " + model);
                onBindInfoLoaded(model);
            }

            @Override
            public void queryWechatBindAccountInfoFail(int errCode, String errMsg) {
                onRequestEnd();
                Logger.t(TAG).d("\u67e5\u8be2\u5fae\u4fe1\u7ed1\u5b9a\u8d26\u53f7\u7684\u4fe1\u606f ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).queryWechatBindAccountInfo(code);

    }

    /**
     * 检查微信绑定状态
     */
    public void checkBindStatus(String state) {
        // No start or end hooks are called here, so only onBindStatusLoaded or onRequestFailed
        // reaches the subclass.
        new AccountPresenterImpl(accountRepository, new AccountPresenter.CheckWechatBindStatusView() {
            @Override
            public void checkWechatBindStatusSuccess(WxBindStatus model) {
                Logger.t(TAG).d("\u68c0\u67e5\u5fae\u4fe1\u7ed1\u5b9a\u72b6\u6001 ... \u6210\u529f...model = " + model);
                onBindStatusLoaded(model);
            }

            @Override
            public void checkWechatBindStatusFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u68c0\u67e5\u5fae\u4fe1\u7ed1\u5b9a\u72b6\u6001 ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).checkWechatBindStatus(state);

    }

    /**
     * 绑定微信
     */
    public void bindWechat2(BindWechatParam param) {
        onRequestStart();
        new AccountPresenterImpl(accountRepository, new AccountPresenter.BindWechatView() {
            @Override
            public void bindWechatSuccess(WxBindStatus model) {
                onRequestEnd();
                Logger.t(TAG).d("\u7ed1\u5b9a\u5fae\u4fe1 ... \u6210\u529f...model = " + model);
                // Shares onBindStatusLoaded with checkBindStatus, so that hook gets a WxBindStatus
                // from either request and cannot tell by itself which one produced it.
                onBindStatusLoaded(model);
            }

            @Override
            public void bindWechatFail(int errCode, String errMsg) {
                onRequestEnd();
                Logger.t(TAG).d("\u7ed1\u5b9a\u5fae\u4fe1 ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).bindWechat(param);
    }

    /**
     * 解除微信绑定
     */
    public void unbindWechat(String state) {
        // Unbinding reports success through onUnbindSuccess with a plain BaseModel rather than a
        // bind status.
        onRequestStart();
        new AccountPresenterImpl(accountRepository, new AccountPresenter.UnBindWechatView() {
            @Override
            public void unBindWechatSuccess(BaseModel model) {
                onRequestEnd();
                Logger.t(TAG).d("\u89e3\u9664\u5fae\u4fe1\u7ed1\u5b9a ... \u6210\u529f...model = " + model);
                onUnbindSuccess(model);
            }

            @Override
            public void unBindWechatFail(int errCode, String errMsg) {
                onRequestEnd();
                Logger.t(TAG).d("\u89e3\u9664\u5fae\u4fe1\u7ed1\u5b9a ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).unBindWechat(state);
    }

    /**
     * 微信二维码查询 openid
     */
    public void checkQrCodeLogin(String state) {
        // Like checkBindStatus, this calls no start or end hooks, so repeated calls only produce
        // onQrCodeLoginResult or onRequestFailed.
        new AccountPresenterImpl(accountRepository, new AccountPresenter.WxQrCodeLoginCallbackView() {
            @Override
            public void wxQrCodeLoginCallbackSuccess(WxQrCodeLoginCallbackResult model) {
                Logger.t(TAG).d("\u5fae\u4fe1\u626b\u7801\u767b\u5f55\u67e5\u8be2openid ... \u6210\u529f...model = " + model);
                onQrCodeLoginResult(model);
            }

            @Override
            public void wxQrCodeLoginCallbackFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u5fae\u4fe1\u626b\u7801\u767b\u5f55\u67e5\u8be2openid ... \u5931\u8d25... errCode = " + errCode + " errMsg = " + errMsg);
                onRequestFailed(errCode, errMsg);
            }
        }).wxQrCodeLoginCallback(state);
    }


    /**
     * Default hooks do nothing; a subclass overrides only those it needs, and unoverridden results
     * are just logged.
     */
    protected void onRequestStart() {

    }

    protected void onRequestEnd() {

    }

    /**
     * 查询微信登录二维码地址URL
     */
    protected void onLoginUrlLoaded(String url) {

    }

    /**
     * 查询微信绑定账号的信息
     */
    protected void onBindInfoLoaded(WxBindAccountInfo model) {

    }

    /**
     * 检查微信绑定状态
     */
    protected void onBindStatusLoaded(WxBindStatus model) {

    }

    /**
     * 解除绑定成功
     */
    protected void onUnbindSuccess(BaseModel model) {

    }

    /**
     * 微信二维码登录 服务器端查询openid
     */
    protected void onQrCodeLoginResult(WxQrCodeLoginCallbackResult model) {

    }

    /**
     * Common failure hook for all six request methods, receiving the presenter's errCode and
     * errMsg unchanged. Nothing in the arguments says which request failed.
     */
    protected void onRequestFailed(int errCode, String errMsg) {

    }

}
