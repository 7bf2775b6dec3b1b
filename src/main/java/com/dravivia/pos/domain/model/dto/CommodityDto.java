/*
 * Commodity record from the server that is turned into the cashier's CashierCommodityModel. The
 * fields are read through getters or directly by the static convert methods. The list overload
 * maps each element through the single convert and keeps input order.
 */
package com.dravivia.pos.domain.model.dto;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品（服务端返回）
 */
public class CommodityDto {
    private String barcode;
    private String name;
    private double buyPrice;
    private long id;
    private double inventoryNum;
    private String resUrl;
    private double sellPrice;
    private String spec;
    private String unit;
    private int type;
    private Long parentId;
    private Long childId;
    private Double memberPrice;
    private String categoryName;

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public long getId() {
        return id;
    }

    public double getInventoryNum() {
        return inventoryNum;
    }

    public String getResUrl() {
        return resUrl;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Builds a new model on every call; id becomes text through String.valueOf, so 1024 becomes
     * "1024".
     */
    public static CashierCommodityModel convert(CommodityDto dto) {
        CashierCommodityModel model = new CashierCommodityModel();
        model.setCommodityId(String.valueOf(dto.id));
        model.setCommodityName(dto.name);
        model.setCommoditySalesPrice(dto.sellPrice);
        // The original sales price starts equal to the current sales price, so both hold sellPrice
        // right after conversion.
        model.setCommodityOrignalSalesPrice(dto.sellPrice);
        model.setCommodityBuyingPrice(dto.buyPrice);
        model.setInventoryNumber(dto.inventoryNum);
        model.setBarCode(dto.barcode);
        model.setCommodityImageUrl(dto.resUrl);
        model.setCommoditySpecifications(dto.spec);
        model.setCommodityUnit(dto.unit);
        model.setCommodityType(dto.type);
        model.setParentId(dto.parentId);
        model.setChildId(dto.childId);
        model.setCurCategoryName(dto.categoryName);
        // memberPrice is copied only when present; when it is null the setter is not called, and
        // the model keeps whatever value it already had.
        if (dto.memberPrice != null) {
            model.setMemberPrice(dto.memberPrice);
        }
        // Quantity always starts at 1, whatever inventoryNum is.
        model.setCommodityNumber(1);
        return model;
    }

    public static List<CashierCommodityModel> convert(List<CommodityDto> list) {
        List<CashierCommodityModel> result = new ArrayList<>();
        // A null list gives an empty mutable list rather than null. Null elements are not skipped
        // and would fail inside convert(dto) when dto.id is read.
        if (list == null) return result;
        for (CommodityDto dto : list) {
            result.add(convert(dto));
        }
        return result;
    }
}
