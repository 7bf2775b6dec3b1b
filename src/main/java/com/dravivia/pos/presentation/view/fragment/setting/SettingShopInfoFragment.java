/*
 * Shows the shop's name, address and phone, plus three online-store delivery values (scope, cost
 * and offer price), and lets each one be edited. Two presenters serve the screen: shopPresenter
 * reads the shop info, and settingPresenter saves shop changes and reads and writes the
 * online-store values. Every write shows a loading indicator; its success callback hides it and
 * reloads the matching section, so the screen always redraws from the server after a change. The
 * address is not typed here. Tapping it opens the map screen, and the picked address arrives later
 * as an event.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.setting.SettingNetShopModel;
import com.dravivia.pos.domain.model.param.setting.ModifyShopInfoParam;
import com.dravivia.pos.domain.model.param.setting.QuerySettingNetShopSwitchParam;
import com.dravivia.pos.domain.model.param.setting.UpdateNetShopSwitchParam;
import com.dravivia.pos.main.events.SettingShopAdressEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.ShopPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.ShopPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MapHostActivity;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.PhoneInputDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ValueInputDialog;
import com.dravivia.pos.presentation.view.fragment.account.MapFragment2;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 门店信息页面：门店名称、地址（地图选点）、联系电话，网店的配送范围、配送费用、优惠价格
 */
public class SettingShopInfoFragment extends BaseMainFragment<SettingShopAdressEvent> implements View.OnClickListener,
        ShopPresenter.ShopInfoView, SettingPresenter.ModifyShopInfoView,
        SettingPresenter.QuerySettingNetShopSwitchView, SettingPresenter.UpdateNetShopSwitchView {

    private static final String TAG = "SettingShopInfoFragment";

    private ShopPresenter shopPresenter;
    private SettingPresenter settingPresenter;

    /**
     * 网店设置，修改一项时其余两项按原值一起提交
     */
    private SettingNetShopModel netShop;

    public static SettingShopInfoFragment newInstance() {
        return new SettingShopInfoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_shop_info;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Both presenters take this fragment as their view, which is why it implements four view
        // interfaces.
        shopPresenter = new ShopPresenterImpl(RepositoryManagerImpl.getInstance().getShopRepository(), this);
        settingPresenter = new SettingPresenterImpl(RepositoryManagerImpl.getInstance().getSettingRepository(), this);

        findRootChildView(R.id.rl_shop_info_address).setOnClickListener(this);
        findRootChildView(R.id.rl_shop_info_phone).setOnClickListener(this);
        findRootChildView(R.id.rl_shop_info_scope).setOnClickListener(this);
        findRootChildView(R.id.rl_shop_info_cost).setOnClickListener(this);
        findRootChildView(R.id.rl_shop_info_offer_price).setOnClickListener(this);

        // The two loads are independent requests and may finish in either order.
        loadShopInfo();
        loadNetShop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shop_info_address:
                // Nothing is saved here; the save happens in onEventMainThread when the map screen
                // posts its result.
                MapHostActivity.start(context);
                break;
            case R.id.rl_shop_info_phone:
                new PhoneInputDialog(context).setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        ModifyShopInfoParam param = new ModifyShopInfoParam();
                        param.setId(SessionManager.getInstance().getShopId());
                        param.setPhone(String.valueOf(result));
                        modifyShopInfo(param);
                    }
                }).show();
                break;
            case R.id.rl_shop_info_scope:
                // The three value rows share one dialog and differ only by type, which decides
                // which field of the update takes the typed value.
                showValueInput(ValueInputDialog.TYPE_SCOPE);
                break;
            case R.id.rl_shop_info_cost:
                showValueInput(ValueInputDialog.TYPE_COST);
                break;
            case R.id.rl_shop_info_offer_price:
                showValueInput(ValueInputDialog.TYPE_OFFER_PRICE);
                break;
        }
    }

    /**
     * 地图选点确认（事件 1）后保存门店地址
     */
    @Override
    public void onEventMainThread(SettingShopAdressEvent event) {
        // Null events, other event ids and data of another type are ignored, so only a confirmed
        // map pick reaches the save.
        if (event == null || event.getEventId() != 1 || !(event.getData() instanceof MapFragment2.AddressModel)) {
            return;
        }
        MapFragment2.AddressModel address = (MapFragment2.AddressModel) event.getData();
        ModifyShopInfoParam param = new ModifyShopInfoParam();
        param.setId(SessionManager.getInstance().getShopId());
        param.setProvince(address.getProvince());
        param.setCity(address.getCity());
        param.setDistrict(address.getDistrict());
        param.setAddress(address.getDetailAddress());
        param.setLatitude(address.getLatitude2());
        param.setLongitude(address.getLongitude2());
        modifyShopInfo(param);
    }

    /**************************** 门店信息 **********************************/

    private void loadShopInfo() {
        // Always reads by the session's current shop id.
        shopPresenter.getShopInfo(SessionManager.getInstance().getShopId());
    }

    private void modifyShopInfo(ModifyShopInfoParam param) {
        // Both modifyShopInfoSuccess and modifyShopInfoFail hide this indicator, so every request
        // sent from here ends with it closed.
        showDefaultLoading();
        settingPresenter.modifyShopInfo(param);
    }

    @Override
    public void getShopInfoSuccess(ShopInfoModel data) {
        // A null payload leaves the current texts untouched.
        if (data == null) {
            return;
        }
        ((TextView) findRootChildView(R.id.tv_shop_info_name)).setText(FormatUtils.safeText(data.getName()));
        ((TextView) findRootChildView(R.id.tv_shop_info_address)).setText(FormatUtils.safeText(data.getAddress()));
        ((TextView) findRootChildView(R.id.tv_shop_info_phone)).setText(FormatUtils.safeText(data.getPhone()));
    }

    @Override
    public void getShopInfoFail(int code, String message) {
        Logger.t(TAG).d("查询门店信息失败 errMsg = " + message);
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void modifyShopInfoSuccess(BaseModel data) {
        hideLoading();
        // Reloads instead of patching the screen locally, so the shown values are what the server
        // now holds.
        loadShopInfo();
    }

    @Override
    public void modifyShopInfoFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(context, message);
    }

    /**************************** 网店设置 **********************************/

    private void loadNetShop() {
        QuerySettingNetShopSwitchParam param = new QuerySettingNetShopSwitchParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        settingPresenter.querySettingNetShopSwitch(param);
    }

    /**
     * Does nothing until querySettingNetShopSwitchSuccess has stored netShop, because each update
     * must also carry the two unchanged values. If that query failed, the three rows simply don't
     * respond.
     */
    private void showValueInput(int type) {
        if (netShop == null) {
            return;
        }
        new ValueInputDialog(context, type) {
            @Override
            public void onValueConfirmed(int type, String value) {
                UpdateNetShopSwitchParam param = new UpdateNetShopSwitchParam();
                param.setShopId(SessionManager.getInstance().getShopId());
                // Only the field that matches type takes the typed value; the other two are copied
                // from netShop. For example, editing cost to "8" while scope is 3 and offer price
                // is 20 sends scope 3, cost 8.0 and offer price 20.
                param.setDistributionScope(type == TYPE_SCOPE ? SafeUtil.toInt(value) : netShop.getDistributionScope());
                param.setDistributionCost(type == TYPE_COST ? SafeUtil.toDouble(value) : netShop.getDistributionCost());
                param.setOfferPrice(type == TYPE_OFFER_PRICE ? SafeUtil.toDouble(value) : netShop.getOfferPrice());
                showDefaultLoading();
                settingPresenter.updateNetShopSwitch(param);
            }
        }.show();
    }

    @Override
    public void querySettingNetShopSwitchSuccess(SettingNetShopModel data) {
        if (data == null) {
            return;
        }
        // Stored before the views are updated, so later edits use these latest values for the
        // unchanged fields.
        netShop = data;
        ((TextView) findRootChildView(R.id.tv_shop_info_scope)).setText(String.valueOf(data.getDistributionScope()));
        ((TextView) findRootChildView(R.id.tv_shop_info_cost)).setText(FormatUtils.formatMoney(data.getDistributionCost()));
        ((TextView) findRootChildView(R.id.tv_shop_info_offer_price)).setText(FormatUtils.formatMoney(data.getOfferPrice()));
    }

    @Override
    public void querySettingNetShopSwitchFail(int code, String message) {
        // A failure is only logged, with no toast, and netShop keeps its old value, which is null
        // on the first load.
        Logger.t(TAG).d("查询网店设置失败 errMsg = " + message);
    }

    @Override
    public void updateNetShopSwitchSuccess(BaseModel data) {
        hideLoading();
        // Reloading also refreshes netShop, so the next edit starts from the saved values.
        loadNetShop();
    }

    @Override
    public void updateNetShopSwitchFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(context, message);
    }
}
