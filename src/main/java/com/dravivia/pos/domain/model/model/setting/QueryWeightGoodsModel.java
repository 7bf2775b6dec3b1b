/*
 * Wraps a paged response of weighed goods with a code and a message, and converts its items into
 * electronic-scale data. A single item can rebuild itself from a commodity archive while keeping
 * its hot key. Items sort by barcode text.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.fenbenor.electricscale.bean.ElectricScaleDataParam;

import java.util.ArrayList;
import java.util.List;

public class QueryWeightGoodsModel {
    private PageModel<QueryWeightGoodsItemModel> data;
    private int code;
    private String message;

    public PageModel<QueryWeightGoodsItemModel> getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 称重商品转为电子秤下发数据
     */
    public List<ElectricScaleDataParam> convert() {
        // A null page or a null item list yields an empty list rather than null, so callers can
        // iterate directly.
        List<ElectricScaleDataParam> result = new ArrayList<>();
        if (data == null || data.getList() == null) return result;
        for (QueryWeightGoodsItemModel item : data.getList()) {
            ElectricScaleDataParam param = new ElectricScaleDataParam();
            param.setName(item.getName());
            // The barcode becomes the PLU, the price string passes on unchanged, and the hot key
            // text goes through SafeUtil.toInt.
            param.setPlu(item.getBarcode());
            param.setSellingPrice(item.getSellPrice());
            param.setHotKey(SafeUtil.toInt(item.getHotkey()));
            result.add(param);
        }
        return result;
    }

    /**
     * Keeps id, price and hot key as strings.
     */
    public static class QueryWeightGoodsItemModel implements Comparable<QueryWeightGoodsItemModel> {
        private String hotkey;
        private String name;
        private String barcode;
        private String id;
        private String sellPrice;

        public String getHotkey() {
            return hotkey;
        }

        public void setHotkey(String hotkey) {
            this.hotkey = hotkey;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** The PLU as the hot-key list shows it */
        public String getBarcode2() {
            // Returns the same barcode field as getBarcode.
            return barcode;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        /**
         * 用商品档案生成新的称重商品，热键沿用当前值
         */
        public QueryWeightGoodsItemModel convert(CommodityArchivesModel archives) {
            // Builds a new item rather than changing this one. Only the hot key comes from this
            // item; all other values come from the archive, turned into strings with
            // String.valueOf.
            QueryWeightGoodsItemModel item = new QueryWeightGoodsItemModel();
            item.id = String.valueOf(archives.getId());
            item.name = archives.getName();
            item.barcode = archives.getBarcode();
            item.sellPrice = String.valueOf(archives.getSellPrice());
            item.hotkey = hotkey;
            return item;
        }

        @Override
        public String toString() {
            // Prints all five fields, with id unquoted and the others in single quotes.
            return "QueryWeightGoodsItemModel{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", barcode='" + barcode + '\'' +
                    ", sellPrice='" + sellPrice + '\'' +
                    ", hotkey='" + hotkey + '\'' +
                    '}';
        }

        /** Orders the goods by barcode. */
        @Override
        public int compareTo(QueryWeightGoodsItemModel other) {
            // Compares barcodes as text, so "20" sorts after "100". String.valueOf turns a null
            // barcode into "null", which sorts after digit barcodes instead of throwing.
            return String.valueOf(barcode).compareTo(String.valueOf(other.barcode));
        }
    }
}
