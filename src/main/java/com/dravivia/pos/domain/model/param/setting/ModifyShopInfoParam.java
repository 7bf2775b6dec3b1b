/*
 * Describes a change to one shop's info, selected by id: either a new contact phone, or a
 * province, city, district and address with coordinates. Each field has its own setter and keeps
 * its default until that setter is called.
 */
package com.dravivia.pos.domain.model.param.setting;

/**
 * 修改门店信息：只发送要改的项（联系电话，或地址与经纬度）
 */
public class ModifyShopInfoParam {
    private long id;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Boxed Double, so an unset coordinate stays null rather than 0.0, and a phone-only change is
     * not confused with a coordinate of zero.
     */
    private Double latitude;
    private Double longitude;

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
