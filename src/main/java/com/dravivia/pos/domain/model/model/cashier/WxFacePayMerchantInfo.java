/*
 * Holds the merchant identifiers and key read for face pay; it has only getters, and the field
 * names keep their snake_case form.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class WxFacePayMerchantInfo {
    private String appid;
    private String key;
    private String mch_id;
    private String sub_appid;
    private String sub_mch_id;

    public String getAppid() {
        return appid;
    }

    public String getKey() {
        return key;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getSub_appid() {
        return sub_appid;
    }

    public String getSub_mch_id() {
        return sub_mch_id;
    }
}
