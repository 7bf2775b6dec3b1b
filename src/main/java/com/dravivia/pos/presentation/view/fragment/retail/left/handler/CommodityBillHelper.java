/*
 * Process-wide singleton that lets action handlers reach whichever bill screen is registered under
 * a tag, such as TAG_RETAIL or TAG_RESTAURANT. Each forwarding method looks up the callback for
 * its tag and does nothing, or returns null, when none is registered, so callers need no
 * registration check. It also keeps a bill total and item count set by outside code. A checking
 * flag, when cleared, notifies a single OnActivityCheckCallback.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.main.utils.MemberCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>类说明</p>
 * 1、统计清单中的商品个数以及总金额
 * <p>
 *
 */

public class CommodityBillHelper {

    public static final String TAG_RESTAURANT= "TAG_RESTAURANT_COMMODITY_BILL";
    public static final String TAG_RETAIL = "TAG_RETAIL_COMMODITY_BILL";

    private static CommodityBillHelper instance;

    private double commodityTotalAmount; //清单总金额

    private int commodityCount; //清单商品总数量

    private OnActivityCheckCallback checkCallback;

    /**
     * AtomicBoolean so reads and writes of the flag are atomic across threads.
     */
    private AtomicBoolean checking = new AtomicBoolean(false); // 是否正在校验中

    private Map<String, OnCommodityBillCallback> callbacks = new HashMap<>(); // 保存所有回调

    private CommodityBillHelper() {
    }

    /**
     * Lazily creates the instance with double-checked locking on MemberCache.class. After reset()
     * the next call builds a fresh instance with no callbacks, zero totals, checking false and no
     * check callback.
     */
    public static CommodityBillHelper getInstance() {
        if (instance == null) {
            synchronized (MemberCache.class) {
                if (instance == null) {
                    instance = new CommodityBillHelper();
                }
            }
        }
        return instance;
    }

    public double getCommodityTotalAmount() {
        return commodityTotalAmount;
    }

    public void setCommodityTotalAmount(double commodityTotalAmount) {
        this.commodityTotalAmount = commodityTotalAmount;
        Logger.d("CommodityBillHelper 清单商品总金额 mCommodityTotalAmount = " + commodityTotalAmount);
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(int commodityCount) {
        this.commodityCount = commodityCount;
    }

    public boolean isChecking() {
        return checking.get();
    }

    /**
     * Every call with false notifies the check callback, even if no check was running; true only
     * logs and sets the flag.
     */
    public void setChecking(boolean checking) {
        if (checking) {
            Logger.d("校验商品促销活动规则 ### 开始校验...");
        } else {
            Logger.d("校验商品促销活动规则 ### 校验结束...");
        }
        this.checking.set(checking);
        if (!checking && checkCallback != null) {
            checkCallback.onCheckFinish();
        }
    }

    /**
     * Clears state and drops the singleton; anyone still holding the old reference keeps using
     * that object, whose callback map is now empty.
     */
    public void reset() {
        commodityTotalAmount = 0.0;
        commodityCount = 0;
        callbacks.clear();
        instance = null;
    }


    /** 注册回调，tag 建议使用唯一，便于使用 */
    public void registerCallback(String tag, OnCommodityBillCallback callback) {
        // A later registration for a tag replaces the earlier one, so a recreated screen takes
        // over its tag; registering the same callback again changes nothing.
        if (callbacks.get(tag) == callback) {
            return;
        }
        callbacks.put(tag, callback);
    }

    // tip：下面方法直接在其他地方调用即可，根据自己的 tag 来获得不同的回调

    public List<CashierCommodityModel> getBillCommodity2(String tag) {
        // Null when nothing is registered for the tag, so callers treat null as an empty bill.
        OnCommodityBillCallback callback = getCallback(tag);
        return callback == null ? null : callback.getBillCommodity();
    }

    public void cleanBill2(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.cleanBill();
        }
    }

    public void toSettle2(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.toSettle();
        }
    }

    public void setNumberCard2(String tag, int numberPlate) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.setNumberCard(numberPlate);
        }
    }

    public void printLabel(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.printLable();
        }
    }

    public void returnGoods2(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.returnGoods();
        }
    }

    public void setWaiter2(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            callback.setWaiter();
        }
    }

    /**
     * Null both when no callback is registered and when the callback itself returns null.
     */
    public HangOrderModel getHangOrderModel2(String tag) {
        OnCommodityBillCallback callback = getCallback(tag);
        if (callback != null) {
            return callback.getHangOrderModel();
        }
        return null;
    }

    private OnCommodityBillCallback getCallback(String tag) {
        return callbacks.get(tag);
    }

    /** 设置校验结束回调，此回调不保存 tag 来标识使用者 */
    public void setCheckCallback(OnActivityCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    public interface IBillCallback {

    }

    /** 清单页回调 */
    public interface OnCommodityBillCallback {
        /** 获取清单列表商品信息 */
        List<CashierCommodityModel> getBillCommodity();

        /** 清空清单及清除会员信息 */
        void cleanBill();

        /** 去结算 */
        void toSettle();

        /** 输入牌号 */
        void setNumberCard(int numberPlate);

        /** 打印标签 */
        void printLable();

        /** 退货操作 */
        void returnGoods();

        /** 设置服务员 */
        void setWaiter();

        /**
         * Supplies the snapshot that CommodityActionHandler saves through HangOrderDao when the
         * bill is hung.
         */
        HangOrderModel getHangOrderModel();
    }

    /** 校验商品活动规则回调 */
    public interface OnActivityCheckCallback {
        void onCheckFinish();
    }


}
