/*
 * Lists the push message kinds. Because matching goes by name, reordering constants is harmless,
 * but renaming one changes what it matches.
 */
package com.dravivia.pos.domain.model.model.push;

/**
 * Types of the server's push messages; the JSON carries the constant's name.
 */
public enum PushMsgType {
    QRCODE_IMAGE_SYNC,
    PAYMENT_PUSH,
    MESSAGE_CENTER_PUSH,
    BIG_CONTENT,
    SHOP_PUSH_HQID,
    PERMISSION_UPDATE,
    UPLOAD_CLIENT_LOG,
    NEW_TAKE_OUT_FOOD_ORDER,
    SCAN_CODE_PRE_ORDER
}
