/*
 * Drives the steps after a successful login. handleLogin fills SessionManager, stores the token,
 * caches the login result and credentials, then asks for the shop bound to this device. That shop
 * is found in the user's shop list and saved, its operating status is checked, it is set as
 * current on the server, and a handover record is created before MainActivity opens. Failures
 * either hide loading or fall back to the shop list, and subclasses supply the account, password
 * and UI hooks. Steps chain through async callbacks, with the context and bindedShopInfo fields
 * carrying state between them.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.tray.ProcessPreferencesManager;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.BindedShopInfoModel;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.domain.model.param.cashier.CreateHandOverRecordParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.LoginHistoryManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.business.common.ShopOperateStatusManager;
import com.dravivia.pos.presentation.view.business.common.TokenConfigStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成登录后的业务逻辑处理
 */
public abstract class LoginFlowHandler {

    /**
     * Set by handleLogin and read later by the operate-status dialog and startMainPage; release()
     * clears it.
     */
    private Context context;
    /**
     * Bound-shop answer kept from queryBindShop so findBoundShop can match its shop id against the
     * shop list.
     */
    private BindedShopInfoModel bindedShopInfo;

    public void handleLogin(final Context context, final AccountLoginModel accountLoginModel) {
        this.context = context;

        // The account comes from the subclass, so it is set even when accountLoginModel is null.
        SessionManager.getInstance().setAccount(getAccount());

        if (accountLoginModel != null) {
            SessionManager.getInstance().setUserId(accountLoginModel.getUserId());
            SessionManager.getInstance().setNickName(FormatUtils.safeString(accountLoginModel.getName()));// 用Name 填充对应 昵称的位置
            SessionManager.getInstance().setHeadImageUrl(FormatUtils.safeString(accountLoginModel.getHeadImageUrl()));
            String token = FormatUtils.safeString(accountLoginModel.getAccessToken());
            SessionManager.getInstance().setAccessToken(token);
            // Besides the in-memory session, the token is also saved through
            // ProcessPreferencesManager under a fixed key.
            ProcessPreferencesManager.get(this.context).save("KEY_OVERALL_SITUATION_TOKEN",token);
        }
        TokenConfigStatus.setStatus(0);

        LoginHistoryManager.getManagerInstance().saveLoginInfo(FormatUtils.safeString(accountLoginModel.getName()), getAccount(), accountLoginModel.getHeadImageUrl());

        // 保存登录结果
        if (accountLoginModel != null) {
            final String account = getAccount();
            final String password = getPassword();
            // The user name is replaced by the subclass's account before serializing, so the
            // cached login result carries the account the user logged in with.
            accountLoginModel.setUserName(account);
            final String jsonStr = new Gson().toJson(accountLoginModel);
            Logger.d("登录信息缓存 ###");
            LoginCache.getInstance().saveLoginResult(jsonStr);

            try {
                // Account and password are stored together as one JSON object string, for example
                // {"account":"abc","password":""} when the subclass returns an empty password.
                final JSONObject object = new JSONObject();
                object.put("account", account);
                object.put("password", password);
                LoginCache.getInstance().saveAccountInfo(object.toString());
            } catch (JSONException e) {
                // A JSON failure only skips caching the credentials; the flow still goes on to the
                // bound-shop query.
                e.printStackTrace();
            }
        }

        // 获取绑定的门店信息
        queryBindShop();
    }

    // 返回门店列表
    private void showShopList() {
        onShowShopList();
    }

    /**
     * 获取绑定的门店信息
     */
    private void queryBindShop() {
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        final AccountPresenter.QueryBindShopInfoView view = new AccountPresenter.QueryBindShopInfoView() {
            @Override
            public void queryBindShopInfoSuccess(BindedShopInfoModel result) {
                // A null result is handled like a failure: the user is sent to the shop list.
                if (result == null) {
                    showShopList();
                } else {
                    bindedShopInfo = result;
                    // The result is kept in the field first because the shop-list callback matches
                    // against it.
                    queryShopList(result.getShop_id());
                }
            }

            @Override
            public void queryBindShopInfoFail(int errCode, String errMsg) {
                showShopList();
            }
        };
        // The bound shop is looked up by the device token, while the shop list below uses the user
        // token.
        new AccountPresenterImpl(accountRepository, view).queryBindShop(SessionManager.getInstance().getDeviceToken());
    }

    /**
     * 查询门店列表，从中找出绑定的门店
     */
    private void queryShopList(final long shopId) {
        // 获取门店列表
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        final AccountPresenter.QueryShopListView view = new AccountPresenter.QueryShopListView() {
            @Override
            public void queryShopListSuccess(List<ShopInfoModel> result) {
                // An empty list leaves nothing to match, so the shop list view is shown.
                if (CollectionUtil.isEmpty(result)) {
                    showShopList();
                    return;
                }
                // Matching runs on a new plain thread, so saveShopInfo and the calls it starts
                // also begin off the main thread; the no-match path switches back with
                // MainThreadHelper.
                new Thread(() -> findBoundShop(result)).start();
            }

            private void findBoundShop(List<ShopInfoModel> result) {
                for (ShopInfoModel model : result) {
                    // The first shop whose id equals the bound shop's id is saved and the loop
                    // stops; for bound id 42 and list ids 7, 42, the second entry is saved.
                    if (model.getShop_id() == bindedShopInfo.getShop_id()) {
                        saveShopInfo(model);
                        return;
                    }
                }
                // 未找到绑定的门店
                MainThreadHelper.prepare();
                // Reached only when no shop in the list matches; hiding loading and showing the
                // list are UI work, so they go back to the main thread.
                MainThreadHelper.runOnMainThread(() -> onBoundShopInvalid());
            }

            private void onBoundShopInvalid() {
                onHideLoading();
                if (bindedShopInfo != null) {
                    showShopList();
                }
            }

            @Override
            public void queryShopListFail(int errCode, String errMsg) {
                showShopList();
            }
        };
        new AccountPresenterImpl(accountRepository, view).queryShopListInfo(SessionManager.getInstance().getUserToken());
    }

    /**
     * 保存相关门店信息
     */
    private void saveShopInfo(final ShopInfoModel shopInfoModel) {
        // Session fields are filled before the operate-status query because loadCurrentShop and
        // createHandOverRecord later read the shop id from SessionManager.
        SessionManager.getInstance().setHqId(shopInfoModel.getHq_id());
        SessionManager.getInstance().setShopId(shopInfoModel.getShop_id());
        SessionManager.getInstance().setShopName(shopInfoModel.getShop_name());
        SessionManager.getInstance().setShopShortName(shopInfoModel.getShort_name());
        SessionManager.getInstance().setShopLogoUrl(shopInfoModel.getLogo_url());
        ShopInfoModel.saveToCache(shopInfoModel);
        Logger.d("saveToCache ---- " + ShopInfoModel.getFromCache());
        // 是否连锁
        SessionManager.getInstance().setChain(shopInfoModel.isChain());
        // 保存是否 boss 账号
        SessionManager.getInstance().setBoss(shopInfoModel.getIsBoss() == 1);
        // 保存角色名称
        SessionManager.getInstance().setRoleName(shopInfoModel.getRoleName());
        // 按门店的软件版本设定零售 / 餐饮模式
        IndustryModeStore.setModeOfVersion(shopInfoModel.getSoftware_version());
        // The same model is also kept as JSON in LoginCache, in addition to ShopInfoModel's own
        // cache.
        final String shopStr = new Gson().toJson(shopInfoModel);
        LoginCache.getInstance().saveShopInfo(shopStr);
        // 获取门店的营业状态
        ShopOperateStatusManager operateStatusManager = new ShopOperateStatusManager();
        operateStatusManager.queryOperateStatus(new ShopOperateStatusManager.IQueryCallback() {
            @Override
            public void onSuccess(ShopOperateStatusModel data) {
                // Status 2 aborts the login: loading is hidden, the session logged out and a
                // dialog shown with the stored context; any other status continues.
                if (data.getOperateStatus() == 2) {
                    onHideLoading();
                    // 注销一下
                    SessionManager.getInstance().logout();
                    // 弹出提示框
                    ShopOperateStatusManager.showOperateDialog(context);
                } else { // 其它情况
                    loadCurrentShop();
                }
            }

            @Override
            public void onError() {
                // A failed status query does not block login; the flow continues the same way as
                // for a status other than 2.
                loadCurrentShop();
            }
        });
    }

    /**
     * 获取当前门店的相关信息
     */
    private void loadCurrentShop() {
        requestCurrentShop();
    }

    private void requestCurrentShop() {
        // 获取当前门店信息
        final UserCurrentShopHandler handler = new UserCurrentShopHandler();
        handler.setCallback(new UserCurrentShopHandler.OnRequestCallback() {
            @Override
            public void success() {
                // Handover creation follows only a successful current-shop update; on error the
                // flow stops with loading hidden and nothing else shown.
                createHandOverRecord();
            }

            @Override
            public void error() {
                onHideLoading();
            }
        });
        // Reads the shop id saved by saveShopInfo, so this must run after it.
        handler.updateShopId(SessionManager.getInstance().getShopId());
    }

    /**
     * 交接班
     */
    private void createHandOverRecord() {
        // Cashier id, shop id and device token all come from SessionManager at this point.
        final CreateHandOverRecordParam param = new CreateHandOverRecordParam(SessionManager.getInstance().getCashierId(), SessionManager.getInstance().getShopId(), SessionManager.getInstance().getDeviceToken());
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        final CashierDeskPreseter.CreateHandOverRecordView view = new CashierDeskPreseter.CreateHandOverRecordView() {
            @Override
            public void createHandOverRecordSuccess(BaseModel result) {
                startMainPage();
            }

            @Override
            public void createHandOverRecordFail(int errCode, String errMsg) {
                MainThreadHelper.prepare();
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onHideLoading();
                        ToastCommom.ToastShow(errMsg);
                        // An error saying a handover history already exists still opens the main
                        // page after the toast; other errors leave the user on the login page.
                        if (errCode == ErrorCode.EXIST_HANDOVER_HISOTRY.getErrorCode()) {
                            startMainPage();
                        }
                    }
                });
            }
        };
        new CashierDeskPresenter(cashierDeskRepository, view).createHandOverRecord(param);
    }

    //正常 跳转首页
    private void startMainPage() {
        // Posted to the main thread because it hides loading and starts an activity.
        MainThreadHelper.prepare();
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onHideLoading();
                // 标记已经登录
                SessionManager.getInstance().setLoggedIn(true);
                // The session is marked logged in before MainActivity starts, and the subclass
                // closes the login page afterwards.
                context.startActivity(new Intent(context, MainActivity.class));
                closeLoginPage();
            }
        });
    }

    /**
     * Drops the Context kept since handleLogin; the flow's later steps read this field.
     */
    public void release() {
        context = null;
    }

    /**
     * Account name used for the session, the login history and the cached credentials.
     */
    protected abstract String getAccount();

    /**
     * Stored as-is in the cached account info; may be empty.
     */
    protected abstract String getPassword();

    protected abstract void onShowLoading();

    protected abstract void onHideLoading();

    protected abstract void closeLoginPage();

    /**
     * Called whenever the bound shop cannot be resolved, so the user chooses a shop manually.
     */
    protected abstract void onShowShopList();

}
