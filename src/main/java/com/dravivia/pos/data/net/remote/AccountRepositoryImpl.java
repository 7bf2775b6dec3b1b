/*
 * Performs account operations against the server's employee, shop, device, captcha, login and
 * WeChat endpoints, using the apiService field inherited from BaseNetworkService. Every method
 * follows one path: it builds the endpoint URL with ApiEndpoints.prefixBaseUrl, appends any query
 * pairs by hand with Uri.encode, and calls the matching ApiService method. Each emitted response
 * then goes through a ResponseMapper whose convert wraps it with RxData.build. Every method except
 * queryAccountInfo first passes the response to ResponseChecker.check. The class keeps no fields
 * of its own, so calls do not affect one another.
 */
package com.dravivia.pos.data.net.remote;

import android.net.Uri;
import android.text.TextUtils;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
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
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 账户仓库类实现
 */
public class AccountRepositoryImpl extends BaseNetworkService implements AccountRepository {

    @Override
    public Observable<RxData<List<InvitationInfoModel>>> queryInvitationInfo(String userName) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/employeeInfo");
        // The constant 1 is passed as a fixed third argument to the ApiService method; the caller
        // supplies only the user name.
        return apiService.queryInvitationInfo(url, userName, 1).map(new ResponseMapper<BaseModel<List<InvitationInfoModel>>, RxData<List<InvitationInfoModel>>>() {
            @Override
            public RxData<List<InvitationInfoModel>> convert(BaseModel<List<InvitationInfoModel>> t) {
                // The check runs before unwrapping, so getData is read only after
                // ResponseChecker.check returns.
                ResponseChecker.check(t);
                // Only the payload list is handed on and the BaseModel envelope is dropped, unlike
                // the methods below that wrap the whole response.
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<List<ShopInfoModel>>> queryShopInfo(String userName) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/shopListByUserName");
        // Uses the same pattern as queryInvitationInfo: the user name is the only argument, and
        // the shop list payload is unwrapped from the envelope.
        return apiService.queryShopListfo(url, userName).map(new ResponseMapper<BaseModel<List<ShopInfoModel>>, RxData<List<ShopInfoModel>>>() {
            @Override
            public RxData<List<ShopInfoModel>> convert(BaseModel<List<ShopInfoModel>> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> invitationOperate(InvitationOperateParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/updateStatus");
        return apiService.invitationOperate(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                // The whole BaseModel is wrapped rather than getData, so callers receive the
                // envelope itself; the raw type here has no payload parameter.
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> createShop(CreateShopParam param) {
        final String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/add");
        return apiService.createShop(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> bindDeviceToShop(DeviceBindParam param) {
        // Binding, and unbinding below, send their param objects to the shop/mac endpoints and
        // share the envelope-returning mapper shape.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/bind");
        return apiService.bindDeviceToShop(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> unBindDevice(DeviceUnBindParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/unbundled");
        return apiService.unBindDevice(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BindedShopInfoModel>> queryBindDeviceInfo(String macAddress) {
        // The MAC address goes to the ApiService method as a separate argument rather than being
        // appended to the URL here.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/bindInfo");
        return apiService.queryBindDeviceInfo(url, macAddress).map(new ResponseMapper<BaseModel<BindedShopInfoModel>, RxData<BindedShopInfoModel>>() {
            @Override
            public RxData<BindedShopInfoModel> convert(BaseModel<BindedShopInfoModel> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> requestMobileCheckCode(RequestCheckCodeParam param) {
        // Requesting a check code uses /api/captcha, while verification below builds its query by
        // hand on a sub-path.
        String url = ApiEndpoints.prefixBaseUrl("/api/captcha");
        // The three fields are read from the param object and passed as separate arguments; a null
        // param fails here with a NullPointerException before the ApiService method is called.
        return apiService.requestMobileCheckCode(url,
                param.getMobile(),
                param.getType(),
                param.getDeviceModel())
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel t) {
                        ResponseChecker.check(t);
                        return RxData.build(t);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> verificationMobileCheckCode(String mobile, String code) {
        // The path ends with '?', so the pairs appended next form its query string; both values go
        // through Uri.encode so reserved characters cannot split them.
        String url = ApiEndpoints.prefixBaseUrl("/api/captcha/verifyCaptcha?");
        // Example: mobile "138 0013" and code "12&3" become mobile=138%200013&captcha=12%263,
        // which keeps the ampersand inside the captcha value.
        url += "mobile="+Uri.encode(mobile)+ "&captcha="+Uri.encode(code);
        return apiService.verificationMobileCheckCode(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> requestRegisterAccount(RegisterParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/register");
        // Register, reset password and modify account info all send their param as one object to
        // the ApiService method and return the checked envelope.
        return apiService.requestRegisterAccount(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel<AccountLoginModel>>> requestLoginCheck(LoginAccountParam param) {
        // Unlike the other single-object calls, this mapper keeps the full
        // BaseModel<AccountLoginModel>, so callers get both the envelope and the login payload.
        String url = ApiEndpoints.prefixBaseUrl("/api/login");
        return apiService.requestLoginCheck(url, param).map(new ResponseMapper<BaseModel<AccountLoginModel>, RxData<BaseModel<AccountLoginModel>>>() {
            @Override
            public RxData<BaseModel<AccountLoginModel>> convert(BaseModel<AccountLoginModel> t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> requestResetPassword(ResetPasswordParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/resetPwd");
        return apiService.requestResetPassword(url, param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<AccountContentInfo>> queryAccountInfo(QueryAccountParam param) {
        // userId is concatenated after '?' exactly as it comes from the param, with no Uri.encode,
        // so its string form goes into the URL unchanged.
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/accountInfo")+"?userId="+param.getUserId();
        // This ApiService method yields AccountContentInfo directly rather than a BaseModel, and
        // convert wraps it with no ResponseChecker.check step, so any body that parses is passed
        // on unchanged.
        return apiService.queryAccountInfo(url).map(new ResponseMapper<AccountContentInfo, RxData<AccountContentInfo>>() {
            @Override
            public RxData<AccountContentInfo> convert(AccountContentInfo accountContentInfo) {
                return RxData.build(accountContentInfo);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> modifyAccountInfo(ModifyAccountInfoParam param) {
        String url = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/updateAccountInfo");
        return apiService.modifyAccountInfo(url,param).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> logout() {
        String url = ApiEndpoints.prefixBaseUrl("/api/logout");
        // Takes no parameters; the request carries only the URL built above.
        return apiService.logout(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    // 微信相关
    @Override
    public Observable<RxData<String>> queryWechatLoginUrl() {
        String url = ApiEndpoints.prefixBaseUrl("/api/weChat/authorization");
        // Callers receive only the String payload, unwrapped from the envelope after the check.
        return apiService.queryWechatLoginUrl(url).map(new ResponseMapper<BaseModel<String>, RxData<String>>() {
            @Override
            public RxData<String> convert(BaseModel<String> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<WxBindAccountInfo>> queryWechatBindAccountInfo(String userName) {
        String url = ApiEndpoints.prefixBaseUrl("/api/weChat/queryBindingInfo?");
        // clientType is fixed at 1 here and in the other WeChat query builders; only the encoded
        // user name varies.
        url += "userName=" + Uri.encode(userName) + "&clientType=1";
        return apiService.queryWechatBindAccountInfo(url).map(new ResponseMapper<BaseModel<WxBindAccountInfo>, RxData<WxBindAccountInfo>>() {
            @Override
            public RxData<WxBindAccountInfo> convert(BaseModel<WxBindAccountInfo> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<WxBindStatus>> checkWechatBindStatus(String openId) {
        String url = ApiEndpoints.prefixBaseUrl("/api/weChat/checkBinding?");
        // Built the same way as queryWechatBindAccountInfo, but keyed by openId instead of
        // userName.
        url += "openId=" + Uri.encode(openId) + "&clientType=1";
        // The bind status payload is unwrapped after the check, so callers see only WxBindStatus.
        return apiService.checkWechatBindStatus(url).map(new ResponseMapper<BaseModel<WxBindStatus>, RxData<WxBindStatus>>() {
            @Override
            public RxData<WxBindStatus> convert(BaseModel<WxBindStatus> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<WxBindStatus>> bindWechat(BindWechatParam param) {
        StringBuilder builder = new StringBuilder();
        // The headImageUrl pair, with its trailing '&', is built only when the value is non-empty,
        // because TextUtils.isEmpty is true for both null and ""; otherwise the segment is an
        // empty string and clientType follows pwd directly.
        String headImageParam = TextUtils.isEmpty(param.getHeadImageUrl()) ? "" : ("headImageUrl="+Uri.encode(param.getHeadImageUrl())+"&");
        // Pairs are joined in a fixed order. Example: openId o1, phone 139, pwd "p w" and no head
        // image give ...binding?openId=o1&phone=139&pwd=p%20w&clientType=1; with headImageUrl h
        // the URL becomes ...&pwd=p%20w&headImageUrl=h&clientType=1.
        String url = builder.append(ApiEndpoints.prefixBaseUrl("/api/weChat/binding?"))
                .append("openId=").append(Uri.encode(param.getOpenId()))
                .append("&")
                .append("phone=").append(Uri.encode(param.getPhone()))
                .append("&")
                .append("pwd=").append(Uri.encode(param.getPwd()))
                .append("&")
                .append(headImageParam)
                .append("clientType=").append(1).toString();
        return apiService.bindWechat(url).map(new ResponseMapper<BaseModel<WxBindStatus>, RxData<WxBindStatus>>() {
            // Binding returns WxBindStatus, the same payload type as checkWechatBindStatus.
            @Override
            public RxData<WxBindStatus> convert(BaseModel<WxBindStatus> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }

    @Override
    public Observable<RxData<BaseModel>> unBindWechat(String userName) {
        String url = ApiEndpoints.prefixBaseUrl("/api/weChat/unbinding?");
        // The user name is encoded and clientType is fixed as in the other WeChat calls; the whole
        // envelope is returned because there is no payload type.
        url += "userName=" + Uri.encode(userName) + "&clientType=1";
        return apiService.unBindWechat(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    }

    @Override
    public Observable<RxData<WxQrCodeLoginCallbackResult>> wxQrCodeLoginCallback(String code) {
        String url = ApiEndpoints.prefixBaseUrl("/api/weChat/callBack?");
        // The code is the only query pair; Uri.encode stops characters such as '&' or '=' in it
        // from breaking the query.
        url += "code=" + Uri.encode(code);
        return apiService.wxQrCodeLoginCallback(url).map(new ResponseMapper<BaseModel<WxQrCodeLoginCallbackResult>, RxData<WxQrCodeLoginCallbackResult>>() {
            @Override
            public RxData<WxQrCodeLoginCallbackResult> convert(BaseModel<WxQrCodeLoginCallbackResult> t) {
                ResponseChecker.check(t);
                return RxData.build(t.getData());
            }
        });
    }


    @Override
    public Observable<RxData<BaseModel>> updateAccountPhone(String phone, String checkCode) {
        String url = ApiEndpoints.prefixBaseUrl("/api/updateUserName?");
        // The new phone number is sent under the newUserName key, together with the check code as
        // captcha, and both values are encoded.
        url += "newUserName=" + Uri.encode(phone) + "&captcha=" + Uri.encode(checkCode);
        return apiService.updateAccountPhone(url).map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
            @Override
            public RxData<BaseModel> convert(BaseModel t) {
                ResponseChecker.check(t);
                return RxData.build(t);
            }
        });
    };
}
