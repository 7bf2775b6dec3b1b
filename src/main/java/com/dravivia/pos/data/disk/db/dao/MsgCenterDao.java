/*
 * Persists message-centre entries per shop with LitePal and answers the reads the message list
 * needs: listing newest first, counting unread, and counting or deleting by message number and
 * type. Entries are saved as unread and become read only through markRead, while
 * deleteExpiredMessages trims them by creation time. Messages of type 3 act as a single slot,
 * since adding one first removes every stored type-3 message.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MsgCenterDao
{
    /**
     * Returns false for null; otherwise the result of LitePal's save. The creation time is stored
     * as epoch milliseconds, the unit deleteExpiredMessages compares against.
     */
    public static boolean addMessage(MsgCenterParam message, long shopId)
    {
        if(message == null)
        {
            return false;
        }
        else if(message.getMessageType().byteValue() == 3)
        {
            //删除旧版本更新
            deleteUpdateMessages();
        }

        MsgCenterEntity entity = new MsgCenterEntity();
        entity.setMessageName(message.getMessageName());
        entity.setMessageNumber(message.getMessageNumber());
        entity.setDescription(message.getDescription());
        entity.setMessageType(message.getMessageType());
        entity.setCreateTime(message.getCreateTime().getTime());
        entity.setOrderNo(message.getOrderNo());
        entity.setShopId(shopId);
        entity.setUnread(true);
        entity.setForcedUptFlag(message.getForcedUptFlag());
        entity.setBigTextId(message.getBigTextId());

        return entity.save();
    }

    public static List<MsgCenterEntity> findMessages(long shopId)
    {
        List<MsgCenterEntity> result = DataSupport.where("shopId = ?", String.valueOf(shopId)).order("createTime desc").find(MsgCenterEntity.class);

        return result;
    }

    public static void deleteExpiredMessages()
    {
        Calendar calendar = Calendar.getInstance();
        //消息中心仅保留7天内的消息
        calendar.add(Calendar.DATE, -7);
        // The cutoff is the current time minus seven calendar days, so a message created exactly
        // at that moment is deleted too.
        DataSupport.deleteAll(MsgCenterEntity.class, "createTime <= ?", "" + calendar.getTime().getTime());
    }

    /**
     * Refuses entities never loaded from or saved to the database, because LitePal's save on an
     * unsaved entity would insert a new row instead of updating the flag.
     */
    public static boolean markRead(MsgCenterEntity entity)
    {
        if(!entity.isSaved())
        {
            throw new IllegalStateException("该entity未经过持久化");
        }

        entity.setUnread(false);

        return entity.save();
    }

    public static int countUnread(long shopId)
    {
        // The unread flag is matched as 1, the value the boolean column holds when true.
        return DataSupport.where("shopId = ? and isUnread = ?", "" + shopId, "1").count(MsgCenterEntity.class);
    }

    public static void deleteAllMessages()
    {
        DataSupport.deleteAll(MsgCenterEntity.class);
    }



    /**
     * 删除版本更新消息
     */
    public static synchronized void deleteUpdateMessages()
    {
        // There is no shop filter, so type-3 messages of every shop are removed.
        DataSupport.deleteAll(MsgCenterEntity.class, "messageType = ?",
            String.valueOf(3));
    }

    /**
     * 统计版本更新消息
     */
    public static synchronized int countUpdateMessages()
    {
        return DataSupport.where("messageType = ?", String.valueOf(3))
            .count(MsgCenterEntity.class);
    }

    public static synchronized int countMessage(String messageNumber, int messageType, long shopId)
    {
        return DataSupport.where("shopId = ? and messageNumber = ? and messageType = ?",
            String.valueOf(shopId), messageNumber, String.valueOf(messageType))
            .count(MsgCenterEntity.class);
    }

    public static synchronized void deleteMessage(String messageNumber, int messageType, long shopId)
    {
        DataSupport.deleteAll(MsgCenterEntity.class,
            "shopId = ? and messageNumber = ? and messageType = ?",
            String.valueOf(shopId), messageNumber, String.valueOf(messageType));
    }
}
