/*
 * Implements SettingRepository against the remote server for employees, shop details, mobile
 * payment settings, weighed-goods lists and hotkeys, credit persons, net-shop switches and
 * receive-order configuration. Each method builds a URL with ApiEndpoints.prefixBaseUrl. It then
 * either concatenates query parameters onto that URL or passes the param object (or one of its
 * fields) as a second argument to the inherited apiService. The reply is mapped through a
 * ResponseMapper, whose convert validates it first and only then wraps it in RxData. Most reads
 * unwrap getData(), while mutating calls such as deleteEmployee and modifyShopInfo wrap the whole
 * checked BaseModel. The two weighed-goods queries check their QueryWeightGoodsModel replies
 * inline instead of through ResponseChecker.
 */
package com.dravivia.pos.data.net.remote;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.data.check.ResponseChecker;
import com.dravivia.pos.data.mapper.ResponseMapper;
import com.dravivia.pos.data.net.BaseNetworkService;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.EmployeeModel;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.EmployeeInfoModel;
import com.dravivia.pos.domain.model.model.setting.MobilePayConfigurationModel;
import com.dravivia.pos.domain.model.model.setting.NetShopSwitchInfoModel;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.domain.model.model.setting.ReceiveOrderConfigModel;
import com.dravivia.pos.domain.model.model.setting.SettingNetShopModel;
import com.dravivia.pos.domain.model.model.setting.WeightGoodsHotkeyModel;
import com.dravivia.pos.domain.model.param.setting.AddCreditPersonParam;
import com.dravivia.pos.domain.model.param.setting.DeleteEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.GetEmployeeListParam;
import com.dravivia.pos.domain.model.param.setting.GetShopInfoParam;
import com.dravivia.pos.domain.model.param.setting.InvitationEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.ModifyEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.ModifyShopInfoParam;
import com.dravivia.pos.domain.model.param.setting.NetShopSwitchInfoParam;
import com.dravivia.pos.domain.model.param.setting.PhonePaymentMethodQueryParam;
import com.dravivia.pos.domain.model.param.setting.PhonePaymentMethodSetParam;
import com.dravivia.pos.domain.model.param.setting.QueryEmployeeInfoParam;
import com.dravivia.pos.domain.model.param.setting.QueryReceiveOrderConfigParam;
import com.dravivia.pos.domain.model.param.setting.QuerySettingNetShopSwitchParam;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsHotKeyParam;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsParam;
import com.dravivia.pos.domain.model.param.setting.RelieveBindShopParam;
import com.dravivia.pos.domain.model.param.setting.UpdateNetShopSwitchParam;
import com.dravivia.pos.domain.model.param.setting.UpdateNetShopSwitchStatusParam;
import com.dravivia.pos.domain.model.param.setting.UpdateReceiveOrderConfigParam;
import com.dravivia.pos.domain.model.param.setting.UpdateWeightGoodsHotKeyParam;
import com.dravivia.pos.main.api.ApiEndpoints;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:网络 - 设置模块
 */
public class NetSettingRepository extends BaseNetworkService implements SettingRepository {

    @Override
    public Observable<RxData<PageModel<EmployeeModel>>> getEmployeeList(GetEmployeeListParam param) {
        // Query parameters come entirely from param.toQueryString(), appended after a literal "?",
        // so the path handed to prefixBaseUrl carries no query of its own here.
        return apiService.getEmployeeList(ApiEndpoints.prefixBaseUrl("/api/es-server/employee/accountList") + "?" + param.toQueryString())
                .map(new ResponseMapper<BaseModel<PageModel<EmployeeModel>>, RxData<PageModel<EmployeeModel>>>() {
                    @Override
                    public RxData<PageModel<EmployeeModel>> convert(BaseModel<PageModel<EmployeeModel>> model) {
                        // Validation runs before getData(), so a page is only unwrapped from a
                        // reply that passed ResponseChecker; if check throws, convert exits before
                        // any RxData is built.
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> deleteEmployee(DeleteEmployeeParam param) {
        // Encodes the parameters with param.toQueryUrl(), a different builder from the
        // toQueryString() used by getEmployeeList, so this request carries its identifiers in the
        // URL rather than as a separate argument.
        return apiService.deleteEmployee(ApiEndpoints.prefixBaseUrl("/api/es-server/employee/delete") + "?" + param.toQueryUrl())
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        // Wraps the checked envelope itself instead of its data, so subscribers
                        // receive the server's BaseModel for this call.
                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> modifyEmployee(ModifyEmployeeParam param) {
        // The edit fields travel as the param object passed beside the URL; how apiService sends
        // it is decided by apiService's own declaration, not here.
        return apiService.modifyEmployee(ApiEndpoints.prefixBaseUrl("/api/es-server/employee/edit"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> invitationEmployee(InvitationEmployeeParam param) {
        // Same shape as modifyEmployee: a fixed invite path, param passed as the second argument,
        // and the whole BaseModel returned once check accepts it.
        return apiService.invitationEmployee(ApiEndpoints.prefixBaseUrl("/api/es-server/employee/invite"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<EmployeeInfoModel>> queryEmployeeInfo(QueryEmployeeInfoParam param) {
        // The "?" is part of the path handed to prefixBaseUrl, so the parameters follow it
        // directly, and the employee id is sent under the name userId; for shopId 12 and employee
        // id 34 the path ends with getEmployeeInfo?shopId=12&userId=34.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/es-server/employee/getEmployeeInfo?")
                + "shopId=" + param.getShopId()
                + "&userId=" + param.getEmployeeId();
        return apiService.queryEmployeeInfo(queryStr)
                .map(new ResponseMapper<BaseModel<EmployeeInfoModel>, RxData<EmployeeInfoModel>>() {
                    @Override
                    public RxData<EmployeeInfoModel> convert(BaseModel<EmployeeInfoModel> model) {
                        ResponseChecker.check(model);

                        // Unwraps the employee info only after check has accepted the reply.
                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<NetShopSwitchInfoModel>> getNetShopSwitchInfo(NetShopSwitchInfoParam param) {
        return apiService.getNetShopSwitchInfo(ApiEndpoints.prefixBaseUrl(""))
                .map(new ResponseMapper<BaseModel<NetShopSwitchInfoModel>, RxData<NetShopSwitchInfoModel>>() {
                    @Override
                    public RxData<NetShopSwitchInfoModel> convert(BaseModel<NetShopSwitchInfoModel> model) {
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<ShopInfoModel>> getShopInfo(GetShopInfoParam param) {
        // Uses the same endpoint and mapping as NetShopRepository.getShopInfo, but here the shop
        // id is read from param; for shopId 42 the path ends with findShopInfoByShopId?shopId=42.
        return apiService.getShopInfo(ApiEndpoints.prefixBaseUrl("/api/es-server/shop/findShopInfoByShopId") + "?shopId=" + param.getShopId())
                .map(new ResponseMapper<BaseModel<ShopInfoModel>, RxData<ShopInfoModel>>() {
                    @Override
                    public RxData<ShopInfoModel> convert(BaseModel<ShopInfoModel> model) {
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> modifyShopInfo(ModifyShopInfoParam param) {
        // Sends the edited shop fields as the param object next to the URL and returns the whole
        // checked envelope.
        return apiService.modifyShopInfo(ApiEndpoints.prefixBaseUrl("/api/es-server/shop/edit"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    @Deprecated
    public Observable<RxData<BaseModel>> relieveBindShop(RelieveBindShopParam param) {
        return apiService.relieveBindShop(ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/unbundled"))
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<MobilePayConfigurationModel>> queryPhonePaymentMethod(
            PhonePaymentMethodQueryParam param) {
        // Looks the payment configuration up by shop id alone; for shopId 8 the path ends with
        // getByShopId?shopId=8.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/es-server/shopCode/getByShopId?")
                + "shopId=" + param.getShopId();

        return apiService.queryPhonePaymentMethod(queryStr)
                .map(new ResponseMapper<BaseModel<MobilePayConfigurationModel>, RxData<MobilePayConfigurationModel>>() {
                    @Override
                    public RxData<MobilePayConfigurationModel> convert(
                            BaseModel<MobilePayConfigurationModel> model) {
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> setPhonePaymentMethod(PhonePaymentMethodSetParam param) {
        // Writes the configuration through the updateShopId path with param as the second
        // argument; success or failure is decided by ResponseChecker on the returned envelope.
        return apiService.setPhonePaymentMethod(ApiEndpoints.prefixBaseUrl("/api/es-server/shopCode/updateShopId"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<QueryWeightGoodsModel>> queryWeightGoods(QueryWeightGoodsParam param) {
        // Parameters are appended in a fixed order with systemType always 1; with shopId 5, type
        // 2, page 1 and size 20 the path ends with
        // findList?shopId=5&type=2&systemType=1&page=1&size=20.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findList?")
                + "shopId=" + param.getShopId()
                + "&type=" + param.getType()
                + "&systemType=1"
                + "&page=" + param.getPage()
                + "&size=" + param.getSize();

        // The reply type is QueryWeightGoodsModel rather than BaseModel, so ResponseChecker is not
        // used and the code check is done inline below.
        return apiService.queryWeightGoods(queryStr)
                .map(new ResponseMapper<QueryWeightGoodsModel, RxData<QueryWeightGoodsModel>>() {
                    @Override
                    public RxData<QueryWeightGoodsModel> convert(QueryWeightGoodsModel model) {
                        if (model == null) {
                            throw new BusinessException(model.getMessage(),
                                    ErrorCode.SERVER_DATA_ERROR);
                        } else if (model.getCode() != 0) {
                            // Any non-zero code counts as failure: the exception carries the
                            // server message, ErrorCode.OTHER_ERROR and, through setCode, the
                            // server's own code. For example, a reply with code 3 surfaces as an
                            // exception whose code is 3.
                            BusinessException businessException = new BusinessException(model.getMessage(),
                                    ErrorCode.OTHER_ERROR);
                            businessException.setCode(model.getCode());
                            throw businessException;
                        }
                        // Code 0 is the only value that reaches here, and the whole model is
                        // wrapped rather than a data field.
                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<QueryWeightGoodsModel>> queryWeightGoodsSimple(QueryWeightGoodsParam param) {
        // Builds the same parameters as queryWeightGoods but targets findCommodityList; it still
        // calls apiService.queryWeightGoods and applies the same inline code check to the reply.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/commodity-server/sPcommodity/findCommodityList?")
                + "shopId=" + param.getShopId()
                + "&type=" + param.getType()
                + "&systemType=1"
                + "&page=" + param.getPage()
                + "&size=" + param.getSize();

        return apiService.queryWeightGoods(queryStr)
                .map(new ResponseMapper<QueryWeightGoodsModel, RxData<QueryWeightGoodsModel>>() {
                    @Override
                    public RxData<QueryWeightGoodsModel> convert(QueryWeightGoodsModel model) {
                        if (model == null) {
                            throw new BusinessException(model.getMessage(),
                                    ErrorCode.SERVER_DATA_ERROR);
                        } else if (model.getCode() != 0) {
                            BusinessException businessException = new BusinessException(model.getMessage(),
                                    ErrorCode.OTHER_ERROR);
                            businessException.setCode(model.getCode());
                            throw businessException;
                        }
                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<List<WeightGoodsHotkeyModel>>> queryWeightGoodsHotKeyList(QueryWeightGoodsHotKeyParam param) {
        // The shop id is a path segment while size is a query parameter; for shopId 7 and size 50
        // the path ends with plu/list/7?size=50.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/commodity-server/plu/list/")
                + param.getShopId()
                + "?size=" + param.getSize();

        return apiService.queryWeightGoodsHotKeyList(queryStr)
                .map(new ResponseMapper<BaseModel<java.util.List<WeightGoodsHotkeyModel>>, RxData<List<WeightGoodsHotkeyModel>>>() {
                    @Override
                    public RxData<java.util.List<WeightGoodsHotkeyModel>> convert(
                            BaseModel<java.util.List<WeightGoodsHotkeyModel>> model) {
                        ResponseChecker.check(model);

                        // Returns the hotkey list exactly as held in the data field once check
                        // passes.
                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> updateWeightGoodsHotKey(UpdateWeightGoodsHotKeyParam param) {
        // Sends the hotkey changes as param next to the URL and returns the whole checked
        // envelope.
        return apiService.updateWeightGoodsHotKey(ApiEndpoints.prefixBaseUrl("/api/commodity-server/plu/update"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> deleteCreditPerson(long creditId) {
        // Takes a bare creditId instead of a param object and appends it as the only query
        // parameter; creditId 9 gives delete?creditId=9.
        return apiService.deleteCreditPerson(ApiEndpoints.prefixBaseUrl("/api/es-server/credit/delete") + "?creditId=" + creditId)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> addCreditPerson(AddCreditPersonParam param) {
        // Sends the new credit person as param beside the URL; the result is the whole checked
        // envelope.
        return apiService.addCreditPerson(ApiEndpoints.prefixBaseUrl("/api/es-server/credit/add"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    /**
     * 获取网络店铺切换状态
     *
     * @param param shopId
     */
    @Override
    public Observable<RxData<SettingNetShopModel>> querySettingNetShopSwitch(QuerySettingNetShopSwitchParam param) {
        // Unlike the other reads, the shop id is handed to apiService as a separate argument
        // rather than concatenated into the URL string.
        return apiService.querySettingNetShopSwitch(ApiEndpoints.prefixBaseUrl("/api/es-server/settings/listForFeign"), param.getShopId())
                .map(new ResponseMapper<BaseModel<SettingNetShopModel>, RxData<SettingNetShopModel>>() {
                    @Override
                    public RxData<SettingNetShopModel> convert(
                            BaseModel<SettingNetShopModel> model) {
                        ResponseChecker.check(model);

                        return RxData.build(model.getData());
                    }
                });
    }

    /**
     * 更新网络店铺切换状态
     */
    @Override
    public Observable<RxData<BaseModel>> updateNetShopSwitch(UpdateNetShopSwitchParam param) {
        // Passes param beside the updateStatus URL and returns the whole checked envelope.
        return apiService.updateNetShopSwitch(ApiEndpoints.prefixBaseUrl("/api/es-server/settings/updateStatus"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<java.util.List<ReceiveOrderConfigModel>>> queryReceiveOrderConfig(QueryReceiveOrderConfigParam param) {
        // This lookup is keyed by param.getMacNo() instead of a shop id; the "?" sits in the path,
        // so macNo follows it directly.
        String queryStr = ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/set/findPosSetting?")
                + "macNo=" + param.getMacNo();
        return apiService.queryReceiveOrderConfig(queryStr)
                .map(new ResponseMapper<BaseModel<java.util.List<ReceiveOrderConfigModel>>, RxData<java.util.List<ReceiveOrderConfigModel>>>() {
                    @Override
                    public RxData<java.util.List<ReceiveOrderConfigModel>> convert(BaseModel<java.util.List<ReceiveOrderConfigModel>> model) {
                        ResponseChecker.check(model);

                        // Returns the configuration list from the data field once check accepts
                        // the reply.
                        return RxData.build(model.getData());
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> updateReceiveOrderConfig(UpdateReceiveOrderConfigParam param) {
        // Saves the configuration through the set/add path with param as the second argument,
        // returning the whole checked envelope.
        return apiService.updateReceiveOrderConfig(ApiEndpoints.prefixBaseUrl("/api/es-server/shop/mac/set/add"), param)
                .map(new ResponseMapper<BaseModel, RxData<BaseModel>>() {
                    @Override
                    public RxData<BaseModel> convert(BaseModel model) {
                        ResponseChecker.check(model);

                        return RxData.build(model);
                    }
                });
    }

    @Override
    public Observable<RxData<BaseModel>> updateNetShopSwitchStatus(UpdateNetShopSwitchStatusParam param) {
        return null;
    }
}
