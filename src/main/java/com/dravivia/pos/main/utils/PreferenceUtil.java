/*
 * Wraps one private SharedPreferences file as a typed key-value store for cashier settings.
 * putValue picks the typed editor call from the value's runtime class, while getValue picks the
 * read from the default's class, so a key must be read with a default of the same type it was
 * written with. String values are stored encrypted by SPSecretTool and decrypted on read. Every
 * write uses commit, which saves synchronously before returning.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravivia.common.android.common.utils.secret.SPSecretTool;
import com.dravivia.pos.main.App;

import java.util.Map;

public class PreferenceUtil {
    /**
     * 收银机设置的打印分单条数设置
     */
    public static final String TICKET_PRINT_COUNT_OFFLINE_CASHIER = "TICKET_PRINT_COUNT_OFFLINE_CASHIER";
    public static final String TICKET_PRINT_COUNT_NET_ORDER = "TICKET_PRINT_COUNT_NET_ORDER";
    public static final String TICKET_PRINT_COUNT_RETURN_ORDER = "TICKET_PRINT_COUNT_RETURN_ORDER";
    public static final String TICKET_PRINT_COUNT_HAND_OVER = "TICKET_PRINT_COUNT_HAND_OVER";
    public static final String TICKET_PRINT_COUNT_MEMBER_RECHARGE = "TICKET_PRINT_COUNT_MEMBER_RECHARGE";
    public static final String TICKET_PRINT_HEAD_AD_TEXT = "TICKET_PRINT_HEAD_AD_TEXT";
    public static final String TICKET_PRINT_FOOT_AD_TEXT = "TICKET_PRINT_FOOT_AD_TEXT";
    public static final String TICKET_PRINT_CASHIER_SETTLE = "TICKET_PRINT_CASHIER_SETTLE";//小票打印 是否打印当前收银员结算概况
    public static final String LABEL_PRINT_CASHIER_SETTLE = "LABEL_PRINT_CASHIER_SETTLE";//标签打印 是否打印当前收银员结算概况
    /**
     * 支付设置
     */
    public static final String PAY_SET_SCAN_USER_PAY_CODE_SWITCH = "PAY_SET_SCAN_USER_PAY_CODE_SWITCH";
    public static final String PAY_SET_USER_SCAN_PAY_CODE_SWITCH = "PAY_SET_USER_SCAN_PAY_CODE_SWITCH";

    /**
     * 广告屏开关
     */
    public static final String AD_SCREEN_SHOW_SWITCH_STATUS = "AD_SCREEN_SHOW_SWITCH_STATUS";
    public static final String AD_SCREEN_SHOW_UI_DIRECTION = "AD_SCREEN_SHOW_UI_DIRECTION";


    public static final String ON_DUTY_HAS_RECORD_RESERVE_AMOUNT = "ON_DUTY_HAS_RECORD_RESERVE_AMOUNT";//是否已记录备用金金额
    public static final String SWITCH_CAMERA_SCAN_CODE = "SWITCH_CAMERA_SCAN_CODE"; // 摄像头扫码
    public static final String VOICE_SWITCH_FLAG = "VOICE_SWITCH_FLAG";//语音播放开关
    public static final String VOICE_VOICER_NEW_INDEX = "VOICE_VOICER_NEW_INDEX";//语音播放新模式
    public static final String VOICE_PLAY_COUNT = "VOICE_PLAY_COUNT";//语音播放次数
    /**
     * The stored key is the string value, not the constant's name. Changing any value would leave
     * data saved earlier under the old key.
     */
    public static final String SHOP_EXPIRE_REMIND_LAST_TIME = "shopExpireRemindLastTime";//门店到期时间上次提醒时间
    public static final String SHOP_EXPIRE_QUERY_LAST_TIME = "shopExpireQueryLastTime";//门店到期上次查询时间

    private static final String PREF_NAME = "cashier_sp";
    private static Context appContext;
    /**
     * Caches the application context on first use; App.getContext() must already return a context
     * by then.
     */
    private static Context getAppContext(){
        if(appContext == null){
            appContext = App.getContext();
        }
        return appContext;
    }
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                PREF_NAME, App.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // The value must be a Boolean, Float, Integer, Long or String; any other type fails
            // the String cast.
            editor.putString(key, SPSecretTool.getInstance().encrypt((String) value));
        }
        editor.commit();
    }
    public static Object getValue(String key, Object defValue) {
        SharedPreferences sp = getAppContext().getSharedPreferences(
                PREF_NAME, App.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the value stored under key has a
        // different type from defValue.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof String) {
            String oriStr = (String) defValue;
            String sourceStr = sp.getString(key, oriStr);
            // A missing key also reaches this branch, because getString returns the default, so
            // the default comes back without going through decrypt.
            if (oriStr.equals(sourceStr)){ //规避之前没有经过加密的数据
                return oriStr;
            }
            return SPSecretTool.getInstance().decrypt(sourceStr);
        }
        // A null default, or a default of another type such as Double, yields null without
        // reading.
        return null;
    }

    public static void put(String key, Object value) {
        putValue(key, value);
    }

    public static Object get(String key, Object defValue) {
        return getValue(key, defValue);
    }

    public static void removeValue(String key) {
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                PREF_NAME, App.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Values are returned as stored, so strings written by putValue are still in their encrypted
     * form.
     */
    public static Map<String, ?> getAll3(Context context) {
        SharedPreferences sp = getAppContext().getSharedPreferences(
                PREF_NAME, App.MODE_PRIVATE);
        return sp.getAll();

    }

    /**
     * Removes every key in the file, including the print, payment and voice settings.
     */
    public static void clearAll(){
        SharedPreferences.Editor editor = getAppContext().getSharedPreferences(
                PREF_NAME, App.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static boolean containsKey(String key){
        SharedPreferences sp = getAppContext().getSharedPreferences(PREF_NAME, App.MODE_PRIVATE);
        // True for a stored value of any type under key.
        return sp.contains(key);
    }

}
