/*
 * Image upload result holding the url plus its own code and message, all read-only.
 */
package com.dravivia.pos.domain.model.model;

public class UploadImageDataModel {
    private String url;
    private int code;
    private String message;

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
