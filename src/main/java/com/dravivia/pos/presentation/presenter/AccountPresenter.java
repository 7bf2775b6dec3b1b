/*
 * Declares every account request as a void method, so no result comes back from the call itself.
 * Outcomes travel through the nested view interfaces instead: each pairs a success callback that
 * carries a typed payload with a failure callback that carries an int code and a message. All
 * views extend BaseView, so one screen may implement several of them at once. Payloads differ:
 * plain acknowledgements arrive as a raw BaseModel, lookups as typed models or lists, and the
 * WeChat login URL as a bare String.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:账号业务的 Presenter（登录、注册、门店与设备绑定、微信绑定、个人信息），每个请求配一个 View 回调（成功/失败）
 */
public interface AccountPresenter {

    /**
     * Looks up invitations by user name; results come back as a list of InvitationInfoModel
     * through QueryInvitationInfoView.
     */
    void queryInvitationInfo(String userName);

    void queryShopListInfo(String userName);

    /**
     * Acts on an invitation through InvitationOperateParam; on success the view gets only a raw
     * BaseModel back.
     */
    void invitationOperate(InvitationOperateParam param);

    void createShop(CreateShopParam param);

    /**
     * Binding and unbinding use separate param types, DeviceBindParam and DeviceUnBindParam, and
     * report through separate views.
     */
    void bindDeviceToShop(DeviceBindParam param);

    void unBindDevice(DeviceUnBindParam param);

    /**
     * Keyed by the device MAC address rather than by an account or shop id; the answer is a single
     * BindedShopInfoModel.
     */
    void queryBindShop(String macAddress);

    void requestMobileCheckCode(RequestCheckCodeParam param);

    /**
     * Takes the mobile number and the code as two bare strings, so passing them in the wrong order
     * still compiles.
     */
    void verificationMobileCheckCode(String mobile, String code);

    void requestRegisterAccount(RegisterParam param);

    /**
     * Its success callback gets the whole BaseModel<AccountLoginModel> envelope instead of an
     * unwrapped model.
     */
    void requestLoginCheck(LoginAccountParam param);

    void requestResetPassword(ResetPasswordParam param);

    /**
     * The request goes in as QueryAccountParam and comes back as AccountContentInfo through
     * QueryAccountInfoView.
     */
    void queryAccountInfo(QueryAccountParam param);

    void modifyAccountInfo(ModifyAccountInfoParam param);

    /**
     * Takes no arguments, so the caller does not say which session ends; the implementation
     * decides that.
     */
    void logout();

    /**
     * The URL reaches QueryWechatLoginUrlView as a plain String.
     */
    void queryWechatLoginUrl();

    /**
     * Takes a WeChat code and answers with WxBindAccountInfo; wxQrCodeLoginCallback also takes a
     * code but answers with WxQrCodeLoginCallbackResult through its own view.
     */
    void queryWechatBindAccountInfo(String code);

    /**
     * Checks by openId; this check and bindWechat both report a WxBindStatus, so one handler type
     * can serve both results.
     */
    void checkWechatBindStatus(String openId);

    void bindWechat(BindWechatParam param);

    /**
     * Unbinding is keyed by user name, while the binding check above is keyed by openId.
     */
    void unBindWechat(String userName);

    void wxQrCodeLoginCallback(String code);

    /**
     * Phone and check code are bare strings in that order, and the result is a raw BaseModel.
     */
    void updateAccountPhone(String phone, String checkCode);

    interface QueryInvitationInfoView extends BaseView {
        void queryInvitationInfoSuccess(List<InvitationInfoModel> data);

        void queryInvitationInfoFail(int code, String message);
    }

    interface QueryShopListView extends BaseView {
        void queryShopListSuccess(List<ShopInfoModel> data);

        void queryShopListFail(int code, String message);
    }

    interface InvitationOperateView extends BaseView {
        void invitationOperateSuccess(BaseModel data);

        void invitationOperateFail(int code, String message);
    }

    interface CreateShopView extends BaseView {
        void createShopSuccess(BaseModel data);

        void createShopFail(int code, String message);
    }

    interface BindDeviceToShopView extends BaseView {
        void bindDeviceToShopSuccess(BaseModel data);

        void bindDeviceToShopFail(int code, String message);
    }

    interface UnBindDeviceView extends BaseView {
        void unBindDeviceSuccess(BaseModel data);

        void unBindDeviceFail(int code, String message);
    }

    interface QueryBindShopInfoView extends BaseView {
        void queryBindShopInfoSuccess(BindedShopInfoModel data);

        void queryBindShopInfoFail(int code, String message);
    }

    interface RequestMobileCheckCodeView extends BaseView {
        void requestMobileCheckCodeSuccess(BaseModel data);

        void requestMobileCheckCodeFail(int code, String message);
    }

    interface VerificationMobileCheckCodeView extends BaseView {
        void verificationMobileCheckCodeSuccess(BaseModel data);

        void verificationMobileCheckCodeFail(int code, String message);
    }

    interface RequestRegisterAccountView extends BaseView {
        void requestRegisterAccountSuccess(BaseModel data);

        void requestRegisterAccountFail(int code, String message);
    }

    interface RequestLoginCheckView extends BaseView {
        void requestLoginCheckSuccess(BaseModel<AccountLoginModel> data);

        void requestLoginCheckFail(int code, String message);
    }

    interface RequestResetPasswordView extends BaseView {
        void requestResetPasswordSuccess(BaseModel data);

        void requestResetPasswordFail(int code, String message);
    }

    interface QueryAccountInfoView extends BaseView {
        void queryAccountInfoSuccess(AccountContentInfo data);

        void queryAccountInfoFail(int code, String message);
    }

    interface ModifyAccountInfoView extends BaseView {
        void modifyAccountInfoSuccess(BaseModel data);

        void modifyAccountInfoFail(int code, String message);
    }

    interface LogoutView extends BaseView {
        void logoutSuccess(BaseModel data);

        void logoutFail(int code, String message);
    }

    interface QueryWechatLoginUrlView extends BaseView {
        void queryWechatLoginUrlSuccess(String data);

        void queryWechatLoginUrlFail(int code, String message);
    }

    interface QueryWechatBindAccountInfoView extends BaseView {
        void queryWechatBindAccountInfoSuccess(WxBindAccountInfo data);

        void queryWechatBindAccountInfoFail(int code, String message);
    }

    interface CheckWechatBindStatusView extends BaseView {
        void checkWechatBindStatusSuccess(WxBindStatus data);

        void checkWechatBindStatusFail(int code, String message);
    }

    interface BindWechatView extends BaseView {
        void bindWechatSuccess(WxBindStatus data);

        void bindWechatFail(int code, String message);
    }

    interface UnBindWechatView extends BaseView {
        void unBindWechatSuccess(BaseModel data);

        void unBindWechatFail(int code, String message);
    }

    interface WxQrCodeLoginCallbackView extends BaseView {
        void wxQrCodeLoginCallbackSuccess(WxQrCodeLoginCallbackResult data);

        void wxQrCodeLoginCallbackFail(int code, String message);
    }

    interface UpdateAccountPhoneView extends BaseView {
        void updateAccountPhoneSuccess(BaseModel data);

        void updateAccountPhoneFail(int code, String message);
    }
}
