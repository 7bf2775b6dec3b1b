package com.dravivia.pos.domain.model.model.commodity;

public class InventoryDetailModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
