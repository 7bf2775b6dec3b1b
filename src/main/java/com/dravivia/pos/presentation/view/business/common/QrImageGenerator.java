/*
 * Builds an upload URL for the current device and shows it as a QR code bitmap in the given
 * ImageView, with the type supplying the platform parameter.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.QrImageUploadPushType;
import com.dravivia.pos.main.api.ApiEndpoints;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.QrCodeEncoder;

/**
 * Describe: 生成图片扫码上传二维码
 */

public class QrImageGenerator {

    private static final String QR_UPLOAD_URL = "https://api-v2-st.qr-upload.example/upload/index.html?";


    /**
     * 生成图片扫码上传二维码
     */
    public static void showUploadQrCode(ImageView ivQrCode, QrImageUploadPushType type){
        // The current time in milliseconds makes each generated code differ, and the device serial
        // number and the type's message are added as query parameters.
        String qrUrl = ApiEndpoints.prefixBaseUrl("/api/qrCodeUpload?") + "timestamp=" +
                System.currentTimeMillis() + "&token=token&sn=" + SessionManager.getInstance().getDeviceSn() +
                "&modType=shop&platform=" + type.getTypeMsg();

        Logger.d("图片扫码上传二维码地址Qrurl = " + qrUrl);

        //显示二维码
        Bitmap qrBitmap = QrCodeEncoder.createQrCodeBitmap(qrUrl, 600, 600);
        // Encoding runs synchronously on the calling thread; FIT_XY stretches the 600 by 600
        // bitmap to the view's bounds, so a non-square view distorts the code.
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQrCode.setImageBitmap(qrBitmap);
    }
}
