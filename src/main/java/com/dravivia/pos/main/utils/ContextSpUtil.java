/*
 * Keeps the app's shared session values (shop, cashier, login token and so on) in one private
 * SharedPreferences file through a lazily created singleton. init runs first with a Context: it
 * stores the application context, opens the file and moves values from the older PreferenceUtil
 * store into it. Every accessor first goes through ensurePrefs, which reopens the file from the
 * App context if the field is empty, so calls after a process restart still reach the store.
 * Strings are encrypted by SPSecretTool on put and decrypted on get; booleans and numbers are
 * stored as they are.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.secret.SPSecretTool;
import com.dravivia.pos.main.App;

import java.util.Map;

/**
 * @desc 安全存储公用参数，直接获取的时候,数据是解密的，注意key和value不能超过一定长度，详情请参考SPSecretTool
 */

public class ContextSpUtil {

    private final static String TAG = "WtContextSpUtil";

    /**
     * 是否进入了店铺实体
     */
    public final static String KEY_IS_INTO_SHOP = "isIntoShop";
    /**
     * 总店铺Id
     */
    public final static String KEY_TOTAL_SHOP_ID = "totalShopId";

    /**
     * 实体店铺Id
     */
    public final static String KEY_SHOP_ID = "shopId";
    /**
     * 用户名
     */
    public final static String KEY_USER_NAME = "userName";
    /**
     * 总店铺名称
     */
    public final static String KEY_SHOP_NAME = "shopName";
    /**
     * 店铺简称
     */
    public final static String KEY_SHOP_SHORT_NAME = "shopShortName";
    /**
     * 收银员姓名
     */
    public final static String KEY_CASHIER_NAME = "cashierName";
    /**
     * 收银员Id
     */
    public final static String KEY_CASHIER_ID = "cashierId";
    /**
     * 若是连锁店铺则取连锁店铺数据
     */
    public final static String KEY_IS_CHAIN = "isChain";
    /**
     * 是否是老板
     */
    public final static String KEY_IS_BOSS = "isBoss";
    /**
     * 角色名称
     */
    public final static String KEY_ROLE_NAME = "roleName";
    /**
     * 账号Logo地址
     */
    public final static String KEY_ACCOUNT_LOGO_URL = "accountLogoUrl";
    /**
     * 店铺Logo地址
     */
    public final static String KEY_SHOP_LOGO_URL = "shopLogoUrl";
    /**
     * 最大可折扣金额
     */
    public final static String KEY_CASHIER_CAN_DISCOUNT_AMOUNT = "cashierCanDiscountAmount";

    /**
     * 是否支持员工手动设置折扣
     */
    public final static String KEY_CASHIER_CAN_DISCOUNT = "cashierCanDiscount";

    /**
     * 登录token
     */
    public final static String KEY_ACCESS_TOKEN = "accessToken";

    /**
     * 登录后保存接口地址用于版本升级
     */
    public final static String KEY_BASE_URL = "baseUrl";

    /**
     * 关联设备Id
     */
    public final static String KEY_DEVICE_SERIAL_NO = "deviceSerialNo";

    /**
     * Every read and write here, including getAll and clear, touches only this file, so renaming
     * it leaves previously saved values behind in the old file.
     */
    private final static String SP_NAME = "wt_context_sp";
    private static ContextSpUtil mInstance;
    private SharedPreferences prefs;
    private static Context appContext;

    private ContextSpUtil() {
    }

    ;

    /**
     * Double-checked locking creates the instance once under the class lock, and later calls
     * return it without locking. It does not open the store; init or the first accessor does that.
     */
    public static ContextSpUtil getInstance() {
        if (mInstance == null) {
            synchronized (ContextSpUtil.class) {
                if (mInstance == null) {
                    mInstance = new ContextSpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化，并迁移旧版本数据
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("WtContextSpUtil初始化参数上下文不能为空");
        }
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held by the static field.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Runs after prefs is set because the migration writes through put and checks contains on
        // this file.
        migrateOldData();
    }


    /**
     * 避免返回到桌面，应用重启，导致异常
     */
    private boolean ensurePrefs() {
        // Returns true when the store is still unavailable after the reopen attempt, and callers
        // treat true as "give up": put, remove and clear do nothing, get and getAll return null,
        // and contains returns false.
        if (prefs == null) {
            try {
                if (appContext == null) {
                    appContext = App.getInstance().getApplicationContext();
                }
                prefs = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("WtContextSpUtil ##  checkNull ### sp 对象为空");
                return true;
            }
        }
        return false;

    }

    /**
     * 设置值
     */
    public void put(String key, Object object) {
        try {
            if (ensurePrefs()) return;

            SharedPreferences.Editor editor = prefs.edit();
            // The runtime class of the value picks the setter. Anything that is not Boolean,
            // Float, Integer or Long is cast to String and encrypted, so a Double, for example,
            // throws ClassCastException; the catch below only prints it and nothing is saved.
            if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else {
                editor.putString(key, SPSecretTool.getInstance().encrypt((String) object));
            }
            // commit writes synchronously, so the value is stored when put returns; its boolean
            // result is not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The default's type chooses the getter, so it has to match the type used at put. Reading an
     * Integer key with a Long default makes getLong throw ClassCastException, which is caught and
     * yields null. A null default, or one of another type, also returns null.
     */
    public Object get(String key, Object defaultObject) {
        if (ensurePrefs()) return null;

        try {
            if (defaultObject instanceof Boolean) {
                return prefs.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return prefs.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return prefs.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Long) {
                return prefs.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof String) {
                String result = prefs.getString(key, (String) defaultObject);
                // A value equal to the default is returned without decryption. This is also the
                // path for an absent key, since getString then hands back the default itself;
                // anything else is treated as ciphertext written by put.
                if (((String) defaultObject).equals(result)) {
                    return defaultObject;
                }
                result = SPSecretTool.getInstance().decrypt(result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 移除SP中的key
     */
    public void remove(String key) {
        if (ensurePrefs()) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 获取当前SP中的所有值
     */
    public Map<String, ?> getAll(Context context) {
        // The map is the raw file content, so string values are still in encrypted form; the
        // context argument is not used.
        if (ensurePrefs()) return null;

        Map<String, ?> map = prefs.getAll();
        return map;
    }

    /**
     * 清空SP中的值
     */
    public void clear() {
        if (ensurePrefs()) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 是否包含该值
     */
    public boolean contains(String key) {
        if (ensurePrefs()) return false;
        return prefs.contains(key);
    }

    /**
     * 旧版本数据迁移
     */
    private void migrateOldData() {
        // Example: the old store has all five check keys, this file has none, and isIntoShop is
        // true; thirteen values are copied and then the five check keys are deleted from the old
        // store, while the other eight stay there. With isIntoShop false nothing is copied or
        // deleted, so the check runs again at every init.
        if (needsMigration()) {
            boolean isIntoShop = (boolean)PreferenceUtil.getValue(KEY_IS_INTO_SHOP, false);
            Logger.t(TAG).d("旧版本数据迁移 ### isIntoShop = " + isIntoShop);
            if (isIntoShop) {
                put(KEY_IS_INTO_SHOP, (boolean)PreferenceUtil.getValue(KEY_IS_INTO_SHOP, false));
                put(KEY_TOTAL_SHOP_ID, (long)PreferenceUtil.getValue(KEY_TOTAL_SHOP_ID, 0L));
                put(KEY_SHOP_ID, (long)PreferenceUtil.getValue(KEY_SHOP_ID, 0L));
                put(KEY_USER_NAME, (String)PreferenceUtil.getValue(KEY_USER_NAME, ""));
                put(KEY_SHOP_NAME, (String)PreferenceUtil.getValue(KEY_SHOP_NAME, ""));
                put(KEY_SHOP_SHORT_NAME, (String)PreferenceUtil.getValue(KEY_SHOP_SHORT_NAME, ""));
                put(KEY_CASHIER_NAME, (String)PreferenceUtil.getValue(KEY_CASHIER_NAME, ""));
                put(KEY_CASHIER_ID, (long)PreferenceUtil.getValue(KEY_CASHIER_ID, 0L));
                put(KEY_IS_CHAIN, (boolean)PreferenceUtil.getValue(KEY_IS_CHAIN, false));
                put(KEY_IS_BOSS, (boolean)PreferenceUtil.getValue(KEY_IS_BOSS, false));
                put(KEY_ACCOUNT_LOGO_URL, (String)PreferenceUtil.getValue(KEY_ACCOUNT_LOGO_URL, ""));
                put(KEY_SHOP_LOGO_URL, (String)PreferenceUtil.getValue(KEY_SHOP_LOGO_URL, ""));
                put(KEY_CASHIER_CAN_DISCOUNT_AMOUNT, (String)PreferenceUtil.getValue(KEY_CASHIER_CAN_DISCOUNT_AMOUNT, ""));

                // Deletion comes after all copies so each value is read before its key disappears;
                // once copied, these keys make needsMigration return false on later inits.
                PreferenceUtil.removeValue(KEY_IS_INTO_SHOP);
                PreferenceUtil.removeValue(KEY_SHOP_ID);
                PreferenceUtil.removeValue(KEY_USER_NAME);
                PreferenceUtil.removeValue(KEY_CASHIER_ID);
                PreferenceUtil.removeValue(KEY_CASHIER_NAME);
            }
        }
    }

    /**
     * 是否需要迁移数据情况
     * @return 存在旧数据且无新数据时为true，否则false
     */
    private boolean needsMigration() {
        boolean oldVersion = PreferenceUtil.containsKey(KEY_IS_INTO_SHOP) && PreferenceUtil.containsKey(KEY_SHOP_ID) && PreferenceUtil.containsKey(KEY_USER_NAME)
                && PreferenceUtil.containsKey(KEY_CASHIER_ID) && PreferenceUtil.containsKey(KEY_CASHIER_NAME);

        // True only when this file holds none of the five keys, so a store that already has any of
        // them is never overwritten with old data.
        boolean newVersion = !contains(KEY_IS_INTO_SHOP) && !contains(KEY_SHOP_ID) && !contains(KEY_USER_NAME)
                && !contains(KEY_CASHIER_ID) && !contains(KEY_CASHIER_NAME);
        boolean result = oldVersion && newVersion;
        Logger.t(TAG).d("是否需要数据迁移 ### oldVersion = " + oldVersion + "  newVersion = " + newVersion);
        return result;
    }
}
