/*
 * Holds one commodity for kitchen ticket setup: a selection flag, display data, and the ids that
 * tie it to a config and a shop. One static convert builds it from a CashierCommodityModel and
 * rejects items without a positive id. The other convert turns it into a
 * KitchenTicketPrintGoodModel for local saving. The ids have no setters, so only the
 * CashierCommodityModel convert fills them.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodModel;
import com.dravivia.pos.main.session.SessionManager;

public class KitchenCommodityModel {
    /**
     * UI selection state; neither convert reads or copies it, so a freshly converted model always
     * starts unselected.
     */
    private boolean select;
    private String barcode;
    private double buyPrice;
    private String categoryName;
    private String commodityName;
    private double salePrice;
    private String spec;
    private double stock;
    private String unit;
    /**
     * These ids have no accessors and are read only by the print-model convert.
     */
    private long commodityId;
    private long categoryId;
    private long cfgId;
    private long shopId;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getBarcode() {
        return barcode;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getSpec() {
        return spec;
    }

    public double getStock() {
        return stock;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * 转为后厨打印商品（本地保存）
     */
    public static KitchenTicketPrintGoodModel convert(KitchenCommodityModel model) {
        KitchenTicketPrintGoodModel good = new KitchenTicketPrintGoodModel();
        good.setCfgId(model.cfgId);
        good.setShopId(model.shopId);
        good.setCommodityId(model.commodityId);
        good.setCommodityName(model.getCommodityName());
        good.setBarcode(model.getBarcode());
        good.setCategoryId(model.categoryId);
        good.setCategoryName(model.getCategoryName());
        good.setSpecification(model.getSpec());
        // updateTime is stamped with the conversion time, not taken from the source; unit, prices,
        // stock and the select flag are not carried over.
        good.setUpdateTime(System.currentTimeMillis());
        return good;
    }

    /**
     * 由收银商品生成后厨商品，商品id无效时返回 null
     */
    public static KitchenCommodityModel convert(long cfgId, CashierCommodityModel commodity) {
        long commodityId = SafeUtil.toLong(commodity.getCommodityId());
        // Zero or negative ids, for example a result of 0 from SafeUtil.toLong, give null, so
        // callers must check before use.
        if (commodityId <= 0) {
            return null;
        }
        KitchenCommodityModel model = new KitchenCommodityModel();
        model.cfgId = cfgId;
        // shopId comes from the SessionManager singleton at call time, not from the commodity.
        model.shopId = SessionManager.getInstance().getShopId();
        model.commodityId = commodityId;
        // A null parent id becomes category 0 instead of failing on unboxing.
        model.categoryId = commodity.getParentId() == null ? 0 : commodity.getParentId();
        model.categoryName = commodity.getCurCategoryName();
        model.commodityName = commodity.getCommodityName();
        model.barcode = commodity.getBarCode();
        model.spec = commodity.getCommoditySpecifications();
        model.unit = commodity.getCommodityUnit();
        model.buyPrice = commodity.getCommodityBuyingPrice();
        model.salePrice = commodity.getCommoditySalesPrice();
        model.stock = commodity.getInventoryNumber();
        return model;
    }
}
