/*
 * Opens the price or quantity dialog for one cashier line, writes the chosen value straight into
 * the model, then notifies the caller with a null argument.
 */
package com.dravivia.pos.presentation.view.fragment.commodity;

import android.content.Context;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.cashier.CashierModifyCommodityNumberDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CashierModifyCommodityPriceDialog;

public class CommodityEditHandler {

    /**
     * 修改价格
     *
     * @param context
     * @param commodity
     * @param callback
     */
    protected void editPrice(Context context, CashierCommodityModel commodity, ICommonCallback callback) {
        CashierModifyCommodityPriceDialog cashierModifyCommodityPriceDialog = new CashierModifyCommodityPriceDialog(context);
        // The model changes only inside onResult, so nothing is written unless the dialog reports
        // a value.
        cashierModifyCommodityPriceDialog.show();
        cashierModifyCommodityPriceDialog.setOnResultCallback(new CashierModifyCommodityPriceDialog.OnResultCallback() {
            @Override
            public void onResult(double price) {
                // Only the sales price is set here; the price-edit flag, discount amount and
                // discount type are not touched.
                commodity.setCommoditySalesPrice(price);
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * 编辑数量
     *
     * @param context
     * @param commodity
     * @param callback
     */
    protected void editNumber(Context context, CashierCommodityModel commodity, ICommonCallback callback) {
        // Type 2 items open the dialog in weight mode, the same type that isNumberLimitReached
        // caps with three decimals.
        boolean isWeight = commodity.getCommodityType() == 2;
        CashierModifyCommodityNumberDialog numberDialog = new CashierModifyCommodityNumberDialog(context, isWeight);
        numberDialog.show();
        numberDialog.setOnResultCallback(new CashierModifyCommodityNumberDialog.OnResultCallback() {
            @Override
            public void onResult(double number) {
                commodity.setCommodityNumber(number);
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

}
