/*
 * Connects the settings screens to SettingRepository for employees, shop info, mobile payment,
 * weighed-goods hotkeys, credit persons, net-shop switches and order-receiving configuration. The
 * request methods share one pattern: cast the shared view to the narrower view interface they
 * report to, build a fresh anonymous ObservableRequest whose createObservable calls the matching
 * repository method with the caller's argument, and start it with execute(). On success the typed
 * result goes to the view's Success callback; deleteEmployee and invitationEmployee pass nothing.
 * On failure the code and message go to its Fail callback. Apart from the two constructor-set
 * fields the presenter keeps no state, so calls are independent and may overlap.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.request.ObservableRequest;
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
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Every method is void, so results reach the caller only through the view callbacks, never as
 * return values.
 */
public class SettingPresenterImpl implements SettingPresenter {

    /**
     * Assigned only in the constructor and read inside each createObservable, so the repository
     * call happens whenever ObservableRequest invokes that method.
     */
    private SettingRepository repository;
    /**
     * One object serves every method, so it must implement each view interface that the called
     * methods cast it to, such as EmployeeListView for getEmployeeList and GetShopInfoView for
     * getShopInfo. Interfaces belonging to methods that are never called need not be implemented.
     */
    private BaseView view;

    /**
     * Neither argument is checked. A null view passes every cast, since casting null is legal, and
     * fails with NullPointerException only when a callback is invoked. A null repository fails
     * when createObservable runs.
     */
    public SettingPresenterImpl(SettingRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getEmployeeList(GetEmployeeListParam param) {
        // The downcast runs in the calling thread before the request object exists. A view that
        // lacks EmployeeListView therefore throws ClassCastException here and nothing is sent. The
        // cast reference is what the anonymous class captures.
        EmployeeListView employeeListView = (EmployeeListView) view;
        // The type argument decides what onSuccess receives, here a PageModel of EmployeeModel.
        // Because createObservable returns a raw Observable, the compiler cannot check that the
        // repository actually emits that type.
        new ObservableRequest<PageModel<EmployeeModel>>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                // param is captured from the enclosing method and passed on untouched; the
                // presenter validates no parameter object.
                return repository.getEmployeeList(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                // Code and message are forwarded exactly as ObservableRequest supplied them, and
                // true is returned after the view has been told; every onFail in this class has
                // that shape.
                employeeListView.getEmployeeListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<EmployeeModel> baseModel) {
                // The page model goes to the view whole; the presenter does not unpack items or
                // remember which page was asked for.
                employeeListView.getEmployeeListSuccess(baseModel);
            }

        }.execute();
    }


    @Override
    public void getNetShopSwitchInfo(NetShopSwitchInfoParam param) {
        // getNetShopSwitchInfo and querySettingNetShopSwitch use different repository calls,
        // result models and view interfaces, and nothing links their results here.
        NetShopSwitchInfoView netShopSwitchInfoView = (NetShopSwitchInfoView) view;
        new ObservableRequest<NetShopSwitchInfoModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.getNetShopSwitchInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                netShopSwitchInfoView.getNetShopSwitchInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(NetShopSwitchInfoModel baseModel) {
                netShopSwitchInfoView.getNetShopSwitchInfoSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void getShopInfo(GetShopInfoParam param) {
        // Reports through GetShopInfoView with a GetShopInfoParam. ShopPresenterImpl.getShopInfo
        // instead takes a bare shop id and reports through ShopInfoView, so a view that uses both
        // methods needs both interfaces.
        GetShopInfoView getShopInfoView = (GetShopInfoView) view;
        new ObservableRequest<ShopInfoModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.getShopInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                getShopInfoView.getShopInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(ShopInfoModel baseModel) {
                getShopInfoView.getShopInfoSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void modifyShopInfo(ModifyShopInfoParam param) {
        ModifyShopInfoView modifyShopInfoView = (ModifyShopInfoView) view;
        // Write operations such as this one use plain BaseModel as the result type. The model is
        // passed to the view as received, and the presenter reads none of its fields.
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.modifyShopInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                modifyShopInfoView.modifyShopInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                modifyShopInfoView.modifyShopInfoSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void deleteEmployee(DeleteEmployeeParam param) {
        DeleteEmployeeView deleteEmployeeView = (DeleteEmployeeView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.deleteEmployee(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                deleteEmployeeView.deleteEmployeeFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // The BaseModel argument is dropped here, so DeleteEmployeeView only learns that
                // the deletion succeeded and cannot see anything the response carried.
                deleteEmployeeView.deleteEmployeeSuccess();
            }

        }.execute();
    }

    @Override
    public void relieveBindShop(RelieveBindShopParam param) {
        RelieveBindShopView relieveBindShopView = (RelieveBindShopView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.relieveBindShop(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                relieveBindShopView.relieveBindShopFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                relieveBindShopView.relieveBindShopSuccess(baseModel);
            }

        }.execute();
    }


    @Override
    public void modifyEmployee(ModifyEmployeeParam param) {
        ModifyEmployeeView modifyEmployeeView = (ModifyEmployeeView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.modifyEmployee(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                modifyEmployeeView.modifyEmployeeFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                modifyEmployeeView.modifyEmployeeSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void invitationEmployee(InvitationEmployeeParam param) {
        InvitationEmployeeView invitationEmployeeView = (InvitationEmployeeView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.invitationEmployee(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                invitationEmployeeView.invitationEmployeeFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // As in deleteEmployee, the response model is discarded and the view callback
                // takes no argument.
                invitationEmployeeView.invitationEmployeeSuccess();
            }

        }.execute();
    }

    @Override
    public void queryEmployeeInfo(QueryEmployeeInfoParam param) {
        QueryEmployeeInfoView queryEmployeeInfoView = (QueryEmployeeInfoView) view;
        new ObservableRequest<EmployeeInfoModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryEmployeeInfo(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryEmployeeInfoView.queryEmployeeInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(EmployeeInfoModel baseModel) {
                queryEmployeeInfoView.queryEmployeeInfoSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void queryPhonePaymentMethod(PhonePaymentMethodQueryParam param) {
        // The final modifier changes nothing here: the anonymous class already requires the
        // captured local to be effectively final, as the methods without final show.
        final PhonePaymentMethodQueryView phonePaymentMethodQueryView = (PhonePaymentMethodQueryView) view;
        new ObservableRequest<MobilePayConfigurationModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryPhonePaymentMethod(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                phonePaymentMethodQueryView.queryPhonePaymentMethodFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(MobilePayConfigurationModel baseModel) {
                phonePaymentMethodQueryView.queryPhonePaymentMethodSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void setPhonePaymentMethod(PhonePaymentMethodSetParam param) {
        final PhonePaymentMethodSetView phonePaymentMethodSetView = (PhonePaymentMethodSetView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.setPhonePaymentMethod(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                phonePaymentMethodSetView.setPhonePaymentMethodFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                phonePaymentMethodSetView.setPhonePaymentMethodSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void queryWeightGoods(QueryWeightGoodsParam param) {
        final QueryWeightGoodsView queryWeightGoodsView = (QueryWeightGoodsView) view;
        new ObservableRequest<QueryWeightGoodsModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryWeightGoods(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryWeightGoodsView.queryWeightGoodsFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(QueryWeightGoodsModel baseModel) {
                queryWeightGoodsView.queryWeightGoodsSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void queryWeightGoodsSimple(QueryWeightGoodsParam param) {
        // Shares QueryWeightGoodsView and both of its callbacks with queryWeightGoods, differing
        // only in calling repository.queryWeightGoodsSimple. If both requests are in flight, the
        // view cannot tell which one a success or failure answers.
        final QueryWeightGoodsView queryWeightGoodsView = (QueryWeightGoodsView) view;
        new ObservableRequest<QueryWeightGoodsModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryWeightGoodsSimple(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryWeightGoodsView.queryWeightGoodsFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(QueryWeightGoodsModel baseModel) {
                queryWeightGoodsView.queryWeightGoodsSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void queryWeightGoodsHotKeyList(QueryWeightGoodsHotKeyParam param) {
        final QueryWeightGoodsHotKeyListView queryWeightGoodsHotKeyListView = (QueryWeightGoodsHotKeyListView) view;
        // The result is a List of hotkey models, forwarded to the view as the same object with no
        // copying, sorting or null check in the presenter.
        new ObservableRequest<List<WeightGoodsHotkeyModel>>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryWeightGoodsHotKeyList(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryWeightGoodsHotKeyListView.queryWeightGoodsHotKeyListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<WeightGoodsHotkeyModel> baseModel) {
                queryWeightGoodsHotKeyListView.queryWeightGoodsHotKeyListSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void updateWeightGoodsHotKey(UpdateWeightGoodsHotKeyParam param) {
        final UpdateWeightGoodsHotKeyView updateWeightGoodsHotKeyView = (UpdateWeightGoodsHotKeyView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.updateWeightGoodsHotKey(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                updateWeightGoodsHotKeyView.updateWeightGoodsHotKeyFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // The hotkey list query and this update report to different view interfaces. A
                // successful update does not trigger a new queryWeightGoodsHotKeyList call, so any
                // refresh is up to the caller.
                updateWeightGoodsHotKeyView.updateWeightGoodsHotKeySuccess(baseModel);
            }

        }.execute();
    }


    @Override
    public void deleteCreditPerson(long param) {
        final DeleteCreditPersonView deleteCreditPersonView = (DeleteCreditPersonView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                // Unlike its neighbours, deleteCreditPerson takes a bare long instead of a param
                // object. That value goes straight to the repository with no range check, so zero
                // or negative ids are sent on as given.
                return repository.deleteCreditPerson(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                deleteCreditPersonView.deleteCreditPersonFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                deleteCreditPersonView.deleteCreditPersonSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void addCreditPerson(AddCreditPersonParam param) {
        final AddCreditPersonView addCreditPersonView = (AddCreditPersonView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.addCreditPerson(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                addCreditPersonView.addCreditPersonFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                addCreditPersonView.addCreditPersonSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void querySettingNetShopSwitch(QuerySettingNetShopSwitchParam param) {
        final QuerySettingNetShopSwitchView querySettingNetShopSwitchView = (QuerySettingNetShopSwitchView) view;
        // The result type is SettingNetShopModel, while getNetShopSwitchInfo yields
        // NetShopSwitchInfoModel; the two are not interchangeable in the view callbacks.
        new ObservableRequest<SettingNetShopModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.querySettingNetShopSwitch(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                querySettingNetShopSwitchView.querySettingNetShopSwitchFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(SettingNetShopModel baseModel) {
                querySettingNetShopSwitchView.querySettingNetShopSwitchSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void updateNetShopSwitch(UpdateNetShopSwitchParam param) {
        final UpdateNetShopSwitchView updateNetShopSwitchView = (UpdateNetShopSwitchView) view;
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.updateNetShopSwitch(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                updateNetShopSwitchView.updateNetShopSwitchFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                updateNetShopSwitchView.updateNetShopSwitchSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void updateNetShopSwitchStatus(UpdateNetShopSwitchStatusParam param) {

    }

    @Override
    public void queryReceiveOrderConfig(QueryReceiveOrderConfigParam param) {
        final QueryReceiveOrderConfigView queryReceiveOrderConfigView = (QueryReceiveOrderConfigView) view;
        // As with the hotkey query, the result is a List, here of ReceiveOrderConfigModel, handed
        // to the view unchanged.
        new ObservableRequest<List<ReceiveOrderConfigModel>>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.queryReceiveOrderConfig(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryReceiveOrderConfigView.queryReceiveOrderConfigFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<ReceiveOrderConfigModel> baseModel) {
                queryReceiveOrderConfigView.queryReceiveOrderConfigSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void updateReceiveOrderConfig(UpdateReceiveOrderConfigParam param) {
        final UpdateReceiveOrderConfigView updateReceiveOrderConfigView = (UpdateReceiveOrderConfigView) view;
        // Pairs with queryReceiveOrderConfig but reports to a separate view interface and does not
        // re-query afterwards. A screen that wants fresh configuration after an update must call
        // the query again itself.
        new ObservableRequest<BaseModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.updateReceiveOrderConfig(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                updateReceiveOrderConfigView.updateReceiveOrderConfigFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                updateReceiveOrderConfigView.updateReceiveOrderConfigSuccess(baseModel);
            }

        }.execute();
    }
}
