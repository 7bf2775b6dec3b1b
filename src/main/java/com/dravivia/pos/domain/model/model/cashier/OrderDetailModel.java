/*
 * Describes one order as a tree: OrderDetailModel wraps an OrderDetail, which holds an OrderBase
 * header and a list of OrderCommodity lines. The header carries totals, payment and customer data.
 * All three levels expose getters only, with no setters or constructors, so fields keep Java
 * defaults unless filled from outside the class. The nested classes are static, so each can be
 * created without an enclosing instance.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.dto.OrderDetailDto.OrderCommodity;

import java.util.List;

public class OrderDetailModel {
    /**
     * May be null when nothing was filled; check it before descending into orderBase or
     * orderDetails.
     */
    private OrderDetail orderDetail;

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public static class OrderDetail {
        private OrderBase orderBase;
        /**
         * Inside OrderDetail the simple name OrderCommodity resolves to the nested class declared
         * below. That class shadows the imported OrderDetailDto.OrderCommodity within this class
         * body, so the list holds those nested lines.
         */
        private List<OrderCommodity> orderDetails;

        public OrderBase getOrderBase() {
            return orderBase;
        }

        public List<OrderCommodity> getOrderDetails() {
            return orderDetails;
        }

        public static class OrderBase {
            private long bargainerId;
            private String bargainerName;
            /**
             * createTime is kept as text and never parsed here.
             */
            private String createTime;
            private String customerPhone;
            /**
             * discount, memberDiscount, priceReduce and wipeZero are separate doubles. No method
             * here derives paidAmount or totalPrice from them, so any consistency depends on
             * whoever fills the object.
             */
            private double discount;
            /**
             * isPay, orderType and payWay are int codes whose values are not interpreted in this
             * class.
             */
            private int isPay;
            private double memberDiscount;
            private String orderNo;
            private int orderType;
            private double paidAmount;
            private int payWay;
            private double priceReduce;
            private double totalPrice;
            private double wipeZero;

            public long getBargainerId() {
                return bargainerId;
            }

            public String getBargainerName() {
                return bargainerName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCustomerPhone() {
                return customerPhone;
            }

            public double getDiscount() {
                return discount;
            }

            public int getIsPay() {
                return isPay;
            }

            public double getMemberDiscount() {
                return memberDiscount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderType() {
                return orderType;
            }

            public double getPaidAmount() {
                return paidAmount;
            }

            public int getPayWay() {
                return payWay;
            }

            public double getPriceReduce() {
                return priceReduce;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public double getWipeZero() {
                return wipeZero;
            }
        }

        /**
         * One order line; its ids and text fields are plain values with no validation here.
         */
        public static class OrderCommodity {
            private String batch;
            private String addMaterialId;
            private String barcode;
            private double commission;
            private long commodityId;
            private int commodityType;
            /**
             * count is a double, so a line can carry a fractional quantity.
             */
            private double count;
            /**
             * price, discountPrice, totalPrice and commission are independent doubles; this class
             * never computes totalPrice from price and count.
             */
            private double discountPrice;
            private double fold;
            private String name;
            private String note;
            private String picPath;
            private double price;
            private String reason;
            private String salesman;
            /**
             * salesmanId and timesCardId are boxed Long and may be null, unlike commodityId, which
             * defaults to 0 when absent.
             */
            private Long salesmanId;
            private String specification;
            private int style;
            private String sunId;
            private String tastes;
            private Long timesCardId;
            private double totalPrice;
            private int type;
            private String unit;
            /**
             * type, style, commodityType and updateType are int codes read as given.
             */
            private int updateType;

            public String getBatch() {
                return batch;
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

            public int getCommodityType() {
                return commodityType;
            }

            public double getCount() {
                return count;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public double getFold() {
                return fold;
            }

            public String getName() {
                return name;
            }

            public String getNote() {
                return note;
            }

            public String getPicPath() {
                return picPath;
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

            public Long getTimesCardId() {
                return timesCardId;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getType() {
                return type;
            }

            public String getUnit() {
                return unit;
            }

            public int getUpdateType() {
                return updateType;
            }
        }
    }
}
