/*
 * Receives raw push message text, parses it with Gson into a PushMessage envelope and routes it by
 * push type to a handler that parses the same text again with the payload type it needs.
 * dispatchMessage is the single entry point. Instant messages go to a switch covering image sync,
 * payment, message center, headquarters id, permission refresh and log upload. Channel messages
 * only ever reach the message center handler. Results leave as EventBus events or as writes to
 * SessionManager and MsgCenterDao, and the class keeps no state of its own between messages.
 */
package com.dravivia.pos.main.sdk.push.shengwang;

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
import com.dravivia.pos.domain.model.model.push.MessageCenterModel;
import com.dravivia.pos.domain.model.model.push.PaymentStatusMessage;
import com.dravivia.pos.domain.model.model.push.PushMessage;
import com.dravivia.pos.domain.model.model.push.QrCodeMessgae;
import com.dravivia.pos.main.events.BackStageEvent;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.events.PictureUploadNotifyEvent;
import com.dravivia.pos.main.log.LogUploadManager;
import com.dravivia.pos.main.sdk.push.MillisDateDeserializer;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.VersionUtils;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 用于接收、解析、分发服务端的推送消息
 */
@Deprecated
public class PushMessageHandler {

    private static final String TAG = "PushMessageHandler";

    /**
     * Both null checks return before any parsing, so nothing is posted for them. Only TYPE_INSTANT
     * and TYPE_CHANNEL lead to a handler, and any other type is logged and dropped.
     */
    public void dispatchMessage(MessageType messageType, String message) {

        Logger.t(TAG).d("onMessageReceieved ### messageType = " + messageType);
        Logger.t(TAG).d("onMessageReceieved ### message = " + message);

        if (messageType == null) {
            Logger.t(TAG).d("onMessageReceieved ### 消息处理失败 ### messageType = null");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            Logger.t(TAG).d("onMessageReceieved ### 消息处理失败 ### message = " + message);
            return;
        }

        // Each branch catches whatever its handler throws. An unboxed or dereferenced null field
        // therefore ends only that message: the stack trace is printed and nothing reaches the SDK
        // callback that called in.
        if (messageType == MessageType.TYPE_INSTANT) {
            try {
                handleInstantMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (messageType == MessageType.TYPE_CHANNEL) {
            try {
                handleChannelMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理点对点消息
     *
     * @param msg 消息体
     */
    private void handleInstantMessage(String msg) {

        PushMessage parse_msg = null;
        try {
            // This first parse only reads the envelope to learn the push type. Each handler parses
            // the text again with a TypeToken, because parsing into the raw PushMessage.class
            // leaves the generic data field without its concrete type.
            Gson gson = GsonFactory.getCustomWhitDateFormat();
            parse_msg = gson.fromJson(msg, PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse exception is caught above and leaves parse_msg null, so this one check covers
        // both a failed parse and a null result.
        if (parse_msg == null) {
            Logger.t(TAG).d("handleInstantMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        // The switch is on the enum from getPushMsgType. A null type throws when switched on, and
        // that exception is caught in dispatchMessage.
        switch (parse_msg.getPushMsgType()) {
            case QRCODE_IMAGE_SYNC:
                // 二维码图片上传
                handleQrImageUploadMessage(msg);
                break;
            case PAYMENT_PUSH:
                // 支付结果推送
                handlePaymentPushMessage(msg);
                break;
            case MESSAGE_CENTER_PUSH:
                // Message-center pushes reach the same handler whether they arrive as instant or
                // channel messages.
                handleMessageCenterMessage(msg);
                break;
            case SHOP_PUSH_HQID:
                handleHqIdUpdateMessage(msg);
                break;
            case PERMISSION_UPDATE:
                Logger.t(TAG).d("handleInstantMessage ### 处理权限变更消息");
                // The payload is not read here; the message only triggers a permission refresh.
                UserPermissionManager.getInstance().refreshPermissions();
                break;
            case UPLOAD_CLIENT_LOG:
                // 终端日志上传
                Logger.t(TAG).d("handleInstantMessage ### 接收到服务端推送的需要客户端上传日志的消息，处理客户端日志上传...");
                // Like the permission case, only the push type matters, and the data field is
                // ignored.
                LogUploadManager.getInstance().uploadLogs();
                break;
            default:
                break;
        }
    }

    /**
     * 处理频道消息
     *
     * @param msg 消息体
     */
    private void handleChannelMessage(String msg) {

        PushMessage parse_msg = null;
        try {
            Gson gson = GsonFactory.getCustomWhitDateFormat();
            parse_msg = gson.fromJson(msg, PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parse_msg == null) {
            Logger.t(TAG).d("handleInstantMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        // Only MESSAGE_CENTER_PUSH is acted on for channel messages, so payment, image or hq-id
        // pushes sent on a channel are ignored.
        switch (parse_msg.getPushMsgType()) {
            case MESSAGE_CENTER_PUSH:
                handleMessageCenterMessage(msg);
                break;
            default:
                break;
        }
    }


    /**
     * 处理总店ID更新消息
     *
     * @param message 消息体
     */
    private void handleHqIdUpdateMessage(String message) {

        PushMessage<Long> parse_msg = null;
        try {
            // A plain Gson is enough here because the payload is a single Long.
            Gson gson = new Gson();
            Type type = new TypeToken<PushMessage<Long>>() {
            }.getType();
            parse_msg = gson.fromJson(message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parse_msg == null) {
            Logger.t(TAG).d("handleHqIdUpdateMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        Long result = parse_msg.getData();
        Logger.t(TAG).d("推送消息 总店ID更新 result = 【" + result + "】");

        Logger.t(TAG).d("推送消息 总店ID更新 查询店铺登录状态 = 【" + SessionManager.getInstance().isShopLoggedIn() + "】");
        // The id is stored only when it is positive and a shop is logged in. For example, data
        // 1024 with a logged-in shop sets hqId to 1024, marks it updated and posts
        // BackStageEvent(10). Data 0, or no shop session, changes nothing.
        if (result > 0 && SessionManager.getInstance().isShopLoggedIn()) {
            SessionManager.getInstance().setHqId(SafeUtil.toLong(result));
            SessionManager.getInstance().setHqIdUpdated(true);
            EventBus.getDefault().post(new BackStageEvent(10));
        }
    }

    /**
     * 用户扫码支付二维码支付成功
     *
     * @param message 支付结果推送消息
     */
    private void handlePaymentPushMessage(String message) {
        PushMessage<PaymentStatusMessage> parse_msg = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<PushMessage<PaymentStatusMessage>>() {
            }.getType();
            parse_msg = gson.fromJson(message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parse_msg == null) {
            Logger.t(TAG).d("handlePaymentPushMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        Logger.t(TAG).d("handleInstantMessage ### 处理用户扫码银歌支付二维码支付成功消息");

        PaymentStatusMessage data = parse_msg.getData();
        Logger.t(TAG).d("支付成功推送消息 " + data);
        if (data != null) {
            // Only status code "0" posts an event. Any other code, or a null data object, is
            // logged and dropped. The event carries code 4 and the order number, so subscribers
            // pick out the paid order by that code.
            if ("0".equals(data.getStatusCode())) {
                String orderNo = data.getOrderNo();
                Logger.t(TAG).d("用户扫码银歌支付二维码支付成功的推送消息 orderNo = " + orderNo);
                EventBus.getDefault().post(new PhonePayEvent(4, orderNo));
            }
        }
    }

    /**
     * 处理图片上传的推送消息（收款码、商品图片、小票广告、店铺LOGO等）
     *
     * @param message 图片URL地址推送消息
     */
    private void handleQrImageUploadMessage(String message) {

        PushMessage<QrCodeMessgae> parse_msg = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<PushMessage<QrCodeMessgae>>() {
            }.getType();
            parse_msg = gson.fromJson(message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (parse_msg == null) {
            Logger.t(TAG).d("handleQrImageUploadMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        QrCodeMessgae data = parse_msg.getData();
        if (data == null) {
            return;
        }

        // The platform string picks the event. Exact matches for the WeChat and Alipay pay codes
        // post BackStageEvent 4 and 3 with the image URL, and later branches cover receipt ads and
        // logos. The commodity branch matches with contains rather than equals and is tested
        // before the later equality checks. A platform that matches no branch posts nothing.
        if (QrImageUploadPushType.PAY_QRCODE_IMAGE_SYNC_WECHANT.getTypeMsg().equals(data.getPlatform())) {
            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("手机支付商家微信收款码图片上传的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(4, qrCodeImageUrl));
        } else if (QrImageUploadPushType.PAY_QRCODE_IMAGE_SYNC_ALIPAY.getTypeMsg().equals(data.getPlatform())) {
            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("手机支付商家支付宝收款码图片上传的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(3, qrCodeImageUrl));
        } else if (!TextUtils.isEmpty(data.getPlatform()) && data.getPlatform().contains(QrImageUploadPushType.COMMODITY_QRCODE_IMAGE_SYNC.getTypeMsg())) {
            String qrCodeImageUrl = data.getQrCodeImageUrl();

            StringBuilder stringBuilder = new StringBuilder();
            // The marker prefix is stripped and the remainder is joined to the URL with
            // "regex####regex", so subscribers must split on that separator. For example, platform
            // "COMMODITY_QRCODE_IMAGE_SYNC_123" with URL "u" becomes "123regex####regexu".
            // replaceAll reads its first argument as a regex, which here holds no special
            // characters.
            stringBuilder.append(data.getPlatform().replaceAll("COMMODITY_QRCODE_IMAGE_SYNC_", ""));
            stringBuilder.append("regex####regex");
            stringBuilder.append(qrCodeImageUrl);
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + stringBuilder.toString() + "】");
            // The same combined string goes to both PictureUploadNotifyEvent(17) and
            // BackStageEvent(5).
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, stringBuilder.toString()));

            EventBus.getDefault().post(new BackStageEvent(5, stringBuilder.toString()));
        } else if (QrImageUploadPushType.QUEST_IMAGE_TICKET_HEADER_AD.getTypeMsg().equals(data.getPlatform())) {

            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(6, qrCodeImageUrl));
        } else if (QrImageUploadPushType.QUEST_IMAGE_TICKET_FOOTER_AD.getTypeMsg().equals(data.getPlatform())) {

            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(7, qrCodeImageUrl));
        } else if (QrImageUploadPushType.QUEST_IMAGE_NEW_SHOP_LOGO.getTypeMsg().equals(data.getPlatform())) {

            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(8, qrCodeImageUrl));
        } else if (QrImageUploadPushType.QUEST_IMAGE_EDIT_SHOP_LOGO.getTypeMsg().equals(data.getPlatform())) {

            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrCodeImageUrl + "】");
            EventBus.getDefault().post(new BackStageEvent(9, qrCodeImageUrl));
        } else if (QrImageUploadPushType.QUEST_IMAGE_POS_SHOP_LOGO.getTypeMsg().equals(data.getPlatform())) {

            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("扫码上传图片的推送消息 result = 【" + qrCodeImageUrl + "】");
            // 店铺LOGO的图片
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, qrCodeImageUrl));
        } else if (QrImageUploadPushType.QUEST_IMAGE_POS_ACCOUNT_LOGO.getTypeMsg().equals(data.getPlatform())) {

            // This branch posts the same PictureUploadNotifyEvent(17) with a bare URL as the
            // shop-logo branch above. Subscribers therefore cannot tell the two apart from the
            // event alone.
            String qrCodeImageUrl = data.getQrCodeImageUrl();
            Logger.t(TAG).d("接收到来自【POS-SERVICE】的 图片上传的推送消息 result = 【" + qrCodeImageUrl + "】");
            // 店铺账户LOGO的图片
            EventBus.getDefault().post(new PictureUploadNotifyEvent(17, qrCodeImageUrl));
        }
    }

    /**
     * 消息中心推送
     *
     * @param message 消息中心推送
     */
    private void handleMessageCenterMessage(String message) {

        PushMessage<MessageCenterModel> parse_msg = null;
        try {
            // Dates in this payload go through MillisDateDeserializer rather than the date-format
            // Gson used for the envelope parse.
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new MillisDateDeserializer());
            Gson gson = builder.create();
            Type type = new TypeToken<PushMessage<MessageCenterModel>>() {
            }.getType();
            parse_msg = gson.fromJson(message, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (parse_msg == null) {
            Logger.t(TAG).d("handMessageCenterMessage ### 消息处理失败 ### 消息解析失败");
            return;
        }

        // The model's fields are copied one by one into MsgCenterParam, which is the type
        // MsgCenterDao.addMessage stores.
        MessageCenterModel messageModel = parse_msg.getData();
        Logger.t(TAG).d("消息中心推送 = " + messageModel);

        MsgCenterParam addParam = new MsgCenterParam();
        addParam.setOrderNo(messageModel.getOrderNo());
        addParam.setCreateTime(messageModel.getCreateTime());
        addParam.setMessageType(messageModel.getMessageType());
        addParam.setMessageNumber(messageModel.getMessageNumber());
        addParam.setDescription(messageModel.getDescription());
        addParam.setMessageName(messageModel.getMessageName());
        // A missing shopId becomes -1, which the fallback below ignores because it is not
        // positive.
        if (messageModel.getShopId() != null) {
            addParam.setShopId(messageModel.getShopId());
        } else {
            addParam.setShopId(-1L);
        }
        addParam.setForcedUptFlag(messageModel.getForcedUptFlag());

        Logger.t(TAG).d("消息中心推送 = " + addParam);

        // The session's shop id is used when it is positive, and otherwise the message's own
        // positive shop id. For example, session 0 with message 88 stores under 88, while session
        // 0 with message -1 stores under 0.
        long shopId = SessionManager.getInstance().getShopId();
        if (shopId <= 0) {
            if (addParam.getShopId() > 0) {
                shopId = addParam.getShopId();
            }
        }

        // The type is compared after narrowing to byte, and type 3 takes the version-update path
        // named in the log. The message is stored and announced only when VersionUtils.needUpdate
        // returns true for the pushed version code and number. Otherwise it returns without
        // storing or posting anything.
        if (addParam.getMessageType().byteValue() == 3) {
            Logger.t(TAG).d("消息中心推送 ### 版本更新消息");
            //是否要更新
            boolean needUpdate = VersionUtils.needUpdate(messageModel.getNewVersionCode(), messageModel.getNewVersionNo());
            if (!needUpdate) {
                Logger.t(TAG).d("消息中心推送 ### 版本更新消息 ### 当前已是最新版本，无需处理");
                return;
            }
            MsgCenterDao.addMessage(addParam, shopId);

            // Version updates post MainActivityEvent 5 in addition to the 4 that every stored
            // message posts. In both branches the message is stored before any event is posted.
            EventBus.getDefault().post(new MainActivityEvent(4));
            EventBus.getDefault().post(new MainActivityEvent(5));
        } else {
            MsgCenterDao.addMessage(addParam, shopId);
            EventBus.getDefault().post(new MainActivityEvent(4));
        }
    }

}
