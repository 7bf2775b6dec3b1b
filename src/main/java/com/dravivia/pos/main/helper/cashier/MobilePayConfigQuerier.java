/*
 * Runs one shop payment configuration query per call and keeps the latest result in memory. A
 * non-null result is also handed to the shared MobilePayConfigManager, which writes it to
 * preferences. Subclasses react through the two empty hooks, onQueryCompleted after a success
 * callback and onQueryFailed after a failure. isMobilePaymentEnabled answers only from the
 * in-memory result.
 */
package com.dravivia.pos.main.helper.cashier;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.model.setting.MobilePayConfigurationModel;
import com.dravivia.pos.domain.model.param.setting.PhonePaymentMethodQueryParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;

/**
 * Function: 移动支付配置查询器
 */
public class MobilePayConfigQuerier implements SettingPresenter.PhonePaymentMethodQueryView {

    private static final String TAG = "MobilePayConfigQuerier";

    private SettingPresenter presenter;
    private MobilePayConfigurationModel configModel;

    public MobilePayConfigQuerier() {
        RepositoryManagerImpl rpm = RepositoryManagerImpl.getInstance();
        SettingRepository sRepository = rpm.getSettingRepository();
        // The presenter reports back to this object, so each query on it lands in the two
        // callbacks below.
        presenter = new SettingPresenterImpl(sRepository, this);
    }

    /**
     * 查询第三方开通情况
     */
    public void query() {
        PhonePaymentMethodQueryParam param = new PhonePaymentMethodQueryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        presenter.queryPhonePaymentMethod(param);
    }

    @Override
    public void queryPhonePaymentMethodSuccess(MobilePayConfigurationModel result) {
        Logger.t(TAG).d("移动支付信息查询结果 ### result = " + result);

        // Assigned even when null, so a null success clears an earlier result and
        // isMobilePaymentEnabled then returns false.
        configModel = result;
        if (configModel != null) {
            // If the shared manager does not yet exist, its constructor resets the preference keys
            // before this save writes them.
            MobilePayConfigManager.getInstance().saveConfiguration(configModel);
        }

        // Runs on both null and non-null results.
        onQueryCompleted();
    }

    @Override
    public void queryPhonePaymentMethodFail(int code, String errMsg) {
        Logger.t(TAG).d("移动（扫码）支付开通状态 ### 查询失败 errMsg = " + errMsg);
        // configModel is left unchanged here, so an earlier successful result still answers
        // isMobilePaymentEnabled.
        onQueryFailed(code, errMsg);
    }

    /**
     * 获取是否开通移动（正扫）支付
     */
    public boolean isMobilePaymentEnabled() {
        // False before any success arrives and after a null one.
        if (configModel == null) {
            return false;
        }
        return configModel.isMobilePaymentFlag();
    }

    protected void onQueryFailed(int code, String errMsg) {
        // do nothing
    }

    protected void onQueryCompleted() {
        // do nothing
    }


}
