package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UploadImageDataModel {
    private String url;
    private int code;
    private String message;
}
