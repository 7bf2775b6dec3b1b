/*
 * Request for a check code sent to a mobile number. It is built by two factories that share one
 * private builder and differ only in the type code they pass.
 */
package com.dravivia.pos.domain.model.param.account;

import android.os.Build;

public class RequestCheckCodeParam {
    private String deviceModel;
    private String mobile;
    private int type;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The type constants are private, so outside code can choose a type only through the factories
     * or the public setter.
     */
    private static final int TYPE_REGISTER = 1; // 注册
    private static final int TYPE_RESET_PASSWORD = 2; // 重置密码

    public static RequestCheckCodeParam getRegisterInstance(String mobile) {
        return newInstance(mobile, TYPE_REGISTER);
    }

    public static RequestCheckCodeParam getResetPasswordInstance(String mobile) {
        return newInstance(mobile, TYPE_RESET_PASSWORD);
    }

    private static RequestCheckCodeParam newInstance(String mobile, int type) {
        RequestCheckCodeParam param = new RequestCheckCodeParam();
        param.setMobile(mobile);
        param.setType(type);
        // The device model is read from Build.MODEL of the running device at creation time, not
        // supplied by the caller.
        param.setDeviceModel(Build.MODEL);
        return param;
    }
}
