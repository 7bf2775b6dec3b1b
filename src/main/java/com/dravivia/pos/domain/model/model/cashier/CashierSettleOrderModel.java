/*
 * Describes a settled cashier order: its totals, the amounts due, paid, discounted and refunded,
 * and two lists of CommodityDetail lines, one of offline details and one of credit details. Almost
 * every value is read-only; only otherField and zhaolingAmount can be changed after the object is
 * filled. The nested CommodityDetail gives each line's quantity, price, refund figures and merge
 * data, and only mergeCount and mergeMatchFeature can be changed there.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

public class CashierSettleOrderModel {
    private int point;
    private double shouldReceivedAmount;
    private double paidAmount;
    private long id;
    private String orderNo;
    private double totalPrice;
    private String createTime;
    private double discountAmount;
    /**
     * Both detail lists have no default and are returned directly, so they may be null, and
     * changes made through the getter alter this order's own list.
     */
    private List<CommodityDetail> orderOfflineDetail;
    private String areaName;
    private String deskName;
    private String number;
    private List<CommodityDetail> orderCreditDetail;
    private int orderType;
    private double refundAmount;
    /**
     * changes and zhaolingAmount are separate fields; only zhaolingAmount has a setter, so it
     * alone can be overwritten after loading.
     */
    private double changes;
    private double collection;
    private String otherField;
    private double zhaolingAmount;

    public int getPoint() {
        return point;
    }

    /**
     * Amounts are stored as delivered; nothing here derives shouldReceivedAmount from totalPrice
     * and discountAmount, so 100 and 20 do not force 80.
     */
    public double getShouldReceivedAmount() {
        return shouldReceivedAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public List<CommodityDetail> getOrderOfflineDetail() {
        return orderOfflineDetail;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDeskName() {
        return deskName;
    }

    public String getNumber() {
        return number;
    }

    public List<CommodityDetail> getOrderCreditDetail() {
        return orderCreditDetail;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public double getChanges() {
        return changes;
    }

    public double getCollection() {
        return collection;
    }

    public String getOtherField() {
        return otherField;
    }

    public void setOtherField(String otherField) {
        this.otherField = otherField;
    }

    public double getZhaolingAmount() {
        return zhaolingAmount;
    }

    public void setZhaolingAmount(double zhaolingAmount) {
        this.zhaolingAmount = zhaolingAmount;
    }

    @Override
    public String toString() {
        // Only identity, type, amounts, points and creation time appear; the detail lists, desk
        // data and refund figures are left out.
        return "CashierSettleOrderModel{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", orderType=" + orderType +
                ", totalPrice=" + totalPrice +
                ", shouldReceivedAmount=" + shouldReceivedAmount +
                ", paidAmount=" + paidAmount +
                ", discountAmount=" + discountAmount +
                ", point=" + point +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    public static class CommodityDetail {
        /**
         * Quantities are doubles, so a line can hold a fractional count such as 0.5.
         */
        private double count;
        private String name;
        private double refundCount;
        private double price;
        private double refundPrice;
        private int commodityType;
        private String sunId;
        /**
         * mergeCount and mergeMatchFeature are the only settable fields of a line, so they can be
         * updated on a loaded line without rebuilding it.
         */
        private int mergeCount;
        private String note;
        private String tastes;
        private String addMaterialId;
        private long commodityId;
        private int type;
        private String mergeMatchFeature;
        /**
         * Boxed Long, so a line without a salesman keeps null instead of 0.
         */
        private Long salesmanId;

        public double getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public double getRefundCount() {
            return refundCount;
        }

        public double getPrice() {
            return price;
        }

        public double getRefundPrice() {
            return refundPrice;
        }

        public int getCommodityType() {
            return commodityType;
        }

        public String getSunId() {
            return sunId;
        }

        public int getMergeCount() {
            return mergeCount;
        }

        public void setMergeCount(int mergeCount) {
            this.mergeCount = mergeCount;
        }

        public String getNote() {
            return note;
        }

        public String getTastes() {
            return tastes;
        }

        public String getAddMaterialId() {
            return addMaterialId;
        }

        public long getCommodityId() {
            return commodityId;
        }

        public int getType() {
            return type;
        }

        public String getMergeMatchFeature() {
            return mergeMatchFeature;
        }

        public void setMergeMatchFeature(String mergeMatchFeature) {
            this.mergeMatchFeature = mergeMatchFeature;
        }

        public Long getSalesmanId() {
            return salesmanId;
        }
    }
}
