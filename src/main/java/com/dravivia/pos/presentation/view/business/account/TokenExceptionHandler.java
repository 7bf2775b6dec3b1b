/*
 * Forces a cashier back to the login screen when the session token is no longer accepted.
 * forceRelogin sets the shared TokenConfigStatus flag, optionally shows a toast, then runs an
 * automatic hand-over through HandOverCoordinator with auto logout enabled. In the coordinator's
 * success hook it opens AccountActivity, clears the session and closes the other activities.
 * Subclasses supply showProgress and hideProgress, which the coordinator's start and finish hooks
 * drive. handleTokenExpiredWithProgress builds an anonymous subclass that forwards both to an
 * optional OnShowProgress listener.
 */
package com.dravivia.pos.presentation.view.business.account;

import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.manager.ActivityManager;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.handover.HandOverCoordinator;
import com.dravivia.pos.presentation.view.business.common.TokenConfigStatus;

/**
 * token过期异常处理
 */

public abstract class TokenExceptionHandler {
    private static final String TAG = "TokenExceptionHandler";

    /*********** 处理token异常 ****************************************************************************************/
    public synchronized void handleTokenExpired(Context context) {
        forceRelogin(context, true);
    }

    /**
     * synchronized covers only one instance, and the static helper makes a new instance per call.
     * Repeat calls are therefore held off by the TokenConfigStatus flag: once it is 1, later calls
     * only log and return, and nothing in this class sets it back.
     */
    public synchronized void forceRelogin(final Context context, boolean showToast) {
        try {
            if (TokenConfigStatus.getStatus() == 1) {
                Logger.t(TAG).d("登录失效... token已经失效...");
                return;
            }

            TokenConfigStatus.setStatus(1);
            Logger.t(TAG).d("登录失效，强制交接班...");

            if (showToast) {
                ToastCommom.ToastShow(context.getResources().getString(R.string.txt_login_expire_to_relogin));
            }

            HandOverCoordinator coordinator = new HandOverCoordinator(context) {
                @Override
                protected void onHandOverStart() {
                    super.onHandOverStart();
                    showProgress();
                }

                @Override
                protected void onHandOverFinished() {
                    super.onHandOverFinished();
                    hideProgress();
                }

                @Override
                protected void onHandOverSuccess() {
                    super.onHandOverSuccess();
                    try {
                        // This uses the caller's context, not the application context the
                        // coordinator keeps. The login screen starts before the session is cleared
                        // and the main activity is closed, and finishOther leaves only
                        // MainActivity and AccountActivity. Any exception here is printed and
                        // swallowed.
                        Intent intent = new Intent(context, AccountActivity.class);
                        context.startActivity(intent);

                        SessionManager.getInstance().clear();

                        Thread.sleep(500);
                        MainActivity.requestClose();
                        ActivityManager.getInstance().finishOther(MainActivity.class, AccountActivity.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            coordinator.setAutoLogout(true);
            coordinator.queryAndAutoHandOver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleTokenExpiredWithProgress(Context context, boolean showToast, final OnShowProgress progress) {
        TokenExceptionHandler handler = new TokenExceptionHandler() {
            @Override
            protected void showProgress() {
                // A null listener is allowed, and the progress calls are then dropped.
                if (progress != null) {
                    progress.onShowProgress();
                }
            }

            @Override
            protected void hideProgress() {
                if (progress != null) {
                    progress.onHideProgress();
                }
            }
        };

        handler.forceRelogin(context, showToast);
    }

    protected abstract void showProgress();

    protected abstract void hideProgress();

    public interface OnShowProgress {
        void onShowProgress();

        void onHideProgress();
    }
}
