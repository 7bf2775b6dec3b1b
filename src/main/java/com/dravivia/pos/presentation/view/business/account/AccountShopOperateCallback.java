/*
 * Reacts to the result of a shop operating-status query from ShopOperateStatusManager. For an
 * expired shop (status 2) it blanks the session token and starts a fresh status query with no
 * callback. Otherwise, a shop with 0 to 6 days left gets a delayed reminder posted on the
 * EventBus, and query errors are ignored.
 */
package com.dravivia.pos.presentation.view.business.account;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.ShopOperateStatusManager;

import de.greenrobot.event.EventBus;

final class AccountShopOperateCallback implements ShopOperateStatusManager.IQueryCallback {
    final ShopOperateStatusManager manager;
    final Context context;

    AccountShopOperateCallback(ShopOperateStatusManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess(ShopOperateStatusModel model) {
        if (model.getOperateStatus() == 2) {
            // 过期
            Logger.t("AccountMainBusinessHandler").d("当前店铺已经到期，清除token，然后会交接班登出");
            SessionManager.getInstance().setToken("");
            manager.queryOperateStatus((ShopOperateStatusManager.IQueryCallback) null);
        } else {
            // 不过期
            int date = model.getDate();
            // The reminder is shown only for 0 ≤ date ≤ 6, and it displays date + 1. So date 0
            // shows 1 and date 6 shows 7, while 7 or any negative value shows nothing.
            if (!(date >= 7 || date < 0)) {
                // The tip string is resolved now, while the context is at hand, and the event
                // carrying it is posted three seconds later through the main-thread helper.
                final String tips = context.getResources().getString(R.string.cashier_shop_expired_tips_03, String.valueOf(date + 1));
                MainThreadHelper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CashierCommodityBillEvent(16, tips));
                    }
                }, 3 * 1000);
            }
        }
    }

    @Override
    public void onError() {
        // 忽略
    }
}
