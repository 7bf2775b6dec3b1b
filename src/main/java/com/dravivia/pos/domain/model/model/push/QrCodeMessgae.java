package com.dravivia.pos.domain.model.model.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QrCodeMessgae {
    private String platform;
    private String qrCodeImageUrl;
}
