/*
 * Read-only item linking a commodity id and PLU to a hotkey, with a name and a price. The price is
 * a string, so no arithmetic is done on it here.
 */
package com.dravivia.pos.domain.model.model.setting;

public class WeightGoodsHotkeyModel {
    private String plu;
    private long commodityId;
    private String hotKey;
    private String name;
    private String price;

    public String getPlu() {
        return plu;
    }

    public long getCommodityId() {
        return commodityId;
    }

    public String getHotKey() {
        return hotKey;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
