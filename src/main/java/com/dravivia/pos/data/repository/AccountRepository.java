/*
 * Declares the account-side remote operations: shops and invitations, device binding, mobile check
 * codes, registration and login, password reset, account details, logout and WeChat binding or QR
 * login. Every call returns an Observable whose value is wrapped in RxData and read through
 * getData(). Calls typed RxData of BaseModel carry only a code and message, which
 * ResponseChecker.check can test.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 账号
 */
public interface AccountRepository {

    Observable<RxData<List<InvitationInfoModel>>> queryInvitationInfo(String userName);

    Observable<RxData<List<ShopInfoModel>>> queryShopInfo(String userName);

    Observable<RxData<BaseModel>> invitationOperate(InvitationOperateParam param);

    Observable<RxData<BaseModel>> createShop(CreateShopParam param);

    Observable<RxData<BaseModel>> bindDeviceToShop(DeviceBindParam param);

    Observable<RxData<BaseModel>> unBindDevice(DeviceUnBindParam param);

    /**
     * Looks the device up by a MAC address string, not by a param object.
     */
    Observable<RxData<BindedShopInfoModel>> queryBindDeviceInfo(String macAddress);

    Observable<RxData<BaseModel>> requestMobileCheckCode(RequestCheckCodeParam param);

    /**
     * Mobile and code are passed as two separate strings.
     */
    Observable<RxData<BaseModel>> verificationMobileCheckCode(String mobile, String code);

    Observable<RxData<BaseModel>> requestRegisterAccount(RegisterParam param);

    /**
     * Unlike the plain BaseModel results, this one carries an AccountLoginModel payload along with
     * the code and message.
     */
    Observable<RxData<BaseModel<AccountLoginModel>>> requestLoginCheck(LoginAccountParam param);

    Observable<RxData<BaseModel>> requestResetPassword(ResetPasswordParam param);

    Observable<RxData<AccountContentInfo>> queryAccountInfo(QueryAccountParam param);

    Observable<RxData<BaseModel>> modifyAccountInfo(ModifyAccountInfoParam param);

    Observable<RxData<BaseModel>> logout();

    /**
     * The URL comes back as a bare String payload.
     */
    Observable<RxData<String>> queryWechatLoginUrl();

    Observable<RxData<WxBindAccountInfo>> queryWechatBindAccountInfo(String userName);

    /**
     * Keyed by openId, while the other WeChat account calls here are keyed by userName.
     */
    Observable<RxData<WxBindStatus>> checkWechatBindStatus(String openId);

    /**
     * Returns the same WxBindStatus type as checkWechatBindStatus.
     */
    Observable<RxData<WxBindStatus>> bindWechat(BindWechatParam param);

    Observable<RxData<BaseModel>> unBindWechat(String userName);

    /**
     * Takes a single code string and returns a typed callback result.
     */
    Observable<RxData<WxQrCodeLoginCallbackResult>> wxQrCodeLoginCallback(String code);

    /**
     * Phone and check code are separate strings, like verificationMobileCheckCode.
     */
    Observable<RxData<BaseModel>> updateAccountPhone(String phone, String checkCode);

}
