/*
 * Holds one process-wide IHelper that one part of the restaurant screen registers and others read
 * to ask about the current table order before settling. The holder is a lazily created singleton
 * using double-checked locking. Readers must handle a null helper before setHelper and after
 * clearHelper.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

public class RestaurantSettleHelper {

    private static RestaurantSettleHelper instance;

    private IHelper helper;

    private RestaurantSettleHelper() {}

    public static RestaurantSettleHelper getInstance() {
        if (instance == null) {
            synchronized (RestaurantSettleHelper.class) {
                if (instance == null) {
                    instance = new RestaurantSettleHelper();
                }
            }
        }
        return instance;
    }

    public IHelper getHelper() {
        return helper;
    }

    public void setHelper(IHelper helper) {
        this.helper = helper;
    }

    public void clearHelper() {
        this.helper = null;
    }

    /**
     * Empty defaults let callers override only what they need; onComplete calls onLoginRequired
     * unless it is overridden.
     */
    public static class SettleCallback {
        public void onError() {}
        public void onSaveSuccess() {}
        public void onLoginRequired() {}
        /**
         * 未下单菜品已保存：默认继续结算，与无需保存时相同
         */
        public void onComplete() { onLoginRequired(); }
    }

    public interface IHelper {
        /** 是否存在未点单菜品 */
        boolean isExsitUnOrder();
        String preOrderId();
        void saveTableOrderWithMemberLogin(SettleCallback cb);
        void unOrderGoodsMakeTableOrder(SettleCallback cb);
        int deskType();
        String deskIds();
    }
}
