package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxBindStatus {
    private int code;
    private String msg;
}
