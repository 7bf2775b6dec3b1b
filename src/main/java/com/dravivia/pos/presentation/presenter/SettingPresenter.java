/*
 * Declares the settings requests together with one nested view interface per result. The requests
 * cover employees, shop info, net shop switches, mobile payment, weighed goods hotkeys, credit
 * persons and order receiving. A caller invokes a request method, and the matching view receives
 * either its Success callback with the result model or its Fail callback with a numeric code and
 * message. The request methods return nothing, so results reach the caller only through these
 * views. One view object may implement several of the interfaces, so a single screen can receive
 * several kinds of result.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

import java.util.List;

/**
 * 描述:设置业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface SettingPresenter {

    /**
     * The result reaches EmployeeListView as a PageModel of EmployeeModel, the paged wrapper, not
     * a bare list.
     */
    void getEmployeeList(GetEmployeeListParam param);

    /**
     * The result reaches NetShopSwitchInfoView as a NetShopSwitchInfoModel.
     * querySettingNetShopSwitch below takes a different param type and reports a
     * SettingNetShopModel, so the two queries are not interchangeable.
     */
    void getNetShopSwitchInfo(NetShopSwitchInfoParam param);

    /**
     * The result reaches GetShopInfoView as the ShopInfoModel from the model package. The account
     * presenter uses a different class with the same simple name from the account package.
     */
    void getShopInfo(GetShopInfoParam param);

    /**
     * ModifyShopInfoView's success callback gets only a BaseModel, not the updated ShopInfoModel.
     */
    void modifyShopInfo(ModifyShopInfoParam param);

    /**
     * DeleteEmployeeView's success callback takes no argument, so no response data reaches the
     * view after a delete.
     */
    void deleteEmployee(DeleteEmployeeParam param);

    /**
     * The result reaches RelieveBindShopView as a BaseModel.
     */
    void relieveBindShop(RelieveBindShopParam param);

    /**
     * ModifyEmployeeView gets a BaseModel on success, not the changed employee.
     */
    void modifyEmployee(ModifyEmployeeParam param);

    /**
     * Like deleteEmployee, this reports success through a callback with no argument.
     */
    void invitationEmployee(InvitationEmployeeParam param);

    /**
     * The result is an EmployeeInfoModel from the cashier model package, a different type from the
     * EmployeeModel items returned by getEmployeeList.
     */
    void queryEmployeeInfo(QueryEmployeeInfoParam param);

    /**
     * The query reports a MobilePayConfigurationModel. The matching setPhonePaymentMethod below
     * reports only a BaseModel.
     */
    void queryPhonePaymentMethod(PhonePaymentMethodQueryParam param);

    void setPhonePaymentMethod(PhonePaymentMethodSetParam param);

    /**
     * Both weighed goods queries take the same QueryWeightGoodsParam. QueryWeightGoodsView is the
     * only view here that carries a QueryWeightGoodsModel.
     */
    void queryWeightGoods(QueryWeightGoodsParam param);

    void queryWeightGoodsSimple(QueryWeightGoodsParam param);

    /**
     * Hotkeys come back as a plain List of WeightGoodsHotkeyModel, not paged.
     */
    void queryWeightGoodsHotKeyList(QueryWeightGoodsHotKeyParam param);

    /**
     * The result reaches UpdateWeightGoodsHotKeyView as a BaseModel, so the hotkey list has to be
     * queried again to see the change.
     */
    void updateWeightGoodsHotKey(UpdateWeightGoodsHotKeyParam param);

    /**
     * Unlike every other request here, this takes a bare long instead of a param object. Its
     * result reaches DeleteCreditPersonView as a BaseModel.
     */
    void deleteCreditPerson(long param);

    /**
     * The result reaches AddCreditPersonView as a BaseModel.
     */
    void addCreditPerson(AddCreditPersonParam param);

    /**
     * The result reaches QuerySettingNetShopSwitchView as a SettingNetShopModel.
     */
    void querySettingNetShopSwitch(QuerySettingNetShopSwitchParam param);

    /**
     * The result reaches UpdateNetShopSwitchView as a BaseModel.
     */
    void updateNetShopSwitch(UpdateNetShopSwitchParam param);

    /**
     * This takes UpdateNetShopSwitchStatusParam, a separate type from updateNetShopSwitch's param,
     * so the two update calls cannot be swapped.
     */
    void updateNetShopSwitchStatus(UpdateNetShopSwitchStatusParam param);

    /**
     * The configs arrive at QueryReceiveOrderConfigView as a plain List of
     * ReceiveOrderConfigModel.
     */
    void queryReceiveOrderConfig(QueryReceiveOrderConfigParam param);

    /**
     * The result reaches UpdateReceiveOrderConfigView as a BaseModel.
     */
    void updateReceiveOrderConfig(UpdateReceiveOrderConfigParam param);

    /**
     * Every Fail callback in these views takes the same pair, an int code and a String message, so
     * one error handler can serve all of them.
     */
    interface AddCreditPersonView extends BaseView {
        void addCreditPersonSuccess(BaseModel data);

        void addCreditPersonFail(int code, String message);
    }

    interface DeleteCreditPersonView extends BaseView {
        void deleteCreditPersonSuccess(BaseModel data);

        void deleteCreditPersonFail(int code, String message);
    }

    /**
     * This view and InvitationEmployeeView are the only ones here whose success callback has no
     * parameter.
     */
    interface DeleteEmployeeView extends BaseView {
        void deleteEmployeeSuccess();

        void deleteEmployeeFail(int code, String message);
    }

    /**
     * getEmployeeListSuccess receives the whole PageModel wrapper, so paging data travels with the
     * items.
     */
    interface EmployeeListView extends BaseView {
        void getEmployeeListSuccess(PageModel<EmployeeModel> data);

        void getEmployeeListFail(int code, String message);
    }

    interface GetShopInfoView extends BaseView {
        void getShopInfoSuccess(ShopInfoModel data);

        void getShopInfoFail(int code, String message);
    }

    interface InvitationEmployeeView extends BaseView {
        void invitationEmployeeSuccess();

        void invitationEmployeeFail(int code, String message);
    }

    interface ModifyEmployeeView extends BaseView {
        void modifyEmployeeSuccess(BaseModel data);

        void modifyEmployeeFail(int code, String message);
    }

    interface ModifyShopInfoView extends BaseView {
        void modifyShopInfoSuccess(BaseModel data);

        void modifyShopInfoFail(int code, String message);
    }

    interface NetShopSwitchInfoView extends BaseView {
        void getNetShopSwitchInfoSuccess(NetShopSwitchInfoModel data);

        void getNetShopSwitchInfoFail(int code, String message);
    }

    interface PhonePaymentMethodQueryView extends BaseView {
        void queryPhonePaymentMethodSuccess(MobilePayConfigurationModel data);

        void queryPhonePaymentMethodFail(int code, String message);
    }

    interface PhonePaymentMethodSetView extends BaseView {
        void setPhonePaymentMethodSuccess(BaseModel data);

        void setPhonePaymentMethodFail(int code, String message);
    }

    interface QueryEmployeeInfoView extends BaseView {
        void queryEmployeeInfoSuccess(EmployeeInfoModel data);

        void queryEmployeeInfoFail(int code, String message);
    }

    /**
     * Unlike most views here, this success callback receives a java.util.List, not a single model.
     */
    interface QueryReceiveOrderConfigView extends BaseView {
        void queryReceiveOrderConfigSuccess(List<ReceiveOrderConfigModel> data);

        void queryReceiveOrderConfigFail(int code, String message);
    }

    interface QuerySettingNetShopSwitchView extends BaseView {
        void querySettingNetShopSwitchSuccess(SettingNetShopModel data);

        void querySettingNetShopSwitchFail(int code, String message);
    }

    interface QueryWeightGoodsHotKeyListView extends BaseView {
        void queryWeightGoodsHotKeyListSuccess(List<WeightGoodsHotkeyModel> data);

        void queryWeightGoodsHotKeyListFail(int code, String message);
    }

    interface QueryWeightGoodsView extends BaseView {
        void queryWeightGoodsSuccess(QueryWeightGoodsModel data);

        void queryWeightGoodsFail(int code, String message);
    }

    interface RelieveBindShopView extends BaseView {
        void relieveBindShopSuccess(BaseModel data);

        void relieveBindShopFail(int code, String message);
    }

    interface UpdateNetShopSwitchView extends BaseView {
        void updateNetShopSwitchSuccess(BaseModel data);

        void updateNetShopSwitchFail(int code, String message);
    }

    interface UpdateReceiveOrderConfigView extends BaseView {
        void updateReceiveOrderConfigSuccess(BaseModel data);

        void updateReceiveOrderConfigFail(int code, String message);
    }

    interface UpdateWeightGoodsHotKeyView extends BaseView {
        void updateWeightGoodsHotKeySuccess(BaseModel data);

        void updateWeightGoodsHotKeyFail(int code, String message);
    }
}
