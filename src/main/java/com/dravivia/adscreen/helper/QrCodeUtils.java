/*
 * Thin wrapper that renders text into a QR code bitmap of the given pixel size by delegating to
 * QrCodeEncoder.
 */
package com.dravivia.adscreen.helper;

import android.graphics.Bitmap;

import com.dravivia.pos.main.utils.QrCodeEncoder;

/**
 * 二维码图片生成（收款码、续费码）
 */
public class QrCodeUtils {

    /**
     * @return 二维码图片，内容为空或编码失败时为null
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        return QrCodeEncoder.createQrCode(text, width, height);
    }
}
