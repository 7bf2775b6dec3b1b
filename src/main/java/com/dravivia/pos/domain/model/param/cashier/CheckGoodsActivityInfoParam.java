package com.dravivia.pos.domain.model.param.cashier;

public class CheckGoodsActivityInfoParam {

    public static class CommodityResult {
    }
}
