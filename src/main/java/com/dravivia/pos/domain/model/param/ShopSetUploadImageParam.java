package com.dravivia.pos.domain.model.param;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopSetUploadImageParam {
    private String file;
    private int modType;
    private String uploadKey;
}
