/*
 * Write-only request for creating a shop. It carries address and region parts, contact details,
 * coordinates, names, shop and transfer price type codes, device model, software version and
 * username. It also holds flags choosing whether headquarters customers, suppliers, unified prices
 * or price changes apply. Only setters exist, so nothing in this class reads the values back.
 */
package com.dravivia.pos.domain.model.param.account;

public class CreateShopParam {
    private String address;
    private String area;
    private String city;
    private String contacts;
    private String contactsTel;
    private String deviceModel;
    /**
     * Boolean flags default to false, so each headquarters option stays off unless its setter is
     * called with true.
     */
    private boolean headquartersModifyPrice;
    /**
     * Coordinates are strings, so no numeric range or format check happens here.
     */
    private String latitude;
    private String longitude;
    private String name;
    private String province;
    /**
     * Shop type and transfer price type are int codes whose values are not defined in this class;
     * both default to 0.
     */
    private int shopType;
    private String shortName;
    /**
     * The version is free text supplied by the caller.
     */
    private String softwareVersion;
    private int transferPriceType;
    private boolean useHeadquartersCustomer;
    private boolean useHeadquartersSupplier;
    private boolean useHeadquartersUnifiedPrice;
    private String username;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsTel(String contactsTel) {
        this.contactsTel = contactsTel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setHeadquartersModifyPrice(boolean headquartersModifyPrice) {
        this.headquartersModifyPrice = headquartersModifyPrice;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setTransferPriceType(int transferPriceType) {
        this.transferPriceType = transferPriceType;
    }

    public void setUseHeadquartersCustomer(boolean useHeadquartersCustomer) {
        this.useHeadquartersCustomer = useHeadquartersCustomer;
    }

    public void setUseHeadquartersSupplier(boolean useHeadquartersSupplier) {
        this.useHeadquartersSupplier = useHeadquartersSupplier;
    }

    public void setUseHeadquartersUnifiedPrice(boolean useHeadquartersUnifiedPrice) {
        this.useHeadquartersUnifiedPrice = useHeadquartersUnifiedPrice;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
