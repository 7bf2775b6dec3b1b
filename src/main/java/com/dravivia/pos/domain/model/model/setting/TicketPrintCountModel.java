package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketPrintCountModel {
    private int offlineOrderCount;
    private int returnOrderCount;
    private int changeDeskCount;
    private int modifyFoodCount;
    private int placeOrderCount;
    private int removeOrderCount;
    private int returnFoodCount;
    private int memberRechargeCount;
    private int networkOrderCount;
    private int handoverCount;
    private int prePaymentCount;
    private long id;
    // TODO statics: setupClean/1x2 others:  ctors: new(0)
}
