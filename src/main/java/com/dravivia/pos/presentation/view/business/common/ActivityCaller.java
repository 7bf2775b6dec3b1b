/*
 * Forwards loading-indicator show and hide requests to the stored Context when it is a
 * BaseActivity. For any other Context, or for null, both requests do nothing, so callers can pass
 * any Context without checking its type.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;

import com.dravivia.pos.presentation.view.activity.base.BaseActivity;

public class ActivityCaller {
    private Context context;

    public ActivityCaller(Context context) {
        this.context = context;
    }

    public static ActivityCaller create(Context context) {
        return new ActivityCaller(context);
    }

    public void showLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            return;
        }
        baseActivity.showDefaultLoading();
    }

    public void hideLoading() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null) {
            return;
        }
        baseActivity.hideProgress();
    }

    /**
     * Returns null for a null Context or any Context that is not a BaseActivity, such as an
     * application Context. That null is what turns both public methods into no-ops.
     */
    private BaseActivity getBaseActivity() {
        if (context == null) {
            return null;
        }
        if (!(context instanceof BaseActivity)) {
            return null;
        }

        return (BaseActivity) context;
    }
}
