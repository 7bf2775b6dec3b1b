/*
 * Settings page for business controls. Three switches for order intake by type (0, 1 and 2) are
 * stored on the server per machine number. A fourth, auto-pay after a QR scan, is stored only in
 * local preferences per shop. Server values are read through a query presenter, built on first
 * use, and applied to the switches. Flipping any of the three server switches sends all three
 * states at once through a separate update presenter. Later returns to visibility reload the
 * server values without the loading spinner.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.setting.ReceiveOrderConfigModel;
import com.dravivia.pos.domain.model.param.setting.QueryReceiveOrderConfigParam;
import com.dravivia.pos.domain.model.param.setting.UpdateReceiveOrderConfigParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.business.common.AutoSettleSwitchKey;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 营业控制页面
 *
 */
public class SettingBusinessControlFragment extends BaseMainFragment {

    private final static String TAG = "SettingBusinessControlFragment";
    private ToggleButton takeOutSwitch;
    private ToggleButton autoCashierSwitch;
    private ToggleButton scanCodeSwitch;
    private ToggleButton scanQrAutoSwitch;

    /**
     * Each presenter is created on first use and then reused, each with its own view callback.
     */
    private SettingPresenter queryPresenter;
    private SettingPresenter updatePresenter;

    public static SettingBusinessControlFragment newInstance() {
        return new SettingBusinessControlFragment();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initSwitches();
    }

    private void initSwitches() {
        takeOutSwitch = (ToggleButton) findRootChildView(R.id.tb_receive_take_out_order_switch);
        autoCashierSwitch = (ToggleButton) findRootChildView(R.id.tb_receive_auto_cashier_order_switch);
        scanCodeSwitch = (ToggleButton) findRootChildView(R.id.tb_receive_scan_code_order_switch);
        scanQrAutoSwitch = (ToggleButton) findRootChildView(R.id.tbScanQrCodeAutoSwitch);
        // Each of the three listeners ignores its argument and saves the full set of three current
        // states, so the order of flips does not matter.
        takeOutSwitch.setOnToggleChanged(on -> onTakeOutToggled(on));
        autoCashierSwitch.setOnToggleChanged(on -> onAutoCashierToggled(on));
        scanCodeSwitch.setOnToggleChanged(on -> onScanCodeToggled(on));
        // Per-shop key with default true, so a shop with no saved value starts with auto-pay on.
        boolean isAutoSwitchOn = (boolean) PreferenceUtil.get(AutoSettleSwitchKey.getKeyForShop(), true);
        if (isAutoSwitchOn) {
            scanQrAutoSwitch.setToggleOn();
        } else {
            scanQrAutoSwitch.setToggleOff();
        }
        // Saved only locally; no server call is made for this switch.
        scanQrAutoSwitch.setOnToggleChanged(on -> saveScanQrAutoSwitch(on));

        loadReceiveOrderConfig(true);
    }

    /**
     * 外卖接单控制开关
     */
    private void onTakeOutToggled(boolean on) {
        saveReceiveOrderConfig();
    }

    /**
     * 自动收银接单控制开关
     */
    private void onAutoCashierToggled(boolean on) {
        saveReceiveOrderConfig();
    }

    /**
     * 扫码点单接单控制开关
     */
    private void onScanCodeToggled(boolean on) {
        saveReceiveOrderConfig();
    }

    /**
     * 保存扫码下单后，自动支付功能开关
     */
    private static void saveScanQrAutoSwitch(boolean on) {
        PreferenceUtil.put(AutoSettleSwitchKey.getKeyForShop(), on);
    }

    /**
     * 加载接单控制界面
     */
    private void loadReceiveOrderConfig(boolean showLoading) {
        if (showLoading) {
            showDefaultLoading();
        }

        // The query callback is bound when the presenter is first built, during the first call.
        if (queryPresenter == null) {
            SettingRepository repository = RepositoryManagerImpl.getInstance().getSettingRepository();
            queryPresenter = new SettingPresenterImpl(repository, new SettingPresenter.QueryReceiveOrderConfigView() {
                @Override
                public void queryReceiveOrderConfigSuccess(List<ReceiveOrderConfigModel> result) {
                    Logger.t(TAG).d("查询接单控制... 成功... result = " + result);
                    if (showLoading) {
                        hideLoading();
                    }
                    applyReceiveOrderConfig(result);
                }

                @Override
                public void queryReceiveOrderConfigFail(int code, String msg) {
                    Logger.t(TAG).d("查询接单控制... 失败... errCode = " + code + "  errMsg = " + msg);
                    if (showLoading) {
                        hideLoading();
                        ToastCommom.ToastShow(context, msg);
                    }
                }
            });
        }
        QueryReceiveOrderConfigParam param = new QueryReceiveOrderConfigParam();
        // The query is scoped to this device's machine number from the session.
        param.setMacNo(SessionManager.getInstance().getMacNo());
        queryPresenter.queryReceiveOrderConfig(param);
    }

    private void applyReceiveOrderConfig(List<ReceiveOrderConfigModel> list) {
        // All three switches go off first, so a type missing from the list stays off; a null or
        // empty list leaves all three off.
        takeOutSwitch.setToggleOff();
        autoCashierSwitch.setToggleOff();
        scanCodeSwitch.setToggleOff();
        if (CollectionUtil.isEmpty(list)) {
            return ;
        }
        // Types 0, 1 and 2 turn on the take-out, auto-cashier and scan-code switches. Any other
        // type is ignored, and a duplicate just sets the same switch on again.
        for (ReceiveOrderConfigModel item: list) {
            int type = item.getType();
            if (type == 0) {
                takeOutSwitch.setToggleOn();
            } else if (type == 1) {
                autoCashierSwitch.setToggleOn();
            } else if (type == 2) {
                scanCodeSwitch.setToggleOn();
            }
        }
    }

    private void saveReceiveOrderConfig() {
        // The spinner shows on every save and is hidden by either callback.
        showDefaultLoading();

        if (updatePresenter == null) {
            SettingRepository repository = RepositoryManagerImpl.getInstance().getSettingRepository();
            updatePresenter = new SettingPresenterImpl(repository, new SettingPresenter.UpdateReceiveOrderConfigView() {
                @Override
                public void updateReceiveOrderConfigSuccess(BaseModel result) {
                    Logger.t(TAG).d("修改接单控制... 成功... result = " + result);
                    hideLoading();
                }

                @Override
                public void updateReceiveOrderConfigFail(int code, String msg) {
                    Logger.t(TAG).d("修改接单控制... 失败... errCode = " + code + "  errMsg = " + msg);
                    hideLoading();
                    ToastCommom.ToastShow(context, msg);
                }
            });
        }
        // Builds one entry per type, with 1 for on and 0 for off, and always sends all three. For
        // example, take-out on and the others off gives (0,1), (1,0), (2,0).
        UpdateReceiveOrderConfigParam param = new UpdateReceiveOrderConfigParam();
        List<UpdateReceiveOrderConfigParam.ListBean> list = new ArrayList<>();
        list.add(new UpdateReceiveOrderConfigParam.ListBean(0,
                takeOutSwitch.isToggleOn() ? 1 : 0));
        list.add(new UpdateReceiveOrderConfigParam.ListBean(1,
                autoCashierSwitch.isToggleOn() ? 1 : 0));
        list.add(new UpdateReceiveOrderConfigParam.ListBean(2,
                scanCodeSwitch.isToggleOn() ? 1 : 0));

        param.setList(list);
        param.setMacNo(SessionManager.getInstance().getMacNo());
        // The result only hides the spinner or shows the error message; the switches are not
        // reloaded or reverted after a failure.
        updatePresenter.updateReceiveOrderConfig(param);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Skipped until loadReceiveOrderConfig has built queryPresenter, so nothing is queried
        // from here before the first load in initSwitches.
        if (queryPresenter != null) {
            loadReceiveOrderConfig(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_business_control;
    }


    @Override
    public void onEventMainThread(BaseEvent event) {

    }

}
