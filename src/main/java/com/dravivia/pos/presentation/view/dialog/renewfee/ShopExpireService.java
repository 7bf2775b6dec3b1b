/*
 * Fetches the current shop's info at most once per interval and decides which warning dialog to
 * show. queryExpireStatus throttles requests with a per-shop timestamp in preferences. The network
 * callback then stores the result, fills gaps in the cached login record and runs
 * checkAccountStatus, which picks the disabled dialog, the expired dialog or a once-a-day
 * upcoming-expiry reminder. Two flags, set and cleared by the dialogs' show and stop callbacks,
 * keep each dialog from opening again while it is already visible.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravivia.common.android.common.utils.CommonTemplate;
import com.dravivia.common.android.common.utils.DateTimeUtilWithJoda;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.fragment.account.LoginCache;

public class ShopExpireService {

    // Constants -------------------------------------------------------------------------------------------------------

    private static final String TAG = "ShopExpireService";

    // Service Data ----------------------------------------------------------------------------------------------------

    private Context context;
    private ShopInfoBean shopInfo;

    // Private Service Data --------------------------------------------------------------------------------------------

    private long queryIntervalMillis = 5 * 60 * 1000;

    /**
     * Set from the dialog's show callback and cleared from its stop callback, not when the dialog
     * is built.
     */
    private boolean expireDialogShowing = false;
    private boolean disabledDialogShowing = false;

    // Constructors ----------------------------------------------------------------------------------------------------

    public ShopExpireService(Context context) {
        this.context = context;
    }

    // Public Service Methods ------------------------------------------------------------------------------------------

    public void queryExpireStatus(boolean isForceQuery) {
        MLog.d(TAG, "执行过期状态查询 》》》 isForceQuery = " + isForceQuery);
        // A forced query bypasses the throttle. Otherwise, with the last query three minutes ago,
        // 180000 < 300000 ms and nothing is sent.
        if(!isForceQuery && !isQueryIntervalElapsed()) {
            MLog.d(TAG, "过期状态查询，距离上次查询还未超过间隔时间 》》》");
            return;
        }

        long curTime = System.currentTimeMillis();
        // The timestamp is written before the request, so a failed request still holds off
        // non-forced queries for the full interval.
        PreferenceUtil.put(queryKey(), curTime);
        queryShopInfo2();
    }

    /**
     * 最近一次查询到的门店信息（续费时使用），尚未查询到时为空
     */
    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    // Private Service Methods -----------------------------------------------------------------------------------------

    private Boolean isQueryIntervalElapsed() {
        // With no stored time, the default 0 makes the delta the whole current epoch time, so the
        // first query always passes.
        long lastCheck = (long) PreferenceUtil.get(queryKey(), 0L);
        long curTime = System.currentTimeMillis();

        long delta = curTime - lastCheck;
        if(delta < queryIntervalMillis) {
            return false;
        }
        return true;
    }

    private void queryShopInfo2() {
        Long shopId = SessionManager.getInstance().getShopId();
        Long lotorId = SessionManager.getInstance().getLotorId();
        Boolean isOnline = false;
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleShopInfo((ShopInfoBean) data);
            }

            public void handleShopInfo(ShopInfoBean shopInfo) {
                MLog.d(TAG, CommonTemplate.formatApiRequestSuccessMessage("查询店铺信息查询成功", shopInfo));

                // 本地存储（shopInfo）----------------------------------------------------------------------------------

                ShopExpireService.this.shopInfo = shopInfo;

                // The field is updated first because checkAccountStatus and the dialogs read it
                // rather than a parameter.
                updateCachedAccount(ShopExpireService.this.shopInfo);

                // 查询过期信息 -----------------------------------------------------------------------------------------

                checkAccountStatus();

            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged, so shopInfo keeps the previous response or stays null.
                MLog.d(TAG, CommonTemplate.formatApiRequestErrorMessage("查询店铺信息查询失败", code, msg));
            }
        }).queryShopInfo(shopId, lotorId, isOnline);
    }

    /**
     * Only fields missing from the cached login JSON are copied from the fresh info, and values
     * already present are kept. Nothing is written when the fresh info is null, nothing is cached,
     * or the cached JSON parses to null.
     */
    private void updateCachedAccount(ShopInfoBean freshShopInfo) {
        if(freshShopInfo == null) {
            return;
        }

        String cachedAccountJson = LoginCache.getInstance().getShopInfo();
        if(StringUtil.isEmpty(cachedAccountJson)) {
            return;
        }

        Gson gson = new Gson();
        ShopInfoModel oldShopInfo = gson.fromJson(cachedAccountJson,
                new TypeToken<ShopInfoModel>(){}.getType());
        if(oldShopInfo == null) {
            return;
        }
        if(oldShopInfo.getAccount_status() == null) {
            oldShopInfo.setAccount_status(freshShopInfo.getAccountStatus());
        }
        if(StringUtil.isEmpty(oldShopInfo.getSoftware_version())) {
            oldShopInfo.setSoftware_version(freshShopInfo.getSoftwareVersion());
        }
        if(oldShopInfo.getAccount_type() == null) {
            oldShopInfo.setAccount_type(ShopInfoBean.formatAccountType(freshShopInfo.getAccountType()));
        }
        String updatedJson = gson.toJson(oldShopInfo);
        LoginCache.getInstance().saveShopInfo(updatedJson);
    }

    /**
     * Shared with ShopExpireTipsDialog, so the dialog text and this service use the same day
     * count. It returns null when the info or its outDate is missing, and callers treat a negative
     * result as already expired.
     */
    public static Integer calculateDaysToExpire(ShopInfoBean accountInfo) {
        if(accountInfo == null) {
            return null;
        }

        String outDate = accountInfo.getOutDate();
        if(StringUtil.isEmpty(outDate)){
            return null;
        }

        int differenceDays = DateTimeUtilWithJoda.differenceDaysWithToday(
                DateTimeUtilWithJoda.format(outDate, DateTimeUtilWithJoda.FORMATTER_YYYYMMDD));
        MLog.d(TAG, "检查店铺到期天数 differenceDays = " + differenceDays);
        return differenceDays;
    }

    private void checkAccountStatus() {
        // The status check runs before any date check, so status 2 shows the disabled dialog even
        // when outDate is far off or missing.
        if(shopInfo.getAccountStatus() != null && shopInfo.getAccountStatus() == 2) {
            MLog.d(TAG, "检查店铺状态 ::: 已被禁用");
            showDisabledDialog();
            return;
        }

        Integer daysToExpire = calculateDaysToExpire(shopInfo);
        MLog.d(TAG, "检查店铺到期天数 = " + daysToExpire);
        if(daysToExpire == null) {
            MLog.d(TAG, "检查店铺到期状态发生异常");
            return;
        }

        // Expired shops get the dialog on every query that gets through, with no daily limit.
        if(daysToExpire < 0) {
            MLog.d(TAG, "店铺状态已经过期");
            showExpiredRemind();
            return;
        }

        // Counts from 0 through 15 take the reminder path; for example, an outDate 10 days ahead
        // gives 10. A count of 16 or more only logs.
        if(daysToExpire <= 15) {
            MLog.d(TAG, "店铺状态即将过期，剩余天数 = " + daysToExpire);
            showExpireRemindIfNeeded();
            return;
        }

        MLog.d(TAG, "店铺状态正常，剩余天数 = " + daysToExpire);
    }

    private void showExpireRemindIfNeeded() {
        MLog.d(TAG, "显示即将过期提醒 》》》");
        if(!canShowRemind()) {
            MLog.d(TAG, "显示即将过期提醒，今天已经显示，本次不在提醒");
            return;
        }

        // Trial accounts get no upcoming-expiry reminder
        Integer accountType = ShopInfoBean.formatAccountType(shopInfo.getAccountType());
        if(accountType != null && accountType == 1) {
            MLog.d(TAG, "体验账号不显示即将过期提醒");
            return;
        }

        // The reminder time is saved before the dialog is requested, so the day counts even if an
        // already-open dialog blocks this one.
        long currentTime = System.currentTimeMillis();
        String datetimeString = TimeUtils.millis2String(currentTime);
        PreferenceUtil.put(remindKey(), datetimeString);

        // 显示提醒对话框
        showExpireTipsDialog();

    }

    private void showExpiredRemind() {
        MLog.d(TAG, "显示已经到期提醒 》》》");
        showExpireTipsDialog();
    }

    private void showExpireTipsDialog() {

        // Stops a second tips dialog from stacking when a later query finds the shop still
        // expired.
        if(expireDialogShowing) {
            MLog.d(TAG, "过期提醒弹窗已经开启，不能重复打开 》》》");
            return;
        }

        ShopExpireTipsDialog dialog = new ShopExpireTipsDialog(context);
        dialog.setShopInfo(shopInfo);
        // The callbacks close over this service, so the flag follows the dialog's life from show
        // to stop.
        dialog.setShowCallback(() -> markExpireDialogOpen());
        dialog.setDismissCallback(() -> markExpireDialogClosed());
        dialog.show();
    }

    private void markExpireDialogOpen() {
        expireDialogShowing = true;
    }

    private void markExpireDialogClosed() {
        expireDialogShowing = false;
    }

    private void showDisabledDialog() {

        if(disabledDialogShowing) {
            MLog.d(TAG, "账号禁用弹窗已经开启，不能重复打开 》》》");
            return;
        }

        AccountDisabledTipsDialog dialog = new AccountDisabledTipsDialog(context);
        dialog.setShowCallback(() -> markDisabledDialogOpen());
        dialog.setDismissCallback(() -> markDisabledDialogClosed());
        dialog.show();
    }

    private void markDisabledDialogOpen() {
        disabledDialogShowing = true;
    }

    private void markDisabledDialogClosed() {
        disabledDialogShowing = false;
    }

    private boolean canShowRemind() {
        String lastRemindTime = (String) PreferenceUtil.get(remindKey(), "");
        MLog.d(TAG, "检查是否可以显示即将到期提醒，上次提醒时间 = " + lastRemindTime);
        if(StringUtil.isEmpty(lastRemindTime)) {
            return true;
        }

        int differenceDays = DateTimeUtilWithJoda.differenceDaysWithToday(DateTimeUtilWithJoda.format(lastRemindTime));
        MLog.d(TAG, "检查是否可以显示即将到期提醒，differenceDays = " + differenceDays);
        // A reminder is allowed only for a negative difference, the sign calculateDaysToExpire
        // gives a past date. An empty stored time means no reminder has been shown yet, so it
        // passes above.
        return differenceDays < 0;
    }

    /**
     * Both keys end with the session's shop id, so each shop has its own throttle and reminder
     * records.
     */
    private String remindKey() {
        return "shopExpireRemindLastTime" + SessionManager.getInstance().getShopId();
    }

    private String queryKey() {
        return "shopExpireQueryLastTime" + SessionManager.getInstance().getShopId();
    }

}
