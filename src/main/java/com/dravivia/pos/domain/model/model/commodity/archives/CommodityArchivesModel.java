package com.dravivia.pos.domain.model.model.commodity.archives;

import java.util.List;

public class CommodityArchivesModel {
    private String resUrl;
    private String barcode;
    private long id;
    private String name;
    private double sellPrice;
    private String spec;
    private String unit;
    private double buyPrice;
    private long supplierId;

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getBarcode() {
        return barcode;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public double getBuyPrice() {
        return buyPrice;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public static class WrapperCommodityArchivesList {
        private List<CommodityArchivesModel> list;

        public List<CommodityArchivesModel> getList() {
            return list;
        }
    }
}
