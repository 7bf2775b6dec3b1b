/*
 * Runs the message DAO against shop 161 and logs each step as a manual check, with no assertions.
 * runMsgCenterTest adds a stock-transfer message, lists, deletes expired entries, adds it again,
 * counts unread, marks every listed message read and counts again, so the logs show the effect of
 * each call. seedMessages instead empties the table and inserts one message of each type 1, 2 and
 * 3.
 */
package com.dravivia.pos.data.disk.db.dao;

import com.orhanobut.logger.Logger;
import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgCenterDaoTest
{
    public static final String TAG = "MsgCenterDaoTest";
    public static void runMsgCenterTest()
    {
        // Each addMessage builds a new entity from this same param, so the second add below
        // inserts another row alongside any that survived the expiry step.
        MsgCenterParam param = buildStockTransferMessage();

        //增加消息中心消息
        MsgCenterDao.addMessage(param, 161);
        Logger.t(TAG).d("增加消息中心 addMsgcenter:" + param.toString());

        //查询消息中心
        queryMessages(161);

        //删错过期消息
        MsgCenterDao.deleteExpiredMessages();
        Logger.t(TAG).d("删错过期消息 deleteExperiedMsg");
        queryMessages(161);

        //增加消息中心消息
        MsgCenterDao.addMessage(param, 161);
        Logger.t(TAG).d("增加消息中心 addMsgcenter:" + param.toString());
        //查询消息中心
        queryMessages(161);


        //查询未读消息个数
        printUnreadCount(161);

        //更新消息状态为已读
        List<MsgCenterEntity> messages = MsgCenterDao.findMessages(161);
        // Entities returned by findMessages are already saved, which is the precondition markRead
        // checks before flipping them to read.
        for(MsgCenterEntity message : messages)
        {
            MsgCenterDao.markRead(message);
            Logger.t(TAG).d("设置为已读 setMsgRead:" + message.toString());
        }

        //查询消息中心
        queryMessages(161);

        //查询未读消息个数
        printUnreadCount(161);
    }

    private static void queryMessages(long shopId)
    {
        List<MsgCenterEntity> result = MsgCenterDao.findMessages(shopId);
        Logger.t(TAG).d("查询消息中心 queryMsgcenter:" + result.toString());
    }

    private static void printUnreadCount(long shopId)
    {
        int unReadCount = MsgCenterDao.countUnread(shopId);
        Logger.t(TAG).d("查询未读消息个数 unReadCount:" + unReadCount);
    }

    public static void seedMessages()
    {
        // Clearing first keeps repeated seeding from piling up duplicate rows.
        MsgCenterDao.deleteAllMessages();

        MsgCenterDao.addMessage(buildStockTransferMessage(), 161);
        MsgCenterDao.addMessage(buildStockWarningMessage(), 161);
        // Type 3 makes addMessage delete stored type-3 messages first, which here finds none after
        // the clear.
        MsgCenterDao.addMessage(buildVersionUpdateMessage(), 161);
    }

    private static MsgCenterParam buildStockTransferMessage()
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes a zero-based month and keeps the seconds and milliseconds of the
        // current time, so the stored creation time differs slightly between runs.
        calendar.set(2018, 2, 18, 0, 0);
        Date createTime = calendar.getTime();
        MsgCenterParam param = new MsgCenterParam();
        param.setMessageName("库存调拨");
        param.setMessageNumber("123131313");
        param.setDescription("由 店铺 发来一个调拨单号，请及时进货");
        param.setMessageType((byte) 1);
        param.setCreateTime(createTime);
        param.setOrderNo("RK180323460001");
        return param;
    }

    private static MsgCenterParam buildStockWarningMessage()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2018, 2, 18, 0, 0);
        Date createTime = calendar.getTime();
        MsgCenterParam param = new MsgCenterParam();
        param.setMessageName("库存预警");
        param.setMessageNumber("RK180323460001");
        param.setDescription("您有 8 种商品库存不足了,请及时进货");
        param.setMessageType((byte) 2);
        param.setCreateTime(createTime);
        param.setOrderNo("13131313");
        return param;
    }

    private static MsgCenterParam buildVersionUpdateMessage()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2018, 3, 3, 0, 0);
        Date createTime = calendar.getTime();
        MsgCenterParam param = new MsgCenterParam();
        param.setMessageName("版本更新");
        param.setMessageNumber("123131320");
        param.setDescription("又有新的版本更新了,点击可直接更新，如已更新可忽略此消息");
        param.setMessageType((byte) 3);
        param.setCreateTime(createTime);
        param.setOrderNo("13131313");
        return param;
    }
}
