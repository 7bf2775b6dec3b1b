/*
 * Turns one raw JSON push string into local effects. handleMessage filters out empty input and
 * catches any exception. handleInstantMessage parses the string once only to read its type, then
 * hands the same string to a handler that parses it again with a Gson TypeToken for its own data
 * type. Results leave as EventBus posts tagged with numeric codes, writes to SessionManager, and
 * rows saved through the message-center and take-out DAOs. The class keeps no per-message state,
 * so each message is handled on its own and calls can come in any order.
 */
package com.dravivia.pos.main.sdk.push.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.QrImageUploadPushType;
import com.dravivia.common.android.common.utils.GsonFactory;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.dao.TakeOutOrderMessageDao;
import com.dravivia.pos.data.disk.db.entity.TakeOutNewOrderMessageEntity;
import com.dravivia.pos.domain.model.model.push.MessageCenterModel;
import com.dravivia.pos.domain.model.model.push.PaymentStatusMessage;
import com.dravivia.pos.domain.model.model.push.PushMessage;
import com.dravivia.pos.domain.model.model.push.QrCodeMessgae;
import com.dravivia.pos.domain.model.model.push.ScanCodeOrderInfoModel;
import com.dravivia.pos.domain.model.model.push.TakeOutOrderMessage;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderMessageModel;
import com.dravivia.pos.main.events.BackStageEvent;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.events.ModifyHeadPortraitEvent;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.events.PictureUploadNotifyEvent;
import com.dravivia.pos.main.log.LogUploadManager;
import com.dravivia.pos.main.sdk.push.MillisDateDeserializer;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.VersionUtils;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 用来处理一些推送消息，使用EventBus分发
 * <p>
 * 一：外卖新订单推送
 * 二：二维码及图片上传成功推送
 * 三：用户扫码支付二维码支付成功的推送消息
 * 四：消息中心推送消息
 * 五：接收到HQId产生变化的推送消息，更新本地持有的HQId
 */
public class PushMessageHandler {

    /**
     * Passed to Logger.t so every log line from this class carries the same label.
     */
    private static final String TAG = "PushMessageHandler";

    /**
     * There are no fields to set up, so one instance can serve any number of messages.
     */
    public PushMessageHandler() {
    }

    /**
     * Null and empty strings are logged and dropped before any parsing. Everything after that runs
     * inside the try, so an exception thrown by a handler or a subscriber is printed and does not
     * reach the caller.
     */
    public void handleMessage(String message) {
        Logger.t(TAG).d("onMessageReceieved ### message = " + message);
        if (TextUtils.isEmpty(message)) {
            Logger.t(TAG).d("onMessageReceieved ### 消息处理失败 ### message = " + message);
            return;
        }
        try {
            handleInstantMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //<editor-fold desc="私有方法">
    /**
     * 根据消息类型，分发消息
     *
     * @param message 消息内容
     */
    private void handleInstantMessage(String message) {
        // This first parse uses the date-formatting Gson from GsonFactory and reads only the
        // message type. The type of the data field depends on that message type, so each handler
        // below parses the raw string again with its own TypeToken.
        PushMessage pushMessage = null;
        try {
            pushMessage = GsonFactory.getCustomWhitDateFormat().fromJson(message, PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse exception is caught above and leaves this null, so a malformed message stops
        // here after one log line.
        if (pushMessage == null) {
            Logger.t(TAG).d("handleInstantMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        // Message types that have no case here fall out of the switch and are ignored without a
        // log line.
        switch (pushMessage.getPushMsgType()) {
            case QRCODE_IMAGE_SYNC:
                handleQrImageUploadMessage(message);
                break;
            case PAYMENT_PUSH:
                handlePaymentPushMessage(message);
                break;
            case MESSAGE_CENTER_PUSH:
                //消息中心推送消息
                handleMessageCenterMessage(message);
                break;
            case BIG_CONTENT:
                //系统公告，与消息中心推送同样处理
                handleMessageCenterMessage(message);
                break;
            case SHOP_PUSH_HQID:
                //接收到HQId产生变化的消息
                handleHqIdUpdateMessage(message);
                break;
            case PERMISSION_UPDATE:
                //接收到权限变更的推送消息
                Logger.t(TAG).d("handleInstantMessage ### 处理权限变更消息");
                // Carries no payload; the message only triggers a refresh of the user's
                // permissions.
                UserPermissionManager.getInstance().updatePermissions();
                break;
            case UPLOAD_CLIENT_LOG:
                //接收到服务端推送的需要客户端上传日志的消息
                Logger.t(TAG).d("handleInstantMessage ### 接收到服务端推送的需要客户端上传日志的消息，处理客户端日志上传...");
                // The payload is not read; the message alone starts the log upload.
                LogUploadManager.getInstance().uploadLogs();
                break;
            case NEW_TAKE_OUT_FOOD_ORDER://收到外卖新订单信息
                Logger.t(TAG).d("handleInstantMessage ### 有新的外卖订单...");
                handleTakeOutOrderMessage(message);
                break;
            case SCAN_CODE_PRE_ORDER://扫码点餐有新的预订单产生
                Logger.t(TAG).d("handleInstantMessage ### 扫码点餐新订单...");
                handleScanCodeOrderMessage(message);
                break;
        }
    }

    /**
     * 处理HQId 产生变化的推送消息
     *
     * @param message 推送消息内容
     */
    private void handleHqIdUpdateMessage(String message) {
        // The data field is typed as Long and parsed with a plain Gson, not the date-formatting
        // instance used for dispatch.
        PushMessage<Long> pushMessage = null;
        try {
            pushMessage = new Gson().fromJson(message, new TypeToken<PushMessage<Long>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMessage == null) {
            Logger.t(TAG).d("handleHqIdUpdateMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }
        Long hqId = pushMessage.getData();
        Logger.t(TAG).d("推送消息 总店ID更新 result = 【" + hqId + "】");
        // The check after this line drops any id that is zero or negative, and any message that
        // arrives while logged out. For example, an id of 0, or an id of 42 with no session,
        // returns without touching SessionManager.
        Logger.t(TAG).d("推送消息 总店ID更新 查询店铺登录状态 = 【" + SessionManager.getInstance().isLoggedIn() + "】");
        //首先判断消息有效性，仅限于已经登录的情况处理
        if (hqId <= 0 || !SessionManager.getInstance().isLoggedIn())
            return;

        //更新本地总店ID存储
        SessionManager.getInstance().setHqId(SafeUtil.toLong(hqId));
        //标识将下载店铺数据字典
        SessionManager.getInstance().setShopDataSyncRequired(true);
        // Posted only after both session writes, so a subscriber that reads the session sees the
        // new HQ id and the sync flag already set.
        EventBus.getDefault().post(new BackStageEvent(10));
    }

    /**
     * 处理支付结果的推送消息
     *
     * @param message 推送消息内容
     */
    private void handlePaymentPushMessage(String message) {
        // The data field is parsed as PaymentStatusMessage, the status object read below.
        PushMessage<PaymentStatusMessage> pushMessage = null;
        try {
            pushMessage = new Gson().fromJson(message, new TypeToken<PushMessage<PaymentStatusMessage>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMessage == null) {
            Logger.t(TAG).d("handlePaymentPushMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }
        Logger.t(TAG).d("handleInstantMessage ### 处理用户扫码Acme支付二维码支付成功消息");
        PaymentStatusMessage statusMessage = pushMessage.getData();
        Logger.t(TAG).d("支付成功推送消息 " + statusMessage.toString());

        //仅处理状态码为0的支付成功消息
        if (statusMessage == null || !"0".equals(statusMessage.getStatusCode()))
            return;

        // Only a status code exactly equal to the string "0" reaches this point; values such as
        // "1", "00" or null return above without posting anything.
        String orderNo = statusMessage.getOrderNo();
        Logger.t(TAG).d("用户扫码Acme支付二维码支付成功的推送消息 orderNo = " + orderNo);
        // The order number is forwarded with code 4, and subscribers match the payment by it.
        EventBus.getDefault().post(new PhonePayEvent(4, orderNo));
    }

    /**
     * 处理收款码、商品图片、小票广告及店铺和账户头像等图片上传后的推送消息
     *
     * @param message 推送消息内容
     */
    private void handleQrImageUploadMessage(String message) {
        // The data is parsed as QrCodeMessgae; its platform string selects the branch below and
        // its URL becomes the event payload.
        PushMessage<QrCodeMessgae> pushMessage = null;
        try {
            pushMessage = (new Gson()).fromJson(message, new TypeToken<PushMessage<QrCodeMessgae>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMessage == null) {
            Logger.t(TAG).d("handleQrImageUploadMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }
        QrCodeMessgae qrCodeMessgae = pushMessage.getData();
        // A message with no data returns without a log line.
        if (qrCodeMessgae == null) {
            return;
        }
        // The branches compare the platform string with texts from QrImageUploadPushType, and the
        // first match wins. The commodity branch uses contains instead of equals, so platform
        // strings with extra text after that type's text still match it.
        if (QrImageUploadPushType.PAY_QRCODE_IMAGE_SYNC_WECHANT.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String result = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("手机支付商家微信收款码图片上传的推送消息 result = 【" + result + "】");
            EventBus.getDefault().post(new BackStageEvent(4, result));

        } else if (QrImageUploadPushType.PAY_QRCODE_IMAGE_SYNC_ALIPAY.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String result = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("手机支付商家支付宝收款码图片上传的推送消息 result = 【" + result + "】");
            EventBus.getDefault().post(new BackStageEvent(3, result));

        } else if (!TextUtils.isEmpty(qrCodeMessgae.getPlatform()) && qrCodeMessgae.getPlatform().contains(QrImageUploadPushType.COMMODITY_QRCODE_IMAGE_SYNC.getTypeMsg())) {
            // For a platform such as "COMMODITY_QRCODE_IMAGE_SYNC_ABC" and a URL u, the prefix is
            // stripped to "ABC", and the posted string is "ABCregex####regex" followed by u.
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            StringBuilder builder = new StringBuilder();
            // replaceAll takes a regex, but this prefix has no metacharacters, so it just removes
            // every literal occurrence.
            String platformType = qrCodeMessgae.getPlatform().replaceAll("COMMODITY_QRCODE_IMAGE_SYNC_", "");
            // The "regex####regex" text joins the platform suffix and the URL into one string; any
            // receiver has to split on exactly the same text.
            builder.append(platformType).append("regex####regex").append(qrcodeInfo);
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + builder.toString() + "】");
            // The same combined string goes to both events: code 17 for the picture notifier and
            // code 5 for the back-stage listeners.
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, builder.toString()));
            EventBus.getDefault().post(new BackStageEvent(5, builder.toString()));

        } else if (QrImageUploadPushType.QUEST_IMAGE_TICKET_HEADER_AD.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrcodeInfo + "】");
            // Each of the next four platform branches sends only the bare URL, each under its own
            // BackStageEvent code, from 6 to 9.
            EventBus.getDefault().post(new BackStageEvent(6, qrcodeInfo));

        } else if (QrImageUploadPushType.QUEST_IMAGE_TICKET_FOOTER_AD.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrcodeInfo + "】");
            EventBus.getDefault().post(new BackStageEvent(7, qrcodeInfo));

        } else if (QrImageUploadPushType.QUEST_IMAGE_NEW_SHOP_LOGO.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrcodeInfo + "】");
            EventBus.getDefault().post(new BackStageEvent(8, qrcodeInfo));

        } else if (QrImageUploadPushType.QUEST_IMAGE_EDIT_SHOP_LOGO.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrcodeInfo + "】");
            EventBus.getDefault().post(new BackStageEvent(9, qrcodeInfo));

        } else if (QrImageUploadPushType.QUEST_IMAGE_POS_SHOP_LOGO.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrcodeInfo + "】");
            // The POS shop logo is sent only to the picture notifier with code 17, and no
            // BackStageEvent is posted.
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, qrcodeInfo));

        } else if (QrImageUploadPushType.QUEST_IMAGE_POS_ACCOUNT_LOGO.getTypeMsg().equals(qrCodeMessgae.getPlatform())) {
            String qrcodeInfo = qrCodeMessgae.getQrCodeImageUrl();
            Logger.t(TAG).d("接收到图片上传的推送消息 result = 【" + qrcodeInfo + "】");
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, qrcodeInfo));
            // The account logo sends the URL to the picture notifier and also as a
            // ModifyHeadPortraitEvent, so two different listeners receive the same URL.
            EventBus.getDefault().post(new ModifyHeadPortraitEvent(1, qrcodeInfo));
        }
    }

    /**
     * 处理消息中心的推送消息
     *
     * @param message 推送消息内容
     */
    private void handleMessageCenterMessage(String message) {
        // Date fields in this payload are parsed by MillisDateDeserializer, not by Gson's default
        // date handling or the GsonFactory format.
        PushMessage<MessageCenterModel> pushMessage = null;
        try {
            pushMessage = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new MillisDateDeserializer()).create()
                    .fromJson(message, new TypeToken<PushMessage<MessageCenterModel>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMessage == null) {
            Logger.t(TAG).d("handMessageCenterMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }
        MessageCenterModel result = pushMessage.getData();
        Logger.t(TAG).d("消息中心推送 = " + result);
        //内容模型赋值
        MsgCenterParam msgCenterParam = new MsgCenterParam();
        // Copies the pushed model field by field into a MsgCenterParam, which is the type
        // MsgCenterDao stores.
        msgCenterParam.setOrderNo(result.getOrderNo());
        msgCenterParam.setCreateTime(result.getCreateTime());
        msgCenterParam.setMessageType(result.getMessageType());
        msgCenterParam.setMessageNumber(result.getMessageNumber());
        msgCenterParam.setDescription(result.getDescription());
        msgCenterParam.setMessageName(result.getMessageName());
        msgCenterParam.setBigTextId(result.getBigTextId());
        // A missing shop id is stored as -1, so the greater-than-zero test below always compares
        // against a number.
        if (result.getShopId() != null)
            msgCenterParam.setShopId(result.getShopId());
        else
            msgCenterParam.setShopId(-1L);
        msgCenterParam.setForcedUptFlag(result.getForcedUptFlag());
        Logger.t(TAG).d("消息中心推送 = " + msgCenterParam);
        // The session's shop id takes priority, and the message's own id is used only when the
        // session has none. For example, session 0 with message 57 is stored under 57, session 12
        // with message 57 under 12, and session 0 with -1 under 0.
        long shopId = SessionManager.getInstance().getShopId();
        if (shopId <= 0 && msgCenterParam.getShopId() > 0)
            shopId = msgCenterParam.getShopId();
        //判定新消息类型，属于版本更新消息的话，需要特殊处理
        if (msgCenterParam.getMessageType().byteValue() == 3) {
            // Message type 3 gets its own branch: it is stored only when the pushed version is
            // newer than the one installed.
            Logger.t(TAG).d("消息中心推送 ### 版本更新消息");
            //判定版本是否合理
            boolean isNewVersionRelease = VersionUtils.hasNewerVersion(result.getNewVersionCode(), result.getNewVersionNo());
            if (!isNewVersionRelease) {
                Logger.t(TAG).d("消息中心推送 ### 版本更新消息 ### 当前已是最新版本，无需处理");
                return;
            }
            //存储消息
            MsgCenterDao.addMessage(msgCenterParam, shopId);
            //通知更新UI
            EventBus.getDefault().post(new MainActivityEvent(4));
            // Version messages post code 4 with no payload, then code 5. The other branch posts
            // code 4 with the parameter object attached.
            EventBus.getDefault().post(new MainActivityEvent(5));
        } else {
            MsgCenterDao.addMessage(msgCenterParam, shopId);
            //通知更新UI
            EventBus.getDefault().post(new MainActivityEvent(4, msgCenterParam));
        }
    }

    /**
     * 处理收到一条外卖订单信息
     *
     * @param message 推送消息内容
     */
    private void handleTakeOutOrderMessage(String message) {
        // Parsing, saving and posting all share this one try, so any failure in them ends the
        // handling silently apart from the printed stack trace.
        try {
            PushMessage<TakeOutOrderMessage> pushMessage = (new Gson()).fromJson(message, new TypeToken<PushMessage<TakeOutOrderMessage>>() {
            }.getType());
            if (pushMessage == null) {
                return;
            }
            TakeOutOrderMessage orderMessage = pushMessage.getData();

            if (orderMessage == null) {
                Logger.t(TAG).d("收到一条新的外卖订单消息... orderMessage is null");
                return;
            }
            // An empty order number returns early, which also keeps the prefix check below from
            // running on a null.
            if (TextUtils.isEmpty(orderMessage.getOrderNo())) return;
            //仅处理以 HW8 开头的订单号
            if (!orderMessage.getOrderNo().startsWith("HW8")) return;

            Long shopId = orderMessage.getShopId();
            // The status code sets the receipt type: "true" or "1" gives 1, and "false" or "0"
            // gives 0. Any other value, null included, leaves the receipt type unset on the model.
            String type = orderMessage.getStatusCode();
            TakeOutOrderMessageModel model = new TakeOutOrderMessageModel();
            model.setShopId(shopId);
            model.setOrderNo(orderMessage.getOrderNo());

            if ("true".equals(type) || "false".equals(type)) {
                model.setReceiptType("true".equals(type) ? 1 : 0);
            } else if ("0".equals(type) || "1".equals(type)) {
                model.setReceiptType("1".equals(type) ? 1 : 0);
            }

            // The order is saved only when it belongs to the shop that is logged in. A null shop
            // id or a different shop skips storage, but the event below is still posted.
            if (shopId != null && shopId == SessionManager.getInstance().getShopId()) {
                //只有当前登录的商铺与收到的消息订单的店铺ID一致时，才直接存储入库
                TakeOutNewOrderMessageEntity newOrderMessageEntity = new TakeOutNewOrderMessageEntity();
                newOrderMessageEntity.setShopId(SessionManager.getInstance().getShopId());
                newOrderMessageEntity.setOrderNo(orderMessage.getOrderNo());
                // The creation time is the moment the message was received on this device, not a
                // time taken from the message, and the read status starts at 0.
                newOrderMessageEntity.setCreateTime(System.currentTimeMillis());
                newOrderMessageEntity.setReadStatus(0);
                TakeOutOrderMessageDao.saveNewOrderMessage(newOrderMessageEntity);
            }

            // Posted for every order that passed the prefix check, whether or not it was saved
            // above.
            EventBus.getDefault().post(new MainActivityEvent(8, model));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理收到的扫码点餐订单信息
     *
     * @param message 推送消息内容
     */
    private void handleScanCodeOrderMessage(String message) {
        // The parsed data is forwarded under code 10 exactly as parsed, with no checks, and any
        // exception from parsing or posting is caught and printed below.
        try {
            PushMessage<ScanCodeOrderInfoModel> pushMessage = (new Gson()).fromJson(message, new TypeToken<PushMessage<ScanCodeOrderInfoModel>>() {
            }.getType());
            ScanCodeOrderInfoModel infoModel = pushMessage.getData();
            EventBus.getDefault().post(new MainActivityEvent(10, infoModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
