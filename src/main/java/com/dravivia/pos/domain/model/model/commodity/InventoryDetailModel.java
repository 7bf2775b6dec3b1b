package com.dravivia.pos.domain.model.model.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryDetailModel {
    private int code;
    private String message;
}
