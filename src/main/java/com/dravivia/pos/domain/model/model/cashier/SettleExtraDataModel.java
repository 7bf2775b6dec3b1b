/*
 * Serializable holder for one int order source code, carried by SettleModel as its extraData.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

public class SettleExtraDataModel implements Serializable {
    private int orderSourceType;

    public int getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(int orderSourceType) {
        this.orderSourceType = orderSourceType;
    }
}
