/*
 * Stores pending (hung) orders through LitePal, one HangOrderEntity row each, with the whole
 * HangOrderModel serialised by Gson. All methods lock the class, so save, count and clear never
 * overlap.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.disk.db.entity.HangOrderEntity;
import com.dravivia.pos.domain.model.model.cashier.HangOrderModel;
import com.dravivia.pos.main.session.SessionManager;

import org.litepal.crud.DataSupport;

/**
 * 挂单数据访问层：一张挂单存一行，挂单内容（商品、会员、牌号、服务员）以 JSON 保存
 */
public class HangOrderDao {

    private static final String TAG = "HangOrderDao";

    /**
     * 保存挂单，结果（Boolean）通过回调返回
     */
    public synchronized static void saveHangOrder(HangOrderModel model, OnResultCallBack callBack) {
        // Stays false when the model is null. The callback is still called, with false.
        boolean result = false;
        if (model != null) {
            HangOrderEntity entity = new HangOrderEntity();
            // The cashier comes from the current session at save time, which is what
            // getHangOrderCount filters on.
            entity.setCashierId(SessionManager.getInstance().getCashierId());
            entity.setCreateTime(System.currentTimeMillis());
            entity.setOrderJson(new Gson().toJson(model));
            result = entity.save();
        }
        Logger.t(TAG).d("保存挂单 ### result = " + result);
        if (callBack != null) {
            // Called synchronously on the caller's thread with a Boolean.
            callBack.onResult(result);
        }
    }

    /**
     * 查询收银员的挂单数量
     */
    public synchronized static int getHangOrderCount(long cashierId) {
        // The id is bound as a string argument to the placeholder. Example: cashierId 7 counts
        // rows where cashierId = 7.
        return DataSupport.where("cashierId = ?", String.valueOf(cashierId)).count(HangOrderEntity.class);
    }

    /**
     * 清除所有挂单
     */
    public synchronized static void clearAll() {
        // Deletes rows for every cashier, not just the current one.
        int count = DataSupport.deleteAll(HangOrderEntity.class);
        Logger.t(TAG).d("清除挂单 ### count = " + count);
    }

    public interface OnResultCallBack {
        void onResult(Object object);
    }
}
