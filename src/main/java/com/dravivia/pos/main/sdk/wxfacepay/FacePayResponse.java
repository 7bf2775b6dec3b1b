/*
 * Holds the fields parsed from the authinfo reply. AuthInfoRequest reads the return code and
 * message, the authinfo and expiresIn. nonceStr, sign, appId and mchId are set here but have no
 * getters.
 */
package com.dravivia.pos.main.sdk.wxfacepay;

/**
 * 获取调用凭证接口的返回
 */
public class FacePayResponse {
    /**
     * Compared with WxFacePayWrapper.SUCCESS_VALUE to decide success.
     */
    private String returnCode;
    private String returnMsg;
    private String nonceStr;
    private String sign;
    private String appId;
    private String mchId;
    private String authInfo;
    /**
     * A primitive that stays 0 when never set. It is handed to WxFacePayWrapper as the
     * credential's validity in seconds.
     */
    private int expiresIn;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
