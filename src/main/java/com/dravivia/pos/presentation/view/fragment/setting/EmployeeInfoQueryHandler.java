/*
 * Keeps one lazily created instance that asks the setting presenter for the logged-in employee's
 * info, using the shop and employee ids from SessionManager. It copies the employee's maximum
 * discount amount and maximum discount rate back into the session. queryIdle is false while a
 * request is outstanding and turns true again when either result callback arrives. On failure it
 * registers for network restore, and onNetworkStateRestore repeats the query. release clears all
 * state, including the static instance, so the next getInstance builds a new handler.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.model.cashier.EmployeeInfoModel;
import com.dravivia.pos.domain.model.param.setting.QueryEmployeeInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

/**
 * 类描述 : 员工信息查询
 */

public class EmployeeInfoQueryHandler extends BaseBusinessView implements SettingPresenter.QueryEmployeeInfoView {

    private static final String TAG = "EmployeeInfoQueryHandler";

    private static EmployeeInfoQueryHandler instance;

    private SettingPresenter settingPresenter;
    private EmployeeInfoModel employeeInfo;
    private boolean queryIdle = true;

    /**
     * The presenter reports back to this object through the QueryEmployeeInfoView callbacks.
     */
    private EmployeeInfoQueryHandler() {
        SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();
        settingPresenter = new SettingPresenterImpl(settingRepository, this);
    }

    public static EmployeeInfoQueryHandler getInstance() {
        // Checked once without the lock and again inside it, so two callers that both pass the
        // first check still construct only one instance.
        if (instance == null) {
            synchronized (EmployeeInfoQueryHandler.class) {
                if (instance == null) {
                    instance = new EmployeeInfoQueryHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void onNetworkStateRestore() {
        queryEmployeeInfo();
    }

    public void queryEmployeeInfo() {
        // After release the presenter is null, so the query does nothing and queryIdle keeps its
        // current value.
        if (settingPresenter == null) {
            return;
        }
        queryIdle = false;
        QueryEmployeeInfoParam param = new QueryEmployeeInfoParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setEmployeeId(SessionManager.getInstance().getEmployeeId());
        MLog.d(TAG, "查询员工信息 ### QueryEmployeeInfoParam = " + param);
        settingPresenter.queryEmployeeInfo(param);
    }

    @Override
    public void queryEmployeeInfoSuccess(EmployeeInfoModel result) {
        queryIdle = true;
        MLog.d(TAG, "查询员工信息 ### 成功 ### result = " + result);
        // A null result marks the query finished but keeps the previous employeeInfo and session
        // discount limits.
        if (result == null) {
            return;
        }
        employeeInfo = result;
        SessionManager.getInstance().setMaxDiscountPrice(employeeInfo.getMaxDiscountPrice());
        SessionManager.getInstance().setMaxDiscount(employeeInfo.getMaxDiscount());
        MLog.d(TAG, "员工最大优惠金额 : " + SessionManager.getInstance().getMaxDiscountPrice());
        MLog.d(TAG, "员工最大优惠折扣 : " + SessionManager.getInstance().getMaxDiscount());
    }

    @Override
    public void queryEmployeeInfoFail(int code, String msg) {
        MLog.d(TAG, "查询员工信息 ### 失败 ### errCode = " + code + " errMsg = " + msg);
        queryIdle = true;
        // The retry happens only when the network-restore listener fires, through
        // onNetworkStateRestore.
        registerNetworkRestoreListener();
    }

    /**
     * A boss login recorded in the session wins. Otherwise a loginBoss value of 1 from the last
     * successful query means boss, and having no query result means not boss.
     */
    public boolean isLoginBoss() {
        boolean isSessionBossLogin = SessionManager.getInstance().isBossLogin();
        if (isSessionBossLogin) {
            return true;
        }
        if (employeeInfo == null) {
            return false;
        } else {
            return employeeInfo.getLoginBoss() == 1;
        }
    }

    public boolean isIdle() {
        return queryIdle;
    }

    public void release() {
        unregisterNetworkRestoreListener();
        settingPresenter = null;
        employeeInfo = null;
        queryIdle = true;
        // Dropping the static reference makes a later getInstance create a fresh handler with a
        // new presenter.
        instance = null;
    }

}
