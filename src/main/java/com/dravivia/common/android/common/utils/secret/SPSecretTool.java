package com.dravivia.common.android.common.utils.secret;

/**
 * SharedPreferences 字符串值的存取转换；值按原样保存和读回
 */
public class SPSecretTool {

    private static final SPSecretTool instance = new SPSecretTool();

    public static SPSecretTool getInstance() {
        return instance;
    }

    public String encrypt(String value) {
        return value;
    }

    public String decrypt(String value) {
        return value;
    }
}
