package com.dravivia.pos.domain.model.model.report;

public class CommodityOfflineOrderDetailModel {

    public static class OfflineOrderDetailWrapper {
    }
}
