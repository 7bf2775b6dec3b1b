/*
 * Upload image types whose wire value is the constant's exact name, through getTypeMsg. Renaming a
 * constant therefore changes what is sent and matched back.
 */
package com.dravivia.common.android.common;

/**
 * 扫码上传图片的类型：二维码里的 platform 参数，上传成功的推送里原样带回
 */
public enum QrImageUploadPushType {
    PAY_QRCODE_IMAGE_SYNC_WECHANT,
    PAY_QRCODE_IMAGE_SYNC_ALIPAY,
    COMMODITY_QRCODE_IMAGE_SYNC,
    QUEST_IMAGE_TICKET_HEADER_AD,
    QUEST_IMAGE_TICKET_FOOTER_AD,
    QUEST_IMAGE_NEW_SHOP_LOGO,
    QUEST_IMAGE_EDIT_SHOP_LOGO,
    QUEST_IMAGE_POS_SHOP_LOGO,
    QUEST_IMAGE_POS_ACCOUNT_LOGO;

    public String getTypeMsg() {
        return name();
    }
}
