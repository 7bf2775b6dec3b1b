/*
 * Supplies the code and label lists for a takeout order status pull-down and rebuilds that view
 * when the shop's self-pickup setting changes. A caller hands over the view with
 * setPullDownCheckView and then calls loadSettings, which queries the takeout settings through an
 * anonymous TakeOutSettingQueryHandler subclass. The support flag it updates decides whether
 * getStatusCodes and getStatusLabels return the nine-entry or the eight-entry lists, which stay
 * aligned index by index.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;
import android.content.res.Resources;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.presentation.view.component.PullDownCheckView02;

/**
 * 外卖单的类型数据获取
 */
public class TakeOutOrderTypeData {
    private static final String TAG = "TakeOutOrderTypeData";

    private PullDownCheckView02 pullDownCheckView;

    /**
     * Starts false, so the eight-entry lists are used until a query reports support, and an
     * unsupported result changes nothing.
     */
    private boolean supportsSelfPickup = false;

    public TakeOutOrderTypeData() {
    }

    public void loadSettings(final Context context) {
        // Without a view there is nothing to refresh, so the query is skipped entirely;
        // setPullDownCheckView must be called first.
        if (pullDownCheckView == null) {
            return;
        }
        new TakeOutSettingQueryHandler() {
            @Override
            protected void onQuerySuccess(TakeOutSettingModel result) {
                super.onQuerySuccess(result);
                Integer sendSettingUser = result.getSendSettingUser();
                // A null setting counts as unsupported; only the value 1 enables self-pickup.
                boolean isSurpport = (sendSettingUser != null && sendSettingUser == 1);
                Logger.t(TAG).d("查询配送方式是否支持到店自提... isSurpport = " + isSurpport);
                // The view is rebuilt only when the flag flips. For example, a false flag with
                // setting 1 sets the flag true and reloads nine items, while a second identical
                // result leaves the view alone.
                boolean isChange = false;
                if (isSurpport && !supportsSelfPickup) {
                    supportsSelfPickup = true;
                    isChange = true;
                } else if (!isSurpport && supportsSelfPickup) {
                    supportsSelfPickup = false;
                    isChange = true;
                }
                // The view is checked again because it could be set to null between sending the
                // query and this callback.
                if (isChange && pullDownCheckView != null) {
                    // The default selection count equals the list length, 9 or 8.
                    pullDownCheckView.setDefaultSelectItemCount(supportsSelfPickup ? 9 : 8);
                    pullDownCheckView.setItems(getStatusCodes(), getStatusLabels(context));
                }
            }

            @Override
            protected void onQueryFail(int errCode, String errMsg) {
                super.onQueryFail(errCode, errMsg);
                Logger.t(TAG).d("查询外卖配置 查询失败... code = " + errCode + "  message = " + errMsg);
            }
        }.querySetting();
    }

    public long[] getStatusCodes() {
        // The extra code sits in the fifth slot so it lines up with the extra label that
        // getStatusLabels inserts at the same position, so both arrays must change together.
        return supportsSelfPickup ?
                new long[] { 0, 2, 3, 4, 10, 5, 6, 7, 8 } :
                new long[] { 0, 2, 3, 4, 5, 6, 7, 8 };
    }

    public String[] getStatusLabels(Context context) {
        Resources resources = context.getResources();
        return supportsSelfPickup ?
                new String[] {
                        resources.getString(R.string.cashier_text_take_order_status_all),//全部
                        resources.getString(R.string.cashier_text_take_order_status_wait_receipt),//等待接单
                        resources.getString(R.string.cashier_text_take_order_status_order_over_time),//已超时
                        resources.getString(R.string.cashier_text_take_order_status_order_refuse),//已拒绝
                        resources.getString(R.string.cashier_text_take_order_status_order_wait_delivery),//等待提货
                        resources.getString(R.string.cashier_text_take_order_status_order_receipted),//已接单
                        resources.getString(R.string.cashier_text_take_order_status_order_refunding),//退款中
                        resources.getString(R.string.cashier_text_take_order_status_order_refund_success),//已退款
                        resources.getString(R.string.cashier_text_take_order_status_order_refund_fail),//退款失败
                } :
                new String[] {
                        resources.getString(R.string.cashier_text_take_order_status_all),//全部
                        resources.getString(R.string.cashier_text_take_order_status_wait_receipt),//等待接单
                        resources.getString(R.string.cashier_text_take_order_status_order_over_time),//已超时
                        resources.getString(R.string.cashier_text_take_order_status_order_refuse),//已拒绝
                        resources.getString(R.string.cashier_text_take_order_status_order_receipted),//已接单
                        resources.getString(R.string.cashier_text_take_order_status_order_refunding),//退款中
                        resources.getString(R.string.cashier_text_take_order_status_order_refund_success),//已退款
                        resources.getString(R.string.cashier_text_take_order_status_order_refund_fail),//退款失败
                };
    }

    public void setPullDownCheckView(PullDownCheckView02 pullDownCheckView) {
        this.pullDownCheckView = pullDownCheckView;
    }
}
