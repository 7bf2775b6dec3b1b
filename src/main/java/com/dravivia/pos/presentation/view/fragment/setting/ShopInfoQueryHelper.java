/*
 * Keeps one lazily created instance that fetches the current shop's info for the session's shop
 * id. It copies the logo URL, name and short name into SessionManager and then posts an
 * account-updated event through MainActivity. The last result is kept for hasCommodityPermission,
 * and queryIdle tracks whether a request is outstanding. On failure it waits for network restore
 * to query again. release drops the listener, presenter, result and static instance.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.param.setting.GetShopInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.base.BaseBusinessView;

/**
 * 类描述 : 查询店铺信息
 */

public class ShopInfoQueryHelper extends BaseBusinessView implements SettingPresenter.GetShopInfoView {

    private static final String TAG = "ShopInfoQueryHelper";

    private static ShopInfoQueryHelper instance;

    private ShopInfoModel shopInfo;
    private SettingPresenter settingPresenter;
    private boolean queryIdle = true;

    private ShopInfoQueryHelper() {
        SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();
        settingPresenter = new SettingPresenterImpl(settingRepository, this);
    }

    public static ShopInfoQueryHelper getInstance() {
        if (instance == null) {
            synchronized (ShopInfoQueryHelper.class) {
                if (instance == null) {
                    instance = new ShopInfoQueryHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onNetworkStateRestore() {
        queryShopInfo();
    }

    public void queryShopInfo() {
        // The flag is cleared before the presenter check. With a null presenter no request is
        // sent, so no callback sets the flag back to true.
        queryIdle = false;
        if (settingPresenter != null) {
            settingPresenter.getShopInfo(new GetShopInfoParam(SessionManager.getInstance().getShopId()));
        }
    }

    @Override
    public void getShopInfoSuccess(ShopInfoModel result) {
        // A null result counts as finished but keeps the earlier shopInfo and session values.
        if (result == null) {
            Logger.d(TAG + " ### 查询店铺信息失败 result = null");
            queryIdle = true;
            return;
        }
        Logger.d(TAG + " ### 查询店铺信息成功 result = " + result);
        shopInfo = result;
        SessionManager.getInstance().setShopLogoUrl(shopInfo.getLogo_url());
        SessionManager.getInstance().setShopName(shopInfo.getName());
        SessionManager.getInstance().setShopShortName(shopInfo.getShort_name());
        // The session fields are written before the event is posted, so the event is sent after
        // the new name and logo are already in SessionManager.
        MainActivity.postAccountUpdatedEvent();
        queryIdle = true;
    }

    @Override
    public void getShopInfoFail(int code, String msg) {
        Logger.d(TAG + " ### 查询店铺信息失败 errMsg = " + msg);
        queryIdle = true;
        registerNetworkRestoreListener();
    }

    public boolean isIdle() {
        return queryIdle;
    }

    public boolean hasCommodityPermission() {
        // Without a successful query, commodity permission is reported as false.
        if (shopInfo == null) {
            return false;
        }
        return shopInfo.is_commodity_permission();
    }

    public void release() {
        unregisterNetworkRestoreListener();
        settingPresenter = null;
        queryIdle = true;
        shopInfo = null;
        instance = null;
    }

}
