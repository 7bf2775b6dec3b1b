/*
 * Describes the current shop and keeps it between uses. saveToCache turns the whole object into
 * JSON with Gson and hands the string to LoginCache, and getFromCache reads that string back and
 * rebuilds the object. Gson matches JSON keys to field names by default, so renaming a snake_case
 * field changes the cached format and loses that value from data saved earlier. Only account
 * status, account type and software version have setters, so those can be updated before saving
 * again.
 */
package com.dravivia.pos.domain.model.model.account;

import android.text.TextUtils;
import com.dravivia.pos.presentation.view.fragment.account.LoginCache;
import com.google.gson.Gson;

public class ShopInfoModel {
    private long shop_id;
    private long hq_id;
    private int isBoss;
    private String logo_url;
    private String roleName;
    private String shop_name;
    private String short_name;
    private boolean chain;
    /**
     * account_status and account_type are boxed, so they stay null when absent from the cached
     * JSON instead of becoming 0.
     */
    private Integer account_status;
    private Integer account_type;
    private String software_version;
    private long storeId;

    public long getShop_id() {
        return shop_id;
    }

    public long getHq_id() {
        return hq_id;
    }

    public int getIsBoss() {
        return isBoss;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public boolean isChain() {
        return chain;
    }

    public Integer getAccount_status() {
        return account_status;
    }

    public void setAccount_status(Integer account_status) {
        this.account_status = account_status;
    }

    public Integer getAccount_type() {
        return account_type;
    }

    public void setAccount_type(Integer account_type) {
        this.account_type = account_type;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public long getStoreId() {
        return storeId;
    }

    /**
     * 保存当前门店信息
     */
    public static void saveToCache(ShopInfoModel model) {
        // Every field is serialized, including the ones that toString leaves out.
        LoginCache.getInstance().saveShopInfo(new Gson().toJson(model));
    }

    public static ShopInfoModel getFromCache() {
        String json = LoginCache.getInstance().getShopInfo();
        // A null or empty cached string gives null rather than a default model, so callers must
        // handle null until something has been saved.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ShopInfoModel.class);
    }

    @Override
    public String toString() {
        return "ShopInfoModel{" +
                "shop_id=" + shop_id +
                ", hq_id=" + hq_id +
                ", shop_name='" + shop_name + '\'' +
                ", account_status=" + account_status +
                ", account_type=" + account_type +
                ", software_version='" + software_version + '\'' +
                '}';
    }
}
