/*
 * Holds one shared copy of the shop's mobile payment setup in preferences, so every reader sees
 * the same values. A query sends the session's shop id through the settings presenter, and the
 * success callback writes each field to its preference key; the getters read those keys back with
 * fixed defaults. Construction wipes the keys to those defaults, so until a query succeeds the
 * getters report -1, false or an empty string. queryIdle is false from the start of a query until
 * either callback runs, and release wipes the keys again and drops the shared instance.
 */
package com.dravivia.pos.main.helper.cashier;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.model.setting.MobilePayConfigurationModel;
import com.dravivia.pos.domain.model.param.setting.PhonePaymentMethodQueryParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;

/**
 * Function: 移动支付状态管理器
 */
public class MobilePayConfigManager implements SettingPresenter.PhonePaymentMethodQueryView {

    /**
     * Created in the constructor with this manager as its view, so the presenter's results come
     * back to the two query callbacks below.
     */
    private SettingPresenter presenter;

    /**
     * False only while a query is in flight; each of the two callbacks sets it back to true.
     */
    private boolean queryIdle = true;

    /**
     * 单例获取
     */
    public static MobilePayConfigManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the
        // volatile field lets a thread that sees it non-null also see a fully built manager.
        if (instance == null) {
            synchronized (UserPermissionManager.class) {
                if (instance == null) {
                    instance = new MobilePayConfigManager();
                }
            }
        }
        return instance;
    }

    private volatile static MobilePayConfigManager instance;

    private MobilePayConfigManager() {
        // Building the presenter here ties every query from this manager to the repository
        // manager's setting repository.
        RepositoryManagerImpl rpm = RepositoryManagerImpl.getInstance();
        SettingRepository sRepository = rpm.getSettingRepository();
        presenter = new SettingPresenterImpl(sRepository, this);
        // Clears any values an earlier session left in preferences, so a new manager never reports
        // stale flags or URLs.
        resetCache();
    }

    /**
     * 查询第三方开通情况
     */
    public synchronized void queryMobilePayConfig() {
        // Marked busy before the request, so callers polling isQueryIdle see false until a success
        // or failure callback arrives.
        queryIdle = false;
        PhonePaymentMethodQueryParam param = new PhonePaymentMethodQueryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        presenter.queryPhonePaymentMethod(param);
    }

    @Override
    public void queryPhonePaymentMethodSuccess(MobilePayConfigurationModel result) {

        if (result != null) {
            Logger.d("移动支付信息查询结果 ### result = " + result);

            // Only a non-null result is stored; on a null one the previous cached values stay as
            // they were.
            saveConfiguration(result);

        }  else {
            Logger.d("移动（扫码）支付开通状态 ### 查询失败");
        }

        // Set back to idle on both the null and non-null paths.
        queryIdle = true;
    }

    @Override
    public void queryPhonePaymentMethodFail(int code, String errMsg) {
        Logger.d("移动（扫码）支付开通状态 ### 查询失败 errMsg = " + errMsg);
        queryIdle = true;
    }

    /**
     * 获取微信二维码地址
     */
    public String getWechatQRCodeUrl() {
        // The key must stay spelled exactly as in saveConfiguration, resetCache and
        // getCachedConfiguration, or reads fall back to the empty default.
        return (String) PreferenceUtil.get("wechantQRCodeUrl", "");
    }

    /**
     * 获取支付宝二维码地址
     */
    public String getAlipayQRCodeUrl() {
        return (String) PreferenceUtil.get("alipayQRCodeUrl", "");
    }

    /**
     * 获取是否开通移动（正扫）支付
     */
    public boolean isMobilePayment() {
        return (Boolean) PreferenceUtil.get("mobilePayment", false);
    }

    /**
     * 获取是否已开通其他支付方式
     */
    public boolean isOtherPayChannel() {
        return (Boolean) PreferenceUtil.get("isOtherPayChannel", false);
    }

    /**
     * 支付开通标识, 若查询状态未返回, 该字段值为 -1.
     */
    public int getShopCodeFlag() {
        // The cast unboxes the stored Integer; -1 is both the reset value and the value written
        // when the server sends no flag.
        return (int) PreferenceUtil.get("shopCodeFlag", -1);
    }

    /**
     * 是否开启Mobile Pay
     */
    public boolean isMobilePayEnabled() {
        // Enabled if the direct mobile payment flag is set, or if the shop code flag is 1 and at
        // least one QR URL exists. Example: flag false, shopCodeFlag 1, WeChat URL empty, Alipay
        // URL set gives true; the same with shopCodeFlag -1 gives false.
        if (isMobilePayment()) {
            return true;
        }

        String wxQrscanCodeUrl = getWechatQRCodeUrl();
        String aliQrscanCodeUrl = getAlipayQRCodeUrl();
        // False only when both URLs are empty; one non-empty URL is enough.
        boolean hasQrCode =
                !(TextUtils.isEmpty(wxQrscanCodeUrl) && TextUtils.isEmpty(aliQrscanCodeUrl));
        return getShopCodeFlag() == 1 && hasQrCode;
    }

    /**
     * 店铺卡是否可用（标识为 1 或 2）
     */
    public boolean isShopCardEnabled() {
        // The default of -1, the value before any successful query, makes this false.
        int value = getShopCardFlag();
        return value == 1 || value == 2;
    }


    /**
     * 获取店铺卡状态, 未查询时为 -1
     */
    public int getShopCardFlag() {
        return (int) PreferenceUtil.get("shopCardFlag", -1);
    }

    /**
     * 检查第三方支付配置信息是否已缓存
     */
    public boolean isCacheValid() {
        // Only saveConfiguration writes a non-empty value here ("YES"); resetCache writes an empty
        // string.
        return FormatUtils.isTrue((String) PreferenceUtil.get("mobilePayConfigurationCacheFlag", ""));
    }

    /**
     * 保存第三方支付配置信息
     *
     * @param model
     */
    public void saveConfiguration(MobilePayConfigurationModel model) {
        // Null or empty values are stored as "" and missing flags as -1, the same defaults
        // resetCache writes, so the getters read an absent field and a reset key alike.
        PreferenceUtil.put("wechantQRCodeUrl", TextUtils.isEmpty(model.getWechatQRCodeUrl()) ? "" : model.getWechatQRCodeUrl());
        PreferenceUtil.put("alipayQRCodeUrl", TextUtils.isEmpty(model.getAlipayQRCodeUrl()) ? "" : model.getAlipayQRCodeUrl());
        PreferenceUtil.put("mobilePayment", model.isMobilePaymentFlag());
        PreferenceUtil.put("isOtherPayChannel", model.isOtherPayChannel());
        PreferenceUtil.put("shopCodeFlag", model.getShopCodeFlag() == null ? -1 : model.getShopCodeFlag().intValue());
        PreferenceUtil.put("shopCardFlag", model.getShopCardFlag() == null ? -1 : model.getShopCardFlag().intValue());
        // Written after all other keys, marking the set as saved.
        PreferenceUtil.put("mobilePayConfigurationCacheFlag", "YES");
    }

    /**
     * Puts back exactly the defaults the getters use, so a reset cache reads like one that was
     * never saved.
     */
    private void resetCache() {
        PreferenceUtil.put("wechantQRCodeUrl", "");
        PreferenceUtil.put("alipayQRCodeUrl", "");
        PreferenceUtil.put("mobilePayment", false);
        PreferenceUtil.put("isOtherPayChannel", false);
        PreferenceUtil.put("shopCodeFlag", -1);
        PreferenceUtil.put("shopCardFlag", -1);
        PreferenceUtil.put("mobilePayConfigurationCacheFlag", "");
    }

    /**
     * 获取缓存数据
     */
    public MobilePayConfigurationModel getCachedConfiguration() {
        // Builds a new model from the stored keys without checking the cache flag, so after a
        // reset it returns all defaults.
        MobilePayConfigurationModel model = new MobilePayConfigurationModel();
        model.setShopCodeFlag((int) PreferenceUtil.get("shopCodeFlag", -1));
        model.setMobilePaymentFlag((boolean) PreferenceUtil.get("mobilePayment", false));
        model.setOtherPayChannel((boolean) PreferenceUtil.get("isOtherPayChannel", false));
        model.setWechatQRCodeUrl((String) PreferenceUtil.get("wechantQRCodeUrl", ""));
        model.setAlipayQRCodeUrl((String) PreferenceUtil.get("alipayQRCodeUrl", ""));
        model.setShopCardFlag((int) PreferenceUtil.get("shopCardFlag", -1));
        return model;
    }

    /**
     * 查询空闲
     */
    public boolean isQueryIdle() {
        return queryIdle;
    }

    /**
     * 释放单例对象
     */
    public void release() {
        // After this, getInstance builds a new manager, whose constructor resets the cache again
        // and makes a new presenter.
        presenter = null;
        resetCache();
        instance = null;
    }

}
