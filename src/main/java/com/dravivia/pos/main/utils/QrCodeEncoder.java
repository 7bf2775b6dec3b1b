/*
 * Turns text into a black-and-white QR code Bitmap of the requested pixel size using ZXing.
 */
package com.dravivia.pos.main.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具
 *
 */
public class QrCodeEncoder {

    /**
     * 一串字符串生成二位码图片Bitmap
     * @param text 二维码的内容
     * @param width 二维码宽度
     * @param height 二维码高度
     * @return 二维码图片，内容为空或编码失败时为null
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Null or empty text skips encoding, so null is returned.
            if (text != null && !"".equals(text) && text.length() >= 1) {
                Hashtable<EncodeHintType, String> hst = new Hashtable<>();
                // The UTF-8 hint lets non-ASCII text, such as Chinese, be encoded.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hst);
                // 二维矩阵转为一维像素数组,也就是一直横着排了
                int[] pixels = new int[width * height];
                // Row-major fill: with width 200, module (5, 2) goes to index 2 * 200 + 5 = 405.
                // Set modules become opaque black and all others opaque white.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        } catch (WriterException e) {
            // An encoding failure is only printed, and the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Both aliases delegate to createQrCode unchanged.
     */
    public static Bitmap createQrCodeBitmap(String text, int width, int height) {
        return createQrCode(text, width, height);
    }

    public static Bitmap createQrBitmap(String text, int width, int height) {
        return createQrCode(text, width, height);
    }

}
