/*
 * Read-only stock document: a result code and message, the order number and status, and a list of
 * the items on it.
 */
package com.dravivia.pos.domain.model.model.commodity;

import java.util.List;

public class InventoryDetailModel {
    /**
     * code and message sit next to the document fields, so one object carries both the result and
     * the data.
     */
    private int code;
    private String message;
    private String orderNumber;
    private int status;
    private List<Item> list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * 单据中的一件商品
     */
    public static class Item {
        /**
         * qty is a double while totalPrice is a String, so the price is kept as given rather than
         * computed as qty times a unit price.
         */
        private String commodityName;
        private String barcode;
        private double qty;
        private String unit;
        private String totalPrice;

        public String getCommodityName() {
            return commodityName;
        }

        public String getBarcode() {
            return barcode;
        }

        public double getQty() {
            return qty;
        }

        public String getUnit() {
            return unit;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
