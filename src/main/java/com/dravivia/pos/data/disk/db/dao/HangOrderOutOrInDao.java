/*
 * Deletes HangOrderDetailEntity rows. The lock here is this class's own, separate from
 * HangOrderDao's.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.disk.db.entity.HangOrderDetailEntity;

import org.litepal.crud.DataSupport;

/**
 * 挂单、取单的商品明细（HangOrderDetailEntity）数据访问层
 */
public class HangOrderOutOrInDao {

    private static final String TAG = "HangOrderOutOrInDao";

    /**
     * 清除所有挂单明细
     */
    public synchronized static void clearAll() {
        // Removes every detail row regardless of order or cashier.
        int count = DataSupport.deleteAll(HangOrderDetailEntity.class);
        Logger.t(TAG).d("清除挂单明细 ### count = " + count);
    }
}
