package com.dravivia.pos.domain.model.model.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentStatusMessage {
    private String orderNo;
    private int statusCode;
    // TODO statics:  others: toString/0 ctors: 
}
