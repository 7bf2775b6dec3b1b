/*
 * Every request here shares the same two collaborators: one AccountRepository and one BaseView,
 * both fixed by the constructor. The view given there must therefore implement every callback
 * interface whose request a screen triggers. Each cast runs before its request is built, so a view
 * of the wrong type throws ClassCastException at the call and no repository call is made. Nothing
 * is cached between requests, so repeating a call asks the repository again. The type argument of
 * each ObservableRequest fixes what onSuccess receives, but createObservable returns a raw
 * Observable, so the compiler never checks the two against each other.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.BindedShopInfoModel;
import com.dravivia.pos.domain.model.model.account.InvitationInfoModel;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.model.account.WxQrCodeLoginCallbackResult;
import com.dravivia.pos.domain.model.param.account.BindWechatParam;
import com.dravivia.pos.domain.model.param.account.CreateShopParam;
import com.dravivia.pos.domain.model.param.account.DeviceBindParam;
import com.dravivia.pos.domain.model.param.account.DeviceUnBindParam;
import com.dravivia.pos.domain.model.param.account.InvitationOperateParam;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.domain.model.param.account.QueryAccountParam;
import com.dravivia.pos.domain.model.param.account.RegisterParam;
import com.dravivia.pos.domain.model.param.account.RequestCheckCodeParam;
import com.dravivia.pos.domain.model.param.account.ResetPasswordParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Presenter for the account screens. Each method casts the view to its callback interface, runs
 * one repository request and reports the success or failure to it.
 */
public class AccountPresenterImpl implements AccountPresenter {

    /**
     * Set only in the constructor. It is read each time a request's createObservable runs, through
     * the enclosing instance.
     */
    private AccountRepository repository;
    /**
     * One view serves every request, and each method casts it to a different callback interface.
     * Its runtime class therefore decides which methods can be called without a
     * ClassCastException.
     */
    private BaseView view;

    /**
     * Neither argument is checked. A null view passes every cast and fails only when a callback is
     * invoked on it; a null repository fails when createObservable runs.
     */
    public AccountPresenterImpl(AccountRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    /**
     * Looks up invitations by user name and hands the List of InvitationInfoModel to the view
     * unchanged, with no filtering or sorting here.
     */
    @Override
    public void queryInvitationInfo(final String userName) {
        // If the view does not implement QueryInvitationInfoView, this cast throws before any
        // request is created, so nothing is sent. The same holds for the cast at the start of
        // every method below.
        final QueryInvitationInfoView queryInvitationInfoView = (QueryInvitationInfoView) view;
        new ObservableRequest<List<InvitationInfoModel>>() {
            // The raw Observable returned here is not checked against List of InvitationInfoModel.
            // The repository method has to emit exactly the type onSuccess declares.
            @Override
            protected Observable createObservable() {
                return repository.queryInvitationInfo(userName);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryInvitationInfoView.queryInvitationInfoFail(code, msg);
                // Every onFail in this class returns true after passing the failure to the view.
                // New requests should follow the same pattern.
                return true;
            }

            @Override
            protected void onSuccess(List<InvitationInfoModel> data) {
                queryInvitationInfoView.queryInvitationInfoSuccess(data);
            }
        }.execute();
    }

    /**
     * Feeds the shop list from repository.queryShopInfo. The items are the account-package
     * ShopInfoModel, not the model-package class with the same name used by the settings and shop
     * presenters.
     */
    @Override
    public void queryShopListInfo(final String userName) {
        final QueryShopListView queryShopListView = (QueryShopListView) view;
        new ObservableRequest<List<ShopInfoModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryShopInfo(userName);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryShopListView.queryShopListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<ShopInfoModel> data) {
                queryShopListView.queryShopListSuccess(data);
            }
        }.execute();
    }

    /**
     * Forwards the InvitationOperateParam unchanged and reports only a BaseModel. The invitation
     * list is not reloaded here, so queryInvitationInfo is the call that shows the new state.
     */
    @Override
    public void invitationOperate(final InvitationOperateParam param) {
        final InvitationOperateView invitationOperateView = (InvitationOperateView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.invitationOperate(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                invitationOperateView.invitationOperateFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                invitationOperateView.invitationOperateSuccess(data);
            }
        }.execute();
    }

    /**
     * Success carries only a BaseModel, and the shop list is not refreshed here. queryShopListInfo
     * is the call that returns shops, including a newly created one.
     */
    @Override
    public void createShop(final CreateShopParam param) {
        final CreateShopView createShopView = (CreateShopView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.createShop(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                createShopView.createShopFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                createShopView.createShopSuccess(data);
            }
        }.execute();
    }

    /**
     * The bind result is a BaseModel only. queryBindShop is the call that reads a binding back,
     * keyed by device address.
     */
    @Override
    public void bindDeviceToShop(final DeviceBindParam param) {
        final BindDeviceToShopView bindDeviceToShopView = (BindDeviceToShopView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.bindDeviceToShop(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                bindDeviceToShopView.bindDeviceToShopFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                bindDeviceToShopView.bindDeviceToShopSuccess(data);
            }
        }.execute();
    }

    /**
     * Mirrors bindDeviceToShop with its own param type and view. Success is a BaseModel with no
     * bound-shop data.
     */
    @Override
    public void unBindDevice(final DeviceUnBindParam param) {
        final UnBindDeviceView unBindDeviceView = (UnBindDeviceView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.unBindDevice(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                unBindDeviceView.unBindDeviceFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                unBindDeviceView.unBindDeviceSuccess(data);
            }
        }.execute();
    }

    /**
     * Passes macAddress to repository.queryBindDeviceInfo, the only account request here keyed by
     * a device address. The view receives a BindedShopInfoModel.
     */
    @Override
    public void queryBindShop(final String macAddress) {
        final QueryBindShopInfoView queryBindShopInfoView = (QueryBindShopInfoView) view;
        new ObservableRequest<BindedShopInfoModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryBindDeviceInfo(macAddress);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryBindShopInfoView.queryBindShopInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BindedShopInfoModel data) {
                queryBindShopInfoView.queryBindShopInfoSuccess(data);
            }
        }.execute();
    }

    /**
     * This request only sends the check code to the mobile number. Checking the code is the
     * separate verificationMobileCheckCode call, which by its inputs can only follow once the user
     * has the code.
     */
    @Override
    public void requestMobileCheckCode(final RequestCheckCodeParam param) {
        final RequestMobileCheckCodeView requestMobileCheckCodeView = (RequestMobileCheckCodeView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.requestMobileCheckCode(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                requestMobileCheckCodeView.requestMobileCheckCodeFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                requestMobileCheckCodeView.requestMobileCheckCodeSuccess(data);
            }
        }.execute();
    }

    /**
     * Sends the mobile number and the entered code together to the repository. Neither is
     * validated here, so an empty code goes to the server as is.
     */
    @Override
    public void verificationMobileCheckCode(final String mobile, final String code) {
        final VerificationMobileCheckCodeView verificationMobileCheckCodeView = (VerificationMobileCheckCodeView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.verificationMobileCheckCode(mobile, code);
            }

            // Inside this callback, code is the int error code, which hides the String check-code
            // parameter. The check code cannot be read here, while createObservable above reads
            // the String.
            @Override
            protected boolean onFail(int code, String msg) {
                verificationMobileCheckCodeView.verificationMobileCheckCodeFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                verificationMobileCheckCodeView.verificationMobileCheckCodeSuccess(data);
            }
        }.execute();
    }

    /**
     * Forwards RegisterParam unchanged. Nothing here checks that a verificationMobileCheckCode
     * call succeeded first.
     */
    @Override
    public void requestRegisterAccount(final RegisterParam param) {
        final RequestRegisterAccountView requestRegisterAccountView = (RequestRegisterAccountView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.requestRegisterAccount(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                requestRegisterAccountView.requestRegisterAccountFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                requestRegisterAccountView.requestRegisterAccountSuccess(data);
            }
        }.execute();
    }

    /**
     * Unlike the other requests, the type argument here is BaseModel of AccountLoginModel. The
     * view therefore receives the whole wrapper and must read the login model out of it itself.
     */
    @Override
    public void requestLoginCheck(final LoginAccountParam param) {
        final RequestLoginCheckView requestLoginCheckView = (RequestLoginCheckView) view;
        new ObservableRequest<BaseModel<AccountLoginModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.requestLoginCheck(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                requestLoginCheckView.requestLoginCheckFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel<AccountLoginModel> data) {
                requestLoginCheckView.requestLoginCheckSuccess(data);
            }
        }.execute();
    }

    /**
     * Forwards ResetPasswordParam unchanged and reports only a BaseModel. Any login afterwards is
     * a separate requestLoginCheck call.
     */
    @Override
    public void requestResetPassword(final ResetPasswordParam param) {
        final RequestResetPasswordView requestResetPasswordView = (RequestResetPasswordView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.requestResetPassword(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                requestResetPasswordView.requestResetPasswordFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                requestResetPasswordView.requestResetPasswordSuccess(data);
            }
        }.execute();
    }

    /**
     * Reports an AccountContentInfo. It is the only request in this class that returns the
     * account's details.
     */
    @Override
    public void queryAccountInfo(final QueryAccountParam param) {
        final QueryAccountInfoView queryAccountInfoView = (QueryAccountInfoView) view;
        new ObservableRequest<AccountContentInfo>() {
            @Override
            protected Observable createObservable() {
                return repository.queryAccountInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryAccountInfoView.queryAccountInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(AccountContentInfo data) {
                queryAccountInfoView.queryAccountInfoSuccess(data);
            }
        }.execute();
    }

    /**
     * Success is only a BaseModel, and account info is not reloaded here. queryAccountInfo is the
     * call that reads back the stored values.
     */
    @Override
    public void modifyAccountInfo(final ModifyAccountInfoParam param) {
        final ModifyAccountInfoView modifyAccountInfoView = (ModifyAccountInfoView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.modifyAccountInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                modifyAccountInfoView.modifyAccountInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                modifyAccountInfoView.modifyAccountInfoSuccess(data);
            }
        }.execute();
    }

    /**
     * This request takes no argument, so which session ends is decided by the repository. Both
     * outcomes only reach LogoutView; this class holds no session state to clear.
     */
    @Override
    public void logout() {
        final LogoutView logoutView = (LogoutView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.logout();
            }

            @Override
            protected boolean onFail(int code, String msg) {
                logoutView.logoutFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                logoutView.logoutSuccess(data);
            }
        }.execute();
    }

    /**
     * This request takes no input. The result is a bare String passed unchanged to
     * queryWechatLoginUrlSuccess.
     */
    @Override
    public void queryWechatLoginUrl() {
        final QueryWechatLoginUrlView queryWechatLoginUrlView = (QueryWechatLoginUrlView) view;
        new ObservableRequest<String>() {
            @Override
            protected Observable createObservable() {
                return repository.queryWechatLoginUrl();
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryWechatLoginUrlView.queryWechatLoginUrlFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(String data) {
                queryWechatLoginUrlView.queryWechatLoginUrlSuccess(data);
            }
        }.execute();
    }

    /**
     * The same name shadowing as verificationMobileCheckCode applies here. Inside
     * createObservable, code is the String passed in; inside onFail, code is the int error code.
     */
    @Override
    public void queryWechatBindAccountInfo(final String code) {
        final QueryWechatBindAccountInfoView queryWechatBindAccountInfoView = (QueryWechatBindAccountInfoView) view;
        new ObservableRequest<WxBindAccountInfo>() {
            @Override
            protected Observable createObservable() {
                return repository.queryWechatBindAccountInfo(code);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryWechatBindAccountInfoView.queryWechatBindAccountInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(WxBindAccountInfo data) {
                queryWechatBindAccountInfoView.queryWechatBindAccountInfoSuccess(data);
            }
        }.execute();
    }

    /**
     * Keyed by openId, this reports a WxBindStatus, the same type bindWechat reports. Both results
     * therefore carry the same shape of binding state.
     */
    @Override
    public void checkWechatBindStatus(final String openId) {
        final CheckWechatBindStatusView checkWechatBindStatusView = (CheckWechatBindStatusView) view;
        new ObservableRequest<WxBindStatus>() {
            @Override
            protected Observable createObservable() {
                return repository.checkWechatBindStatus(openId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                checkWechatBindStatusView.checkWechatBindStatusFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(WxBindStatus data) {
                checkWechatBindStatusView.checkWechatBindStatusSuccess(data);
            }
        }.execute();
    }

    /**
     * Unlike the other bind and unbind calls, success here returns a WxBindStatus rather than a
     * BaseModel.
     */
    @Override
    public void bindWechat(final BindWechatParam param) {
        final BindWechatView bindWechatView = (BindWechatView) view;
        new ObservableRequest<WxBindStatus>() {
            @Override
            protected Observable createObservable() {
                return repository.bindWechat(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                bindWechatView.bindWechatFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(WxBindStatus data) {
                bindWechatView.bindWechatSuccess(data);
            }
        }.execute();
    }

    /**
     * Keyed by userName rather than openId, unlike checkWechatBindStatus. Success is a BaseModel
     * only.
     */
    @Override
    public void unBindWechat(final String userName) {
        final UnBindWechatView unBindWechatView = (UnBindWechatView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.unBindWechat(userName);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                unBindWechatView.unBindWechatFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                unBindWechatView.unBindWechatSuccess(data);
            }
        }.execute();
    }

    /**
     * The String code parameter is visible only in createObservable. In onFail the int error code
     * of the same name hides it, so the error path cannot read the callback code.
     */
    @Override
    public void wxQrCodeLoginCallback(final String code) {
        final WxQrCodeLoginCallbackView wxQrCodeLoginCallbackView = (WxQrCodeLoginCallbackView) view;
        new ObservableRequest<WxQrCodeLoginCallbackResult>() {
            @Override
            protected Observable createObservable() {
                return repository.wxQrCodeLoginCallback(code);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                wxQrCodeLoginCallbackView.wxQrCodeLoginCallbackFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(WxQrCodeLoginCallbackResult data) {
                wxQrCodeLoginCallbackView.wxQrCodeLoginCallbackSuccess(data);
            }
        }.execute();
    }

    /**
     * The phone and checkCode are passed together, unchanged, to repository.updateAccountPhone.
     * Neither is checked here, and account info is not reloaded afterwards.
     */
    @Override
    public void updateAccountPhone(final String phone, final String checkCode) {
        final UpdateAccountPhoneView updateAccountPhoneView = (UpdateAccountPhoneView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.updateAccountPhone(phone, checkCode);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                updateAccountPhoneView.updateAccountPhoneFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                updateAccountPhoneView.updateAccountPhoneSuccess(data);
            }
        }.execute();
    }
}
