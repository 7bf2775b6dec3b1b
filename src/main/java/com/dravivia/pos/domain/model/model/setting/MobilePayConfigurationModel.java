/*
 * Holds mobile-pay settings: two QR code image URLs, two boxed flags and two boolean switches,
 * each with a plain getter and setter.
 */
package com.dravivia.pos.domain.model.model.setting;

public class MobilePayConfigurationModel {
    private String alipayQRCodeUrl;
    /**
     * shopCardFlag and shopCodeFlag are Integer, so they can be null. Unboxing a null one throws
     * NullPointerException, so check them before comparing with an int.
     */
    private Integer shopCardFlag;
    private Integer shopCodeFlag;
    private String wechatQRCodeUrl;
    /**
     * The two boolean switches are primitives and read false when unset.
     */
    private boolean mobilePaymentFlag;
    private boolean otherPayChannel;

    public String getAlipayQRCodeUrl() {
        return alipayQRCodeUrl;
    }

    public void setAlipayQRCodeUrl(String alipayQRCodeUrl) {
        this.alipayQRCodeUrl = alipayQRCodeUrl;
    }

    public Integer getShopCardFlag() {
        return shopCardFlag;
    }

    public void setShopCardFlag(Integer shopCardFlag) {
        this.shopCardFlag = shopCardFlag;
    }

    public Integer getShopCodeFlag() {
        return shopCodeFlag;
    }

    public void setShopCodeFlag(Integer shopCodeFlag) {
        this.shopCodeFlag = shopCodeFlag;
    }

    public String getWechatQRCodeUrl() {
        return wechatQRCodeUrl;
    }

    public void setWechatQRCodeUrl(String wechatQRCodeUrl) {
        this.wechatQRCodeUrl = wechatQRCodeUrl;
    }

    public boolean isMobilePaymentFlag() {
        return mobilePaymentFlag;
    }

    public void setMobilePaymentFlag(boolean mobilePaymentFlag) {
        this.mobilePaymentFlag = mobilePaymentFlag;
    }

    public boolean isOtherPayChannel() {
        return otherPayChannel;
    }

    public void setOtherPayChannel(boolean otherPayChannel) {
        this.otherPayChannel = otherPayChannel;
    }
}
