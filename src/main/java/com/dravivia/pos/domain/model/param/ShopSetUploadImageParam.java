/*
 * Write-only upload request holding the file as a string, a modification type and an upload key,
 * all settable but never read here.
 */
package com.dravivia.pos.domain.model.param;

public class ShopSetUploadImageParam {
    private String file;
    private String modType;
    private String uploadKey;

    public void setFile(String file) {
        this.file = file;
    }

    public void setModType(String modType) {
        this.modType = modType;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }
}
