/*
 * Sets a commodity's total discount amount from its original and discounted unit prices and its
 * quantity.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.MoneyCalculator;

/**
 * Describe: 商品价格计算器
 */

public class CommodityDiscountCalculator {

    /**
     * 计算商品优惠价格
     */
    public static void calculateDiscount(CashierCommodityModel commodityModel) {
        if (commodityModel == null) {
            return;
        }

        // The per-unit saving is multiplied by the quantity with scale 2. For example, an original
        // of 12.50, an after-price of 10.00 and a quantity of 3 give 2.50 × 3 = 7.50. An
        // after-price above the original yields a negative amount.
        double afterPrice = MoneyCalculator.subtract(commodityModel.getCommodityOrignalSalesPrice(), commodityModel.getDiscountAfterPrice());
        afterPrice = MoneyCalculator.multiply(afterPrice, commodityModel.getCommodityNumber(), 2);
        commodityModel.setDisscountAmount(afterPrice);
    }
}
