package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PhoneScanCodePaymentParam {
    private String amt;
    private int authCode;
    private long hqId;
    private long operatorId;
    private long ordId;
    private String ordNo;
    private String otherPayChannel;
    private String reform;
    private String scene;
    private long storeId;
    private String trmNo;
    // TODO statics:  others: toString/0 ctors: new(0)
}
