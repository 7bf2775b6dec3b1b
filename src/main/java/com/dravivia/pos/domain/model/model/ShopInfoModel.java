/*
 * Read-only shop profile with logo URL, name, short name, a commodity permission flag, address and
 * phone. There are no setters, and the accessor is_commodity_permission follows the
 * underscore-prefixed field name.
 */
package com.dravivia.pos.domain.model.model;

public class ShopInfoModel {
    private String logo_url;
    private String name;
    private String short_name;
    private boolean _commodity_permission;
    private String address;
    private String phone;

    public String getLogo_url() {
        return logo_url;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public boolean is_commodity_permission() {
        return _commodity_permission;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
