/*
 * Unbinds this device from the shop. After an optional confirmation dialog, a HandOverCoordinator
 * runs an automatic hand-over first, and the device unbind request is sent only from its success
 * callback. Subclasses show and hide progress through onUnBindStart and onUnBindEnd. On success
 * the face-pay open status is cleared. Unless setSkipLogout was called, the account is then logged
 * out, the industry mode is reset, hang orders are cleared and the app returns to AccountActivity
 * before the result callback runs.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.HangOrderDao;
import com.dravivia.pos.data.disk.db.dao.HangOrderOutOrInDao;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.DeviceUnBindParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.handover.HandOverCoordinator;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV4Dialog;
import com.dravivia.pos.presentation.view.fragment.account.AccountLogoutHandler;
import com.dravivia.pos.presentation.view.fragment.takeout.TakeOutOpenStatusManager;

/**
 * 店铺解除绑定业务处理类
 */
public abstract class ShopUnBindHandler implements AccountPresenter.UnBindDeviceView {

    private final AccountPresenter accountPresenter;
    /**
     * Set only by setSkipLogout and never cleared. When true, success skips logout, clearing and
     * restart, and failure shows no toast.
     */
    private boolean skipLogout = false;

    private Context context;
    /**
     * Replaced by each unBindWithConfirm, unBindShop or setCallback call; it may be null, and
     * every use checks for that.
     */
    private IResultCallback callback;

    public ShopUnBindHandler(Context context) {
        this.context = context;
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        accountPresenter = new AccountPresenterImpl(accountRepository, this);
    }

    /**
     * With skipConfirm true the task starts at once; otherwise it starts only from the dialog's
     * result callback.
     */
    public void unBindWithConfirm(boolean skipConfirm, IResultCallback callback) {
        this.callback = callback;
        if (skipConfirm) {
            startUnBindTask();
        } else {
            Resources resources = context.getResources();
            new CommonConfirmV4Dialog.Builder()
                    .setTitle(resources.getString(R.string.cashier_setting_text_title_sure_relieve_shop_bind))
                    .setContent(resources.getString(R.string.cashier_setting_text_title_sure_relieve_shop_bind_tips))
                    .setCancelText(resources.getString(R.string.cashier_text_table_tips_cancel))
                    .setConfirmText(resources.getString(R.string.cashier_text_table_tips_confrim))
                    .setCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object result) {
                            // Any result delivered to this callback starts the unbind; its value
                            // is not checked.
                            startUnBindTask();
                        }
                    })
                    .build(context)
                    .show();
        }
    }

    public void unBindShop(IResultCallback callback) {
        this.callback = callback;
        startUnBindTask();
    }

    private void startUnBindTask() {
        // Hand-over start and finish are mapped to onUnBindStart and onUnBindEnd, and only a
        // successful hand-over leads on to the device unbind.
        HandOverCoordinator handOverCoordinator = new HandOverCoordinator(context) {
            @Override
            protected void onHandOverStart() {
                super.onHandOverStart();
                onUnBindStart();
            }

            @Override
            protected void onHandOverFinished() {
                super.onHandOverFinished();
                onUnBindEnd();
            }

            @Override
            protected void onHandOverSuccess() {
                super.onHandOverSuccess();
                unBindCurrentDevice();
            }
        };
        // Keeps the coordinator from logging out after the hand-over. Any logout happens later,
        // after the unbind succeeds and skipLogout is false.
        handOverCoordinator.setLogoutAfterSuccess(false);
        handOverCoordinator.queryAndAutoHandOver();
    }

    private void unBindCurrentDevice() {
        long shopId = SessionManager.getInstance().getShopId();
        unBindShopDevice(shopId);
    }

    /**
     * Because it is public, this can be called with any shop id and skips the hand-over step. The
     * device serial number always comes from the session.
     */
    public void unBindShopDevice(long shopId) {
        String sn = SessionManager.getInstance().getDeviceSn();
        // The shop id is sent as a decimal string, so 1024 becomes "1024"; the third argument is
        // the constant 2.
        DeviceUnBindParam param = new DeviceUnBindParam(String.valueOf(shopId), sn, 2);
        accountPresenter.unBindDevice(param);
        // Called after the request is handed to the presenter. Via startUnBindTask, subclasses
        // have already received onUnBindStart once from the hand-over start.
        onUnBindStart();
    }

    protected abstract void onUnBindStart();

    @Override
    public void unBindDeviceSuccess(BaseModel result) {
        onUnBindEnd();
        //解绑成功清理一下刷脸付缓存
        WxFacePayConfiguration.setOpenStatus(false);
        // This branch only resets the industry mode. The session, hang orders and current screen
        // stay as they are, and no toast is shown.
        if (skipLogout) {
            resetIndustryMode();
            if (callback != null)
                callback.onSuccess();
        } else {
            AccountLogoutHandler accountLogoutHandler = new AccountLogoutHandler();
            accountLogoutHandler.setCallBack(new AccountLogoutHandler.IRequestCallBack() {
                @Override
                public void onSuccess() {
                    ToastCommom.ToastShow(context.getString(R.string.cashier_setting_text_shop_relieve_bind_success));
                    resetIndustryMode();
                    clearHangOrders();
                    restartAccountActivity();
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onError() {
                    //do nothing
                }
            });
            // The toast, resets, restart and callback happen only in the logout success callback.
            // If logout fails, nothing more is done and the result callback is not called.
            accountLogoutHandler.logout();
        }
    }

    @Override
    public void unBindDeviceFail(int code, String msg) {
        onUnBindEnd();
        // The failure message is toasted only when logout was not skipped; the callback's onError
        // runs either way.
        if (!skipLogout)
            ToastCommom.ToastShow(msg);
        if (callback != null) {
            callback.onError();
        }
    }

    protected abstract void onUnBindEnd();

    /**
     * The session is cleared before AccountActivity is started, then MainActivity is asked to
     * close.
     */
    private void restartAccountActivity() {
        SessionManager.getInstance().clearSession();
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
        MainActivity.requestClose();
    }

    private void clearHangOrders() {
        HangOrderDao.clearAll();
        HangOrderOutOrInDao.clearAll();
    }

    public void setSkipLogout() {
        skipLogout = true;
    }

    public void setCallback(IResultCallback callback) {
        this.callback = callback;
    }

    public interface IResultCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Sets the industry mode back to retail and saves the take-out open status as false.
     */
    private void resetIndustryMode() {
        IndustryModeStore.setMode(IndustryMode.MODE_RETAIL);
        TakeOutOpenStatusManager.saveOpenStatus(false);
    }

}
