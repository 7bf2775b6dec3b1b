/*
 * Keeps per-shop records of takeaway new-order messages in LitePal, keyed by shop id plus order
 * number, and tracks whether each one was read. A message is saved or overwritten by that key,
 * marked read by setting readStatus to 1, and queried, counted or removed by readStatus, where 0
 * means unread. Cleanup of expired messages looks only at unread rows, while read rows are removed
 * by a separate call.
 */
package com.dravivia.pos.data.disk.db.dao;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.entity.TakeOutNewOrderMessageEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 外卖下单消息查看记录
 */
public class TakeOutOrderMessageDao {

    private static final String TAG             = "TakeOutOrderMessageDao";

    /**
     * 保存新订单消息
     */
    public static void saveNewOrderMessage(TakeOutNewOrderMessageEntity param) {
        // 指定店铺ID
        if (param == null || param.getShopId() == 0 || TextUtils.isEmpty(param.getOrderNo())) {
            // Shop id and order number form the lookup key, so a shop id of 0 or an empty order
            // number returns silently without saving.
            return;
        }

        Logger.t(TAG).d("外卖新订单消息查看记录... 保存新订单消息 参数【param = " + param + "】");
        // saveOrUpdate updates the rows that match this shop and order number, or inserts a new
        // row when none match, so saving the same order again does not add a row.
        boolean result = param.saveOrUpdate("shopId = ? and orderNo = ?", String.valueOf(param.getShopId()), param.getOrderNo());
        Logger.t(TAG).d("外卖新订单消息查看记录... 保存新订单消息结果 result = " + result);
    }

    /**
     * 标记订单消息为已读状态
     */
    public static void markOrderMessageAsRead(long shopId, String orderNo) {

        Logger.t(TAG).d("外卖新订单消息查看记录... 修改消息的查看状态为已读 参数【shopId = " + shopId + " orderNo = " + orderNo + "】");

        TakeOutNewOrderMessageEntity message = DataSupport.where("shopId = ? and orderNo = ?", String.valueOf(shopId), orderNo)
                                                          .findFirst(TakeOutNewOrderMessageEntity.class);

        // 新订单消息不存在
        if (message == null) {
            Logger.t(TAG).d("外卖新订单消息查看记录... 修改消息的查看状态 shopId = " + shopId + " orderNo = " + orderNo + ", 该消息不存在...");
            return;
        }

        // 1 表示已读
        message.setReadStatus(1);
        // Saving through the same key condition writes readStatus 1 onto the stored row.
        boolean result = message.saveOrUpdate("shopId = ? and orderNo = ?", String.valueOf(message.getShopId()), message.getOrderNo());
        Logger.t(TAG).d("外卖新订单消息查看记录... 修改消息的查看状态为已读结果 result = " + result);
    }

    /**
     * 查询订单消息的查看状态
     *
     * @return 1已读; 0未读; 2消息不存在;
     */
    public static int getOrderMessageReadStatus(long shopId, String orderNo) {

        Logger.t(TAG).d("外卖新订单消息查看记录... 查询消息的查看状态为 参数【shopId = " + shopId + " orderNo = " + orderNo + "】");

        TakeOutNewOrderMessageEntity message = DataSupport.where("shopId = ? and orderNo = ?", String.valueOf(shopId), orderNo)
                                                          .findFirst(TakeOutNewOrderMessageEntity.class);

        // 新订单消息不存在
        if (message == null) {
            Logger.t(TAG).d("外卖新订单消息查看记录... 查询消息的查看状态为 shopId = " + shopId + " orderNo = " + orderNo + ", 该消息不存在...");
            // 2 marks a missing message, as distinct from the stored 0 for unread and 1 for read.
            return 2;
        }

        int status = message.getReadStatus();

        Logger.t(TAG).d("外卖新订单消息查看记录... 查询消息的查看状态为 status = " + status);

        return status;
    }

    /**
     * 查询未读消息数量
     *
     * @param shopId 店铺ID
     * @return 未读消息数量
     */
    public static int countUnreadOrderMessages(long shopId) {

        Logger.t(TAG).d("外卖新订单消息查看记录... 查询未读消息数量 参数【shopId = " + shopId + "】");

        // Counts only the rows for this shop whose readStatus is 0.
        int count = DataSupport.where("shopId = ? and readStatus = ?", String.valueOf(shopId),
                                      String.valueOf(0))
                               .count(TakeOutNewOrderMessageEntity.class);

        Logger.t(TAG).d("外卖新订单消息查看记录... 查询未读消息数量 count = " + count);

        return count;
    }

    /**
     * 删除所有已读消息
     *
     * @param shopId 店铺ID
     */
    public static void deleteReadOrderMessages(long shopId) {

        Logger.t(TAG).d("外卖新订单消息查看记录... 删除已读消息 参数【shopId = " + shopId + "】");

        // deleteAll returns the number of rows removed, and that number is only logged.
        int count = DataSupport.deleteAll(TakeOutNewOrderMessageEntity.class, "shopId = ? and readStatus = ?",
                                          String.valueOf(shopId), String.valueOf(1));

        Logger.t(TAG).d("外卖新订单消息查看记录... 删除已读消息 count = " + count);
    }

    /**
     * 删除过期消息
     *
     * @param shopId 店铺ID
     */
    public static void deleteExpiredOrderMessages(long shopId) {

        Logger.t(TAG).d("外卖新订单消息查看记录... 删除过期消息 参数【shopId = " + shopId + "】");

        int count = 0;
        // Only unread rows are loaded, so read messages are never removed here, however old they
        // are.
        List<TakeOutNewOrderMessageEntity> messages = DataSupport.where("shopId = ? and readStatus = ?",
                                                                        String.valueOf(shopId), String.valueOf(0))
                                                                 .find(TakeOutNewOrderMessageEntity.class);

        // 未读列表检索为空
        if (CollectionUtil.isEmpty(messages)) {
            return;
        }

        // 遍历处理
        for (TakeOutNewOrderMessageEntity message : messages) {
            long createTime = message.getCreateTime();

            // 创建时间未设定
            if (createTime == 0) {
                // A createTime of 0 is treated as unset, and the message is deleted.
                message.delete();
                count++;
            }
            // 创建时间超过24小时
            else if (System.currentTimeMillis() - createTime > 24 * 60 * 60 * 1000) {
                message.delete();
                count++;
            }
            // 创建时间晚于当前系统时间
            else if (System.currentTimeMillis() < createTime) {
                message.delete();
                count++;
            }

            // 其余的行为不作处理
        }

        Logger.t(TAG).d("外卖新订单消息查看记录... 删除过期消息 count = " + count);
    }
}
