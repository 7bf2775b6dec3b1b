/*
 * Holds the input fields for the face-pay authinfo call. Callers fill them through setters, and
 * AuthInfoRequest calls toFields to get a key-sorted map that it signs and sends as XML. Null or
 * empty fields are left out, so they appear neither in the signature nor in the request body. Each
 * toFields call builds a new map, so adding the sign entry does not alter this object.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

import java.util.TreeMap;

/**
 * 获取调用凭证（get_wxpayface_authinfo）的参数
 */
public class AuthInfoParam {
    private String storeId;
    private String storeName;
    private String deviceId;
    private String rawdata;
    private String appId;
    private String mchId;
    private String subAppId;
    private String subMchId;
    private String now;
    private String version;
    private String signType;
    private String nonceStr;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRawdata(String rawdata) {
        this.rawdata = rawdata;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * 接口字段（按字段名排序，空值不参与签名）
     */
    TreeMap<String, String> toFields() {
        TreeMap<String, String> fields = new TreeMap<>();
        put(fields, "store_id", storeId);
        put(fields, "store_name", storeName);
        put(fields, "device_id", deviceId);
        put(fields, "rawdata", rawdata);
        put(fields, "appid", appId);
        put(fields, "mch_id", mchId);
        put(fields, "sub_appid", subAppId);
        put(fields, "sub_mch_id", subMchId);
        put(fields, "now", now);
        put(fields, "version", version);
        put(fields, "sign_type", signType);
        put(fields, "nonce_str", nonceStr);
        return fields;
    }

    /**
     * Skipping blank values keeps the signed string and the XML consistent. For example, an unset
     * subAppId yields no sub_appid key in either.
     */
    private static void put(TreeMap<String, String> fields, String key, String value) {
        if (value != null && !value.isEmpty()) {
            fields.put(key, value);
        }
    }
}
