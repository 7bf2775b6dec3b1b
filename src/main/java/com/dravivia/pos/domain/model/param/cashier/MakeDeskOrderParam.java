package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MakeDeskOrderParam {
    private List<Object> details;
    private String isDelete;
    private long areaId;
    private String areaName;
    private String createTime;
    private String deskName;
    private String fictitious;
    private long fictitiousId;
    private int peopleNum;
    private long preOrderId;
    private String salesman;
    private long salesmanId;
    private long shopId;
    private long tableId;

    @Getter
    @Setter
    public static class Detail {
        private int commodityType;
        private int updateType;
        private long addMaterialId;
        private String barcode;
        private double commission;
        private long commodityId;
        private int count;
        private double memberDiscount;
        private double memberPrice;
        private String name;
        private String note;
        private double price;
        private String reason;
        private String salesman;
        private long salesmanId;
        private String specification;
        private String style;
        private long sunId;
        private String tastes;
        private double totalPrice;
        private int type;
        // TODO statics: convert/1x3 convert02/1->List<CashierCommodityModel>x2 others:  ctors: 
    }
}
