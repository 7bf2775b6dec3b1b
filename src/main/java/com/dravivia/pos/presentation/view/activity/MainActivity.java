/*
 * Hosts the main cashier screen. It loads the root fragment, sets up the session, network watching
 * and the account query on the main thread, then hands shop, printer, permission, camera and
 * renewal setup to a background executor. Other code reaches the running activity through
 * EventBus: the static request and post methods publish MainActivityEvent objects, and
 * onEventMainThread switches on their integer id. Helpers such as the update checker, cache
 * refresher, token handler and renewal service are created on first use and then reused. onDestroy
 * releases each helper it holds and, unless a close event cleared needExit, kills the push process
 * and this process.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.camera.CameraProvider;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.tray.ProcessPreferencesManager;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.broadcast.NetworkChangedReceiver;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.upgrade.CheckVersionTimerTask;
import com.dravivia.pos.main.upgrade.autoupdate.AssistantUpdater;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.LoginHistoryManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.activity.base.BaseHomeActivity;
import com.dravivia.pos.presentation.view.activity.web.BackStageLauncher;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.account.AccountMainBusinessHandler;
import com.dravivia.pos.presentation.view.business.account.TokenExceptionHandler;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.business.common.AppUpdateChecker;
import com.dravivia.pos.presentation.view.business.common.CacheRefreshHelper;
import com.dravivia.pos.presentation.view.business.common.NetPrinterStatusHandler;
import com.dravivia.pos.presentation.view.business.common.ShopIdBroadcaster;
import com.dravivia.pos.presentation.view.business.common.SystemTimeTickReceiver;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.business.devicenumberupdate.DeviceSerialNumberUpdateHandler;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.cashier.AccountFrozenDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberFaceFeatureSyncHandler;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialog;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopExpireService;
import com.dravivia.pos.presentation.view.dialog.renewfee.ShopRenewFeeDialog;
import com.dravivia.pos.presentation.view.fragment.account.LoginCache;
import com.dravivia.pos.presentation.view.fragment.account.UserCurrentShopHandler;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantTableFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.order.ScanCodeOrderDispatcher;
import com.dravivia.pos.presentation.view.fragment.setting.printer.PrinterConfigurationMaker;

import de.greenrobot.event.EventBus;

/**
 * 主页面Activity
 */
public class MainActivity extends BaseHomeActivity<MainActivityEvent> {

    private static final String TAG = "MainActivity";

    /**
     * Created on first call to initCashierHandler and reused by event 5, onNewIntent and the
     * version timer observer. onDestroy stops it and sets it back to null.
     */
    private AppUpdateChecker startupHandler;//收银流程
    /**
     * Built in initUserStatusListener with callbacks that show and hide the loading indicator.
     * onDestroy clears its cache and drops it.
     */
    private CacheRefreshHelper cacheRefreshHelper;
    private TokenExceptionHandler tokenExceptionHandler;
    /**
     * Registered in startNetworkMonitor and unregistered in onDestroy.
     */
    private NetworkChangedReceiver.NetworkObserver networkChangeWatcher;
    /**
     * Keeps the singleton so onDestroy can remove this activity's observer, which is keyed by the
     * simple class name.
     */
    private CheckVersionTimerTask checkVersionTimerTask;
    private SystemTimeTickReceiver systemTimeTickReceiver;
    /**
     * Created by the first showRenewFeeDialog call. showShopRenewFeeDialog reads the shop info it
     * last loaded, so renewal cannot open before that first check has run.
     */
    private ShopExpireService renewFeeHandler;

    // onDestroy 时是否结束进程
    private boolean needExit = true;

    /**
     * 启动页面
     */
    public static void launch(Context packageContext) {
        packageContext.startActivity(new Intent(packageContext, MainActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Logger.d(TAG + " ### initData");
        Logger.d(TAG + " ### WtContext = " + SessionManager.getInstance().toString());

        // The fragment goes in first. initServices ends by submitting background work, so initData
        // returns without waiting for that work.
        initRootFragment();

        initServices();

    }


    /**
     * Initialize RootFragment
     */
    private void initRootFragment() {
        loadRootFragment(R.id.container, MainRootFragment.markViewReady());
    }

    /**
     * Initialize Services
     */
    private void initServices() {

        // Runs before every later step, because each of them reads the device number, shop id or
        // account id from the session.
        SessionManager.getInstance().initSession();

        // 保存本次进店的设备号，下次启动时与当前设备号对比
        new DeviceSerialNumberUpdateHandler().saveLastIntoShopDeviceNumber(context, SessionManager.getInstance().getDeviceNumber());

        //开启网络监听
        startNetworkMonitor();

        // The session's shop id is the value passed in here and then broadcast.
        setIdleTimeout(SessionManager.getInstance().getShopId());

        // Query AccountInfo
        queryAccountInfo();

        // Runs on the background executor, so the account query started above may finish before or
        // after any of these steps.
        BackgroundExecutor.getInstance().execute(this::initBackgroundServices);

    }


    /**
     * Initialize Background Services
     */
    private void initBackgroundServices() {

        // 初始化商铺相关的 Handler
        initAccountSecondary();

        // 初始化商铺相关的 Handler
        initAccountPrimary();

        // 业务线初始化
        initCashierHandler();

        // 收银助手自动更新
        AssistantUpdater.prepare(context);

        // 自动添加打印机
        new PrinterConfigurationMaker().autoAddPrinter();

        // 同步会员面部识别特征
        syncMemberFaceFeatures();

        // 初始化版本检查定时器
        startVersionCheck();

        // 初始化用户权限管理
        UserPermissionManager.getInstance().refreshPermissions();

        // 系统时间刷新接收
        startSystemTimeTick();

        // 微信刷脸
        initWxFacePay();

        // 绑定用户和登录时选择的商铺信息
        UserCurrentShopHandler.bindUserToCurrentShop(null);

        // 初始化摄像头
        CameraProvider.getInstance().init(context);

        // 续费提醒
        showRenewFeeDialog(true);

    }


    @Override
    public void onEventMainThread(MainActivityEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        int eventId = event.getEventId();
        // Ids handled here: 1 closes without ending the process, 10 dispatches a scan-code order,
        // 5 reruns the update check, 6 refreshes with cache clearing, 3 handles token expiry and
        // 11 shows the frozen-account dialog. Any other id does nothing.
        switch (eventId) {
            // 关闭页面，不结束进程
            case 1:
                // Cleared before finish so onDestroy skips killing the push process and this
                // process.
                needExit = false;
                finish();
                break;
            case 10:
                // The dispatcher gets the whole event and reads what it needs from it.
                ScanCodeOrderDispatcher scanCodeOrderDispatcher = new ScanCodeOrderDispatcher(event);
                scanCodeOrderDispatcher.dispatch();
                break;
            case 5:
                initCashierHandler();
                break;
            case 6:
                // Passes true so caches are cleared before the refresh. The network-reconnect path
                // passes false instead.
                refreshAfterLogin(true);
                break;
            // Token 异常
            case 3:
                handleTokenException();
                break;
            // 账号冻结
            case 11:
                AccountFrozenDialog accountFrozenDialog = new AccountFrozenDialog(this);
                accountFrozenDialog.show();
                // The content is set after show(). Event 11 must carry a String or null as its
                // data, or this cast throws ClassCastException.
                accountFrozenDialog.setContent((String) event.getData());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG + " ### onNewIntent");
        // When the activity is reopened, the splash screen is told to finish. The update check
        // then reruns 2000 ms later on the main-thread handler.
        SplashActivity.postFinishEvent();
        MainThreadHelper.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initCashierHandler();
            }
        }, 2000);
    }


    /**
     * Posts id 1. onEventMainThread handles it by finishing with needExit false, so the process
     * keeps running.
     */
    public static void requestClose() {
        Logger.d("MainActivity closeActivity");
        EventBus.getDefault().post(new MainActivityEvent(1));
    }

    /**
     * Only forwards its argument to ShopIdBroadcaster. initServices passes the session's shop id
     * here.
     */
    private void setIdleTimeout(long overTime) {

        ShopIdBroadcaster.broadcastShopId(overTime);

    }


    /**
     * 初始化收银业务
     */
    private void initCashierHandler() {
        // Created once and reused, so repeated triggers from events, new intents and the timer
        // restart the same checker instead of stacking new ones.
        if (startupHandler == null) {
            startupHandler = new AppUpdateChecker();
        }
        startupHandler.startCheck(context);

    }


    @Override
    protected void onDestroy() {
        Logger.d(TAG + " onDestroy");

        // Stop BackStage
        BackStageLauncher.requestBackStageClose();

        // Each release below is null-guarded and then nulls its field, so a second pass does
        // nothing.
        super.onDestroy();
        if (startupHandler != null) {
            startupHandler.stopCheck();
            startupHandler = null;
        }
        if (cacheRefreshHelper != null) {
            cacheRefreshHelper.clearCache(context);
            cacheRefreshHelper = null;
        }
        if (checkVersionTimerTask != null) {
            // Removes the observer by the same simple-class-name key used in startVersionCheck.
            // The timer singleton itself is not stopped here.
            checkVersionTimerTask.removeObserver(getClass().getSimpleName());
            checkVersionTimerTask = null;
        }
        if (networkChangeWatcher != null) {
            networkChangeWatcher.unregister();
            networkChangeWatcher = null;
        }
        // peekInstance only returns an existing dialog, so release runs only if one was ever
        // created.
        if (MemberLoginDialog.peekInstance() != null) {
            MemberLoginDialog.peekInstance().release();
        }
        if (systemTimeTickReceiver != null) {
            systemTimeTickReceiver.unregister(context);
            systemTimeTickReceiver = null;
        }
        // These three singletons are released without any null checks on this side.
        ReductionAuthManager.getInstance().release();
        WxFacePayConfiguration.clearMerchantInfo();
        CameraProvider.getInstance().release();

        Logger.d(TAG + " onDestroy ### isNeedExit = " + needExit);
        // 结束推送进程和当前进程
        if (needExit) {
            // Reads the stored push-process pid, then resets it to 0 before killing, so a later
            // destroy does not reuse it. A value of 0 is treated as no recorded process.
            int pushPid = ProcessPreferencesManager.get(context).getInt("KEY_UMENG_PUSH_CHANNEL_PROCESS_PID");
            ProcessPreferencesManager.get(context).save("KEY_UMENG_PUSH_CHANNEL_PROCESS_PID", 0);
            if (pushPid != 0) {
                android.os.Process.killProcess(pushPid);
            }
            // Ends this process. Nothing after this call runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 刷新缓存数据
     */
    public void initUserStatusListener(boolean needClear) {
        // Created on first call. Later calls reuse the same helper and its loading callbacks.
        if (cacheRefreshHelper == null) {
            cacheRefreshHelper = new CacheRefreshHelper() {
                @Override
                public void onRefreshStart() {
                    showDefaultLoading();
                }

                @Override
                public void onRefreshEnd() {
                    hideProgress();
                }
            };
        }
        // needClear is true from event 6 and false from a network reconnect.
        cacheRefreshHelper.refreshAll(context, needClear);
    }

    /**
     * 请求重新查询桌台信息
     */
    public static void requestRestaurantRefresh() {
        // Uses the same id 6 as requestRefresh. Both therefore run the full refreshAfterLogin with
        // cache clearing, not just a table refresh.
        EventBus.getDefault().post(new MainActivityEvent(6));
    }


    /**
     * 请求重新查询所有信息
     */
    public static void requestRefresh() {
        EventBus.getDefault().post(new MainActivityEvent(6));
    }

    /**
     * 同步会员面部特征
     */
    private void syncMemberFaceFeatures() {
        // Syncing only starts when face recognition is enabled.
        if (FaceRecognitionSdkHelper.getInstance().isFaceEnabled()) {
            MemberFaceFeatureSyncHandler.getInstance(context).startSync();
        }
    }

    private void startVersionCheck() {
        checkVersionTimerTask = CheckVersionTimerTask.getInstance();
        // The key is the simple class name, "MainActivity", and onDestroy removes that same key.
        checkVersionTimerTask.addObserver(getClass().getSimpleName(), new CheckVersionTimerTask.ICheckVersionObserver() {
            @Override
            public void onCheck() {
                // The update check reruns only when the message center holds no update messages.
                // For example, a count of 1 skips it.
                int count = MsgCenterDao.countUpdateMessages();
                if (count == 0) {
                    initCashierHandler();
                }
            }
        });
        checkVersionTimerTask.start();
    }

    /**
     * 监听网络变化
     */
    private void startNetworkMonitor() {

        // Only a change to connected triggers a refresh, without cache clearing. A disconnect does
        // nothing.
        networkChangeWatcher = new NetworkChangedReceiver.NetworkObserver(context) {
            @Override
            protected void onNetworkChanged(boolean connected) {
                if (connected) {
                    refreshAfterLogin(false);
                }
            }
        };
        networkChangeWatcher.register();
    }

    /**
     * 刷新门店数据、权限和桌台
     */
    private void refreshAfterLogin(boolean needClear) {
        // 刷新门店可用数据
        initUserStatusListener(needClear);
        // 刷新用户权限
        UserPermissionManager.getInstance().refreshPermissions();
        // 刷新桌台
        RestaurantTableFragment.postRefresh();
        // 绑定用户和登录时选择的商铺信息
        UserCurrentShopHandler.bindUserToCurrentShop(null);
    }

    /**
     * Token异常处理
     */
    private void handleTokenException() {
        // Created once and reused on later token-expiry events.
        if (tokenExceptionHandler == null) {
            tokenExceptionHandler = new TokenExceptionHandler() {
                @Override
                protected void showProgress() {
                    MainActivity.this.showDefaultLoading();
                }

                @Override
                protected void hideProgress() {
                    // MainActivity.this is required here. An unqualified hideProgress() inside the
                    // anonymous class would resolve to this override itself and recurse.
                    MainActivity.this.hideProgress();
                }
            };
        }
        tokenExceptionHandler.handleTokenExpired(context);
    }

    /**
     * 初始化商铺相关的 Handler
     */
    private void initAccountPrimary() {
        AccountMainBusinessHandler.checkReserveSwitch(context);
    }

    /**
     * 初始化商铺相关的收银业务的 Handler -- 放到线程中
     */
    private void initAccountSecondary() {
        AccountMainBusinessHandler.initAccountHandler(context);
    }

    /**
     * 发送账号信息更新通知
     */
    public static void postAccountUpdatedEvent() {
        // Posts id 2. queryAccountInfo posts it after the cashier name in the session has been
        // updated.
        EventBus.getDefault().post(new MainActivityEvent(2));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Logger.t("onTrimMemory").d("level = " + level);

        // Only logs, for MODERATE and COMPLETE levels. No memory is released at any level.
        if (level == TRIM_MEMORY_MODERATE) {

            Logger.t("onTrimMemory").d("TRIM_MEMORY_MODERATE ...");

        } else if (level == TRIM_MEMORY_COMPLETE) {

            Logger.t("onTrimMemory").d("TRIM_MEMORY_COMPLETE ...");
        }
    }

    /**
     * 启动定时刷新(检查打印机和续费)
     */
    private void startSystemTimeTick() {
        // Registered before the listener is set. On each notification, printers are checked and
        // the renewal check runs with false, whereas startup passes true.
        systemTimeTickReceiver = new SystemTimeTickReceiver();
        systemTimeTickReceiver.register(context);
        systemTimeTickReceiver.setOnNotifyListener(new SystemTimeTickReceiver.OnTimeTickReceiverNotify() {
            @Override
            public void onNotify() {
                Logger.t(TAG).d("SystemTimeTickReceiver onNotify...");
                // 检查打印机
                NetPrinterStatusHandler.getInstance().checkPrinters();
                // 检查是否续费提示 -- 规则在内部
                showRenewFeeDialog(false);
            }
        });
    }

    /**
     * 微信刷脸初始化
     */
    private void initWxFacePay() {
        // Merchant info is queried only when the face-pay app is installed, and no callback is
        // passed.
        if (WxFacePayConfiguration.isWxFacePayInstalled()) {
            WxFacePayConfiguration.queryMerchantInfo(null);
        }
    }

    /**
     * 显示续费是否弹窗提示
     */
    private void showRenewFeeDialog(boolean needQuery) {
        // Created once, so the shop info it loads is kept between clock ticks.
        if (renewFeeHandler == null) {
            renewFeeHandler = new ShopExpireService(context);
        }
        renewFeeHandler.queryExpireStatus(needQuery);
    }

    /**
     * 续费：以续费提醒查询到的门店信息打开门店服务续费
     */
    public void showShopRenewFeeDialog() {
        // Null when no renewal check has created the service or it has not loaded shop info yet.
        // In that case a toast is shown and nothing opens.
        ShopInfoBean shopInfo = renewFeeHandler == null ? null : renewFeeHandler.getShopInfo();
        if (shopInfo == null) {
            ToastCommom.ToastShow(context, getString(R.string.tip_shop_info_not_loaded));
            return;
        }
        ShopRenewFeeDialog dialog = new ShopRenewFeeDialog(context);
        dialog.setShopInfo(shopInfo);
        // 续费成功后重新查询门店信息，下次续费显示新的到期日期
        dialog.setCallback((ICommonCallback) data -> showRenewFeeDialog(true));
        dialog.show();
    }

    /**
     * 查询收银帐号信息
     */
    private void queryAccountInfo() {

        AccountInfoService service = new AccountInfoService();
        // The query uses the account id from the session.
        service.queryAccountInfo2(SessionManager.getInstance().getAccountId(), new AccountPresenter.QueryAccountInfoView() {
            @Override
            public void queryAccountInfoSuccess(AccountContentInfo result) {

                Logger.t("MainActivity").d("查询账号信息... 成功 ： result = " + result);
                // 修改当前 Session 的用户名称
                String cashierName = result.getName();
                // The name is set before the update event is posted, so listeners read the new
                // name.
                SessionManager.getInstance().setCashierName(cashierName);
                MainActivity.postAccountUpdatedEvent();
                // 更新本地登录缓存
                String loginResult = LoginCache.getInstance().getLoginResult();
                if (FormatUtils.isNotEmpty(loginResult)) {
                    // The cached login JSON is parsed, only its name is replaced, and it is saved
                    // again. An empty cache is skipped and a null parse result is ignored.
                    AccountLoginModel accountLoginModel = new Gson().fromJson(loginResult, AccountLoginModel.class);
                    if (accountLoginModel != null) {
                        accountLoginModel.setName(cashierName);
                        String jsonStr = new Gson().toJson(accountLoginModel);
                        Logger.d("收银员信息缓存更新 ### jsonStr = " + jsonStr);
                        LoginCache.getInstance().saveLoginResult(jsonStr);
                    }
                }
                // 更新登录信息缓存
                LoginHistoryManager.getManagerInstance().saveLoginInfo(
                        FormatUtils.formatName(result.getName()),
                        SessionManager.getInstance().getAccount(),
                        result.getHeadImageUrl()
                );
                // 更新收银信息
                EventBus.getDefault().post(new CashierCommodityBillEvent(30));
                // 延时预加载网页
                scheduleWebPreload();
            }

            @Override
            public void queryAccountInfoFail(int errCode, String errMsg) {
                Logger.t("MainActivity").d("查询账号信息... 失败 ： errCode = " + errCode + " errMsg = " + errMsg);
                // The error message is toasted. Both the success and failure paths schedule the
                // web preload, so it is scheduled once per query.
                ToastCommom.ToastShow(context, errMsg);
                // 延时预加载网页
                scheduleWebPreload();
            }
        });
    }

    /**
     * 延时两秒预热打开网页
     */
    private void scheduleWebPreload() {
        // Preloads on the main thread after 2000 ms.
        MainThreadHelper.runDelayed(this::preloadWebActivity, 2000);
    }

    /**
     * 预热打开网页
     */
    private void preloadWebActivity() {
        BackStageLauncher.launch(context);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain R.id.container, which initRootFragment loads the root fragment
        // into.
        return R.layout.activity_cashier_main;
    }

    @Override
    protected boolean shouldTrackTiming() {
        return true;
    }
}
