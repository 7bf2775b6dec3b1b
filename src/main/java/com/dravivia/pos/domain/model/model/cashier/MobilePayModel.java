/*
 * Mutable holder for a mobile pay type code and three pay-code image URLs, each with a getter and
 * setter, with no logic or validation.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class MobilePayModel {
    /**
     * An int code read as given; the URL fields are independent of it and may each be null.
     */
    private int mobilePayType;
    private String merchantAliPayCodeImageUrl;
    private String merchantWechatPayCodeImageUrl;
    private String wtPayCodeImageUrl;

    public int getMobilePayType() {
        return mobilePayType;
    }

    public void setMobilePayType(int mobilePayType) {
        this.mobilePayType = mobilePayType;
    }

    public String getMerchantAliPayCodeImageUrl() {
        return merchantAliPayCodeImageUrl;
    }

    public void setMerchantAliPayCodeImageUrl(String merchantAliPayCodeImageUrl) {
        this.merchantAliPayCodeImageUrl = merchantAliPayCodeImageUrl;
    }

    public String getMerchantWechatPayCodeImageUrl() {
        return merchantWechatPayCodeImageUrl;
    }

    public void setMerchantWechatPayCodeImageUrl(String merchantWechatPayCodeImageUrl) {
        this.merchantWechatPayCodeImageUrl = merchantWechatPayCodeImageUrl;
    }

    public String getWtPayCodeImageUrl() {
        return wtPayCodeImageUrl;
    }

    public void setWtPayCodeImageUrl(String wtPayCodeImageUrl) {
        this.wtPayCodeImageUrl = wtPayCodeImageUrl;
    }
}
