/*
 * Shared page size for the commodity getters, and the callback through which they deliver each
 * page of commodities.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.List;

public class BaseCommodityGetter {

    public static int pageSize = 10;

    public interface IDataCallback {
        void callback(List<CashierCommodityModel> data);
    }

}
