/*
 * Declares the settings data operations: employees, shop info and unbinding, mobile payment
 * method, weighed goods and their hotkeys, credit persons, net shop switches and receive order
 * config. Each method returns an RxJava Observable of RxData that the caller subscribes to, and
 * instances come from RepositoryManager.getSettingRepository(). The interface keeps no state and
 * enforces no order; for example, a hotkey update does not require a prior hotkey query at this
 * level.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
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

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * 描述:仓库 - 设置
 */
public interface SettingRepository {

    /**
     * Employee lists come as a PageModel of EmployeeModel, while a single employee lookup yields
     * the different EmployeeInfoModel.
     */
    Observable<RxData<PageModel<EmployeeModel>>> getEmployeeList(GetEmployeeListParam param);

    Observable<RxData<BaseModel>> deleteEmployee(DeleteEmployeeParam param);

    Observable<RxData<BaseModel>> modifyEmployee(ModifyEmployeeParam param);

    Observable<RxData<BaseModel>> invitationEmployee(InvitationEmployeeParam param);

    Observable<RxData<EmployeeInfoModel>> queryEmployeeInfo(QueryEmployeeInfoParam param);

    Observable<RxData<NetShopSwitchInfoModel>> getNetShopSwitchInfo(NetShopSwitchInfoParam param);

    /**
     * Takes GetShopInfoParam, unlike ShopRepository.getShopInfo, which takes a bare long shopId.
     * Both yield ShopInfoModel.
     */
    Observable<RxData<ShopInfoModel>> getShopInfo(GetShopInfoParam param);

    Observable<RxData<BaseModel>> modifyShopInfo(ModifyShopInfoParam param);

    Observable<RxData<BaseModel>> relieveBindShop(RelieveBindShopParam param);

    Observable<RxData<MobilePayConfigurationModel>> queryPhonePaymentMethod(PhonePaymentMethodQueryParam param);

    Observable<RxData<BaseModel>> setPhonePaymentMethod(PhonePaymentMethodSetParam param);

    /**
     * queryWeightGoods and queryWeightGoodsSimple share both param and result type, so the caller
     * alone decides which one to call.
     */
    Observable<RxData<QueryWeightGoodsModel>> queryWeightGoods(QueryWeightGoodsParam param);

    Observable<RxData<QueryWeightGoodsModel>> queryWeightGoodsSimple(QueryWeightGoodsParam param);

    Observable<RxData<List<WeightGoodsHotkeyModel>>> queryWeightGoodsHotKeyList(QueryWeightGoodsHotKeyParam param);

    Observable<RxData<BaseModel>> updateWeightGoodsHotKey(UpdateWeightGoodsHotKeyParam param);

    /**
     * Deletion is keyed by a bare long creditId, while adding needs a full AddCreditPersonParam.
     */
    Observable<RxData<BaseModel>> deleteCreditPerson(long creditId);

    Observable<RxData<BaseModel>> addCreditPerson(AddCreditPersonParam param);

    /**
     * Net shop switches are read and written through four separate param types:
     * getNetShopSwitchInfo, querySettingNetShopSwitch, updateNetShopSwitch and
     * updateNetShopSwitchStatus each take their own.
     */
    Observable<RxData<SettingNetShopModel>> querySettingNetShopSwitch(QuerySettingNetShopSwitchParam param);

    Observable<RxData<BaseModel>> updateNetShopSwitch(UpdateNetShopSwitchParam param);

    /**
     * The fully qualified java.util.List is the same List type imported above. The config comes
     * back as a list, not a single model.
     */
    Observable<RxData<java.util.List<ReceiveOrderConfigModel>>> queryReceiveOrderConfig(QueryReceiveOrderConfigParam param);

    /**
     * The update yields only a BaseModel, so a caller that needs the new config has to query it
     * again.
     */
    Observable<RxData<BaseModel>> updateReceiveOrderConfig(UpdateReceiveOrderConfigParam param);

    Observable<RxData<BaseModel>> updateNetShopSwitchStatus(UpdateNetShopSwitchStatusParam param);

}
