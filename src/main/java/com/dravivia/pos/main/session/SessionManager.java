/*
 * Holds the logged-in cashier's session in memory and writes every setter through to
 * ContextSpUtil, so it survives restarts. initSession reloads all persisted fields. It runs in the
 * constructor and at the end of logout, so memory matches storage after both. Many public methods
 * are aliases for one field: several getters return account, and seven return the device serial
 * number. Setters are synchronized on the instance, while getters read the fields without locking.
 * Logo URLs and the chain flag are only written to storage and are not kept in memory.
 */
package com.dravivia.pos.main.session;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.base.UrlConfig;
import com.dravivia.pos.main.utils.ContextSpUtil;

/**
 * 登录会话：账号、收银员、门店、token、设备序列号；持久化在 ContextSpUtil（wt_context_sp）中
 */
public class SessionManager {
    private static final String TAG = "SessionManager";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SessionManager instance;

    private boolean loggedIn;
    private long userId;
    /**
     * The String fields are never null: setters pass through nonNull, and getString turns a
     * missing or null value into "".
     */
    private String account = "";
    private String cashierName = "";
    private String accessToken = "";
    private long hqId;
    private long shopId;
    private String shopName = "";
    private String shopShortName = "";
    private boolean boss;
    private String roleName = "";
    /**
     * Persisted as a string and parsed back by parseDouble, so a missing or unreadable value
     * becomes 0.
     */
    private double maxDiscountPrice;
    private double maxDiscount;
    private String deviceSerialNumber = "";
    private String savedBaseUrl = "";
    // 总店ID变化后需要重新同步门店数据（内存标记）
    private boolean shopDataSyncRequired;

    /**
     * Private; the first getInstance call loads the saved session immediately.
     */
    private SessionManager() {
        initSession();
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public static SessionManager getSession() {
        return getInstance();
    }

    /**
     * 从本地存储读取会话
     */
    public synchronized void initSession() {
        ContextSpUtil sp = ContextSpUtil.getInstance();
        loggedIn = getBoolean(sp, ContextSpUtil.KEY_IS_INTO_SHOP);
        userId = getLong(sp, ContextSpUtil.KEY_CASHIER_ID);
        account = getString(sp, ContextSpUtil.KEY_USER_NAME);
        cashierName = getString(sp, ContextSpUtil.KEY_CASHIER_NAME);
        accessToken = getString(sp, ContextSpUtil.KEY_ACCESS_TOKEN);
        hqId = getLong(sp, ContextSpUtil.KEY_TOTAL_SHOP_ID);
        shopId = getLong(sp, ContextSpUtil.KEY_SHOP_ID);
        shopName = getString(sp, ContextSpUtil.KEY_SHOP_NAME);
        shopShortName = getString(sp, ContextSpUtil.KEY_SHOP_SHORT_NAME);
        boss = getBoolean(sp, ContextSpUtil.KEY_IS_BOSS);
        roleName = getString(sp, ContextSpUtil.KEY_ROLE_NAME);
        // For example, a stored "8.5" gives 8.5, while "" or "abc" gives 0.
        maxDiscountPrice = parseDouble(getString(sp, ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT_AMOUNT));
        maxDiscount = parseDouble(getString(sp, ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT));
        deviceSerialNumber = getString(sp, ContextSpUtil.KEY_DEVICE_SERIAL_NO);
        savedBaseUrl = getString(sp, ContextSpUtil.KEY_BASE_URL);
    }

    //region 登录状态

    /**
     * 标记是否已登录进店；进店时记下当前接口地址，启动时用来判断环境是否切换
     */
    public synchronized void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        put(ContextSpUtil.KEY_IS_INTO_SHOP, loggedIn);
        if (loggedIn) {
            savedBaseUrl = UrlConfig.getBaseUrl();
            put(ContextSpUtil.KEY_BASE_URL, savedBaseUrl);
        }
    }

    public void setSignedIn(boolean signedIn) {
        setLoggedIn(signedIn);
    }

    public void setOnDuty(boolean onDuty) {
        setLoggedIn(onDuty);
    }

    /**
     * Like setSignedIn and setOnDuty, this only sets the login flag through setLoggedIn.
     */
    public void setNeedRestart(boolean needRestart) {
        setLoggedIn(needRestart);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * This and the next three return the same flag; isNotLogin negates it.
     */
    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isShopLoggedIn() {
        return isLoggedIn();
    }

    public boolean isActive() {
        return isLoggedIn();
    }

    public boolean isNotLogin() {
        return !isLoggedIn();
    }

    /**
     * 退出登录：清除账号、门店和 token，保留设备序列号
     */
    public synchronized void logout() {
        Logger.t(TAG).d("logout");
        ContextSpUtil sp = ContextSpUtil.getInstance();
        String[] keys = {ContextSpUtil.KEY_IS_INTO_SHOP, ContextSpUtil.KEY_CASHIER_ID, ContextSpUtil.KEY_USER_NAME,
                ContextSpUtil.KEY_CASHIER_NAME, ContextSpUtil.KEY_ACCOUNT_LOGO_URL, ContextSpUtil.KEY_ACCESS_TOKEN,
                ContextSpUtil.KEY_TOTAL_SHOP_ID, ContextSpUtil.KEY_SHOP_ID, ContextSpUtil.KEY_SHOP_NAME,
                ContextSpUtil.KEY_SHOP_SHORT_NAME, ContextSpUtil.KEY_SHOP_LOGO_URL, ContextSpUtil.KEY_IS_CHAIN,
                ContextSpUtil.KEY_IS_BOSS, ContextSpUtil.KEY_ROLE_NAME, ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT_AMOUNT,
                ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT, ContextSpUtil.KEY_BASE_URL};
        for (String key : keys) {
            sp.remove(key);
        }
        shopDataSyncRequired = false;
        // Reloading after the removals makes the in-memory fields match what is left in storage.
        initSession();
    }

    public void clear() {
        logout();
    }

    public void clearSession() {
        logout();
    }
    //endregion

    //region 账号
    public synchronized void setAccount(String account) {
        // Null is stored as "".
        this.account = nonNull(account);
        put(ContextSpUtil.KEY_USER_NAME, this.account);
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return account;
    }

    /**
     * Returns the account string, the same as getAccount, not accessToken.
     */
    public String getUserToken() {
        return account;
    }

    public String getPhone() {
        return account;
    }

    public String getPhoneNumber() {
        return account;
    }

    public String getUserPhone() {
        return account;
    }

    public void savePhoneNumber(String phoneNumber) {
        setAccount(phoneNumber);
    }

    public synchronized void setUserId(long userId) {
        this.userId = userId;
        // The long autoboxes to Long, which matches the (Long) cast in getLong.
        put(ContextSpUtil.KEY_CASHIER_ID, userId);
    }

    public long getUserId() {
        return userId;
    }

    public long getAccountId() {
        return userId;
    }

    public long getCashierId() {
        return userId;
    }

    public long getOperatorId() {
        return userId;
    }

    public long getEmployeeId() {
        return userId;
    }

    public long getInviterId() {
        return userId;
    }

    /**
     * Same value as getUserId, boxed as Long.
     */
    public Long getLotorId() {
        return userId;
    }

    public synchronized void setCashierName(String name) {
        this.cashierName = nonNull(name);
        put(ContextSpUtil.KEY_CASHIER_NAME, cashierName);
    }

    public void setNickName(String name) {
        setCashierName(name);
    }

    /**
     * Writes the cashier name. By contrast, getUsername (lower-case n) returns account, and
     * getUserName returns the cashier name.
     */
    public void setUserName(String name) {
        setCashierName(name);
    }

    public void saveName(String name) {
        setCashierName(name);
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getUserName() {
        return cashierName;
    }

    /**
     * Written to storage only; no field or getter here holds it, and logout removes it.
     */
    public synchronized void setHeadImageUrl(String url) {
        put(ContextSpUtil.KEY_ACCOUNT_LOGO_URL, nonNull(url));
    }

    public synchronized void setAccessToken(String token) {
        this.accessToken = nonNull(token);
        put(ContextSpUtil.KEY_ACCESS_TOKEN, accessToken);
    }

    public void setToken(String token) {
        setAccessToken(token);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    public synchronized void setBoss(boolean boss) {
        this.boss = boss;
        put(ContextSpUtil.KEY_IS_BOSS, boss);
    }

    public boolean isBossLogin() {
        return boss;
    }

    public boolean isAdmin() {
        return boss;
    }

    /**
     * Permission follows the boss flag alone.
     */
    public boolean canModifyMemberLevel() {
        return boss;
    }

    public synchronized void setRoleName(String roleName) {
        this.roleName = nonNull(roleName);
        put(ContextSpUtil.KEY_ROLE_NAME, this.roleName);
    }

    public String getRoleName() {
        return roleName;
    }

    public synchronized void setMaxDiscountPrice(double maxDiscountPrice) {
        this.maxDiscountPrice = maxDiscountPrice;
        // Stored as text, e.g. 50.0 becomes "50.0", and read back through parseDouble in
        // initSession.
        put(ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT_AMOUNT, String.valueOf(maxDiscountPrice));
    }

    public double getMaxDiscountPrice() {
        return maxDiscountPrice;
    }

    public synchronized void setMaxDiscount(double maxDiscount) {
        this.maxDiscount = maxDiscount;
        put(ContextSpUtil.KEY_CASHIER_CAN_DISCOUNT, String.valueOf(maxDiscount));
    }

    public double getMaxDiscount() {
        return maxDiscount;
    }
    //endregion

    //region 门店
    public synchronized void setHqId(long hqId) {
        this.hqId = hqId;
        put(ContextSpUtil.KEY_TOTAL_SHOP_ID, hqId);
    }

    public long getHqId() {
        return hqId;
    }

    public void setHqIdUpdated(boolean updated) {
        setShopDataSyncRequired(updated);
    }

    /**
     * Neither persisted nor synchronized.
     */
    public void setShopDataSyncRequired(boolean required) {
        this.shopDataSyncRequired = required;
    }

    public synchronized void setShopId(long shopId) {
        this.shopId = shopId;
        put(ContextSpUtil.KEY_SHOP_ID, shopId);
    }

    public long getShopId() {
        return shopId;
    }

    public long getStoreId() {
        return shopId;
    }

    public synchronized void setShopName(String shopName) {
        this.shopName = nonNull(shopName);
        put(ContextSpUtil.KEY_SHOP_NAME, this.shopName);
    }

    public String getShopName() {
        return shopName;
    }

    public String getStoreName() {
        return shopName;
    }

    public synchronized void setShopShortName(String shortName) {
        this.shopShortName = nonNull(shortName);
        put(ContextSpUtil.KEY_SHOP_SHORT_NAME, shopShortName);
    }

    public void setShortName(String shortName) {
        setShopShortName(shortName);
    }

    public String getShortName() {
        return shopShortName;
    }

    /**
     * Written to storage only; logout removes it.
     */
    public synchronized void setShopLogoUrl(String logoUrl) {
        put(ContextSpUtil.KEY_SHOP_LOGO_URL, nonNull(logoUrl));
    }

    public void setLogoUrl(String logoUrl) {
        setShopLogoUrl(logoUrl);
    }


    /**
     * Written to storage only; logout removes it.
     */
    public synchronized void setChain(boolean chain) {
        put(ContextSpUtil.KEY_IS_CHAIN, chain);
    }
    //endregion

    //region 设备
    public synchronized void setDeviceSerialNumber(String serialNumber) {
        this.deviceSerialNumber = nonNull(serialNumber);
        put(ContextSpUtil.KEY_DEVICE_SERIAL_NO, deviceSerialNumber);
    }

    public String getMacNo() {
        return deviceSerialNumber;
    }

    public String getSn() {
        return deviceSerialNumber;
    }

    public String getDeviceSn() {
        return deviceSerialNumber;
    }

    public String getDeviceToken() {
        return deviceSerialNumber;
    }

    public String getDeviceNumber() {
        return deviceSerialNumber;
    }

    public String getDeviceId() {
        return deviceSerialNumber;
    }

    public String getTerminalNo() {
        return deviceSerialNumber;
    }

    /**
     * 上次登录进店时的接口地址
     */
    public String getSavedBaseUrl() {
        return savedBaseUrl;
    }
    //endregion

    private static void put(String key, Object value) {
        ContextSpUtil.getInstance().put(key, value);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The cast assumes the key holds a String, which the setters ensure by storing Strings.
     */
    private static String getString(ContextSpUtil sp, String key) {
        Object value = sp.get(key, "");
        return value == null ? "" : (String) value;
    }

    /**
     * A missing or null value reads as 0L.
     */
    private static long getLong(ContextSpUtil sp, String key) {
        Object value = sp.get(key, 0L);
        return value == null ? 0L : (Long) value;
    }

    /**
     * A missing or null value reads as false.
     */
    private static boolean getBoolean(ContextSpUtil sp, String key) {
        Object value = sp.get(key, false);
        return value != null && (Boolean) value;
    }

    /**
     * Empty or unparsable text reads as 0 instead of throwing.
     */
    private static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "SessionManager{" +
                "loggedIn=" + loggedIn +
                ", userId=" + userId +
                ", account='" + account + '\'' +
                ", cashierName='" + cashierName + '\'' +
                ", hqId=" + hqId +
                ", shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", boss=" + boss +
                ", roleName='" + roleName + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", savedBaseUrl='" + savedBaseUrl + '\'' +
                '}';
    }
}
