/*
 * Carries a desk order with area, desk, people count, salesman, fictitious flag and id, and a list
 * of Detail lines. Detail.convert turns cart models into lines, and convert02 turns saved lines
 * back into cart models, so an order can be stored and later reloaded into the cart. Tastes live
 * as a list of ids on the model but as one comma-separated string on the line, and joinTastes and
 * splitTastes convert between the two forms. The outer class has setters only, while Detail is
 * read back through the getters that convert02 relies on.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MakeDeskOrderParam {
    /**
     * setDetails stores the caller's list itself rather than a copy.
     */
    private List<Detail> details;
    private int isDelete;
    private long areaId;
    private String areaName;
    private String createTime;
    private String deskName;
    private boolean fictitious;
    private long fictitiousId;
    private int peopleNum;
    /**
     * preOrderId and salesmanId are boxed and may stay null; the other ids are primitive and
     * default to 0.
     */
    private Long preOrderId;
    private String salesman;
    private Long salesmanId;
    private long shopId;
    private long tableId;

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setFictitious(boolean fictitious) {
        this.fictitious = fictitious;
    }

    public void setFictitiousId(long fictitiousId) {
        this.fictitiousId = fictitiousId;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPreOrderId(Long preOrderId) {
        this.preOrderId = preOrderId;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    /**
     * Every field is a primitive, String or Long, so the whole line can go through Java
     * serialization.
     */
    public static class Detail implements Serializable {
        private int commodityType;
        private int updateType;
        private String addMaterialId;
        private String barcode;
        private double commission;
        private long commodityId;
        private double count;
        private double memberDiscount;
        private double memberPrice;
        private String name;
        private String note;
        private double price;
        private String reason;
        private String salesman;
        private Long salesmanId;
        private String specification;
        private int style;
        private String sunId;
        private String tastes;
        private double totalPrice;
        private int type;

        public int getCommodityType() {
            return commodityType;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getAddMaterialId() {
            return addMaterialId;
        }

        public String getBarcode() {
            return barcode;
        }

        public double getCommission() {
            return commission;
        }

        public long getCommodityId() {
            return commodityId;
        }

        public double getCount() {
            return count;
        }

        public double getMemberDiscount() {
            return memberDiscount;
        }

        public double getMemberPrice() {
            return memberPrice;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public double getPrice() {
            return price;
        }

        public String getReason() {
            return reason;
        }

        public String getSalesman() {
            return salesman;
        }

        public Long getSalesmanId() {
            return salesmanId;
        }

        public String getSpecification() {
            return specification;
        }

        public int getStyle() {
            return style;
        }

        public String getSunId() {
            return sunId;
        }

        public String getTastes() {
            return tastes;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getType() {
            return type;
        }

        /**
         * 购物清单商品转为桌台订单明细
         */
        public static List<Detail> convert(List<CashierCommodityModel> list) {
            // Returns a fresh list even for null input, with one line per model in input order.
            List<Detail> result = new ArrayList<>();
            if (list == null) return result;
            for (CashierCommodityModel model : list) {
                Detail detail = new Detail();
                detail.commodityId = SafeUtil.toLong(model.getCommodityId());
                detail.name = model.getCommodityName();
                detail.barcode = model.getBarCode();
                detail.specification = model.getCommoditySpecifications();
                detail.commodityType = model.getCommodityType();
                detail.type = model.getCommodityExtraType();
                // count, price and memberPrice are copied as-is, and the model's memberFold lands
                // in memberDiscount.
                detail.count = model.getCommodityNumber();
                detail.price = model.getCommoditySalesPrice();
                detail.memberPrice = model.getMemberPrice();
                detail.memberDiscount = model.getMemberFold();
                // The line total uses the sales price, computed exactly in decimal and rounded
                // half-up to 2 places: price 1.25 and count 0.5 give 0.625, stored as 0.63.
                detail.totalPrice = BigDecimal.valueOf(model.getCommoditySalesPrice())
                        .multiply(BigDecimal.valueOf(model.getCommodityNumber()))
                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                detail.commission = model.getCommission();
                detail.salesman = model.getSalesman();
                detail.salesmanId = model.getSalesmanId();
                detail.note = model.getReMark();
                // The model's taste id list becomes one string, so [3, 7] becomes "3,7"; a null or
                // empty list leaves tastes null.
                detail.tastes = joinTastes(model.getTastes());
                detail.style = model.getStyle();
                // style, reason and updateType are carried over so convert02 can restore them.
                detail.reason = model.getReason();
                detail.updateType = model.getUpdateType();
                detail.addMaterialId = model.getAddMaterialId();
                detail.sunId = model.getChargingRaltionInfo();
                result.add(detail);
            }
            return result;
        }

        /**
         * 桌台订单明细转为购物清单商品
         */
        public static List<CashierCommodityModel> convert02(List<Detail> list) {
            // Inverse of convert for the fields both types share; a null input gives an empty
            // list.
            List<CashierCommodityModel> result = new ArrayList<>();
            if (list == null) return result;
            for (Detail detail : list) {
                CashierCommodityModel model = new CashierCommodityModel();
                // The long id is written back as its decimal string, so an id stored as 0 comes
                // back as "0".
                model.setCommodityId(String.valueOf(detail.getCommodityId()));
                model.setCommodityName(detail.getName());
                model.setBarCode(detail.getBarcode());
                model.setCommoditySpecifications(detail.getSpecification());
                model.setCommodityType(detail.getCommodityType());
                model.setCommodityExtraType(detail.getType());
                model.setCommodityNumber(detail.getCount());
                // The saved count sets both the current and the original buy number, so the
                // reloaded line starts with the two equal.
                model.setOriginalBuyNumber(detail.getCount());
                model.setCommoditySalesPrice(detail.getPrice());
                // The saved price fills both the sales price and the original sales price, so a
                // gap between them on the original model does not survive the round trip.
                model.setCommodityOrignalSalesPrice(detail.getPrice());
                model.setMemberPrice(detail.getMemberPrice());
                model.setMemberFold(detail.getMemberDiscount());
                model.setCommission(detail.getCommission());
                model.setSalesman(detail.getSalesman());
                model.setSalesmanId(detail.getSalesmanId());
                model.setReMark(detail.getNote());
                // The comma string is split back into ids; a null or blank string yields an empty
                // list rather than null.
                model.setTastes(splitTastes(detail.getTastes()));
                model.setStyle(detail.getStyle());
                model.setReason(detail.getReason());
                model.setUpdateType(detail.getUpdateType());
                model.setAddMaterialId(detail.getAddMaterialId());
                model.setChargingRaltionInfo(detail.getSunId());
                // totalPrice is not written back to the model; only the fields above are restored.
                result.add(model);
            }
            return result;
        }

        private static String joinTastes(List<Long> tastes) {
            if (tastes == null || tastes.isEmpty()) return null;
            StringBuilder sb = new StringBuilder();
            for (Long id : tastes) {
                // A comma goes only between entries, so there is no leading or trailing comma.
                if (sb.length() > 0) sb.append(",");
                sb.append(id);
            }
            return sb.toString();
        }

        private static List<Long> splitTastes(String tastes) {
            List<Long> result = new ArrayList<>();
            // trim() makes a whitespace-only string count as empty.
            if (tastes == null || tastes.trim().isEmpty()) return result;
            for (String id : tastes.split(",")) {
                // Each piece is trimmed, so "3, 7" parses the same as "3,7".
                long value = SafeUtil.toLong(id.trim());
                // Only positive ids are kept, so "0" and any piece that SafeUtil.toLong maps to 0
                // or below are dropped: "3,0,7" gives [3, 7].
                if (value > 0) result.add(value);
            }
            return result;
        }
    }
}
