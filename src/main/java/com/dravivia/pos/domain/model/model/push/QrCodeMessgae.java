/*
 * Carries a platform label and a QR code image URL, both read-only strings.
 */
package com.dravivia.pos.domain.model.model.push;

public class QrCodeMessgae {
    private String platform;
    private String qrCodeImageUrl;

    public String getPlatform() {
        return platform;
    }

    public String getQrCodeImageUrl() {
        return qrCodeImageUrl;
    }
}
