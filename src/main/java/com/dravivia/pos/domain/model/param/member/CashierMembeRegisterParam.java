package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CashierMembeRegisterParam {
    private String address;
    private String birthDay;
    private String educationBackground;
    private String email;
    private String feature;
    private int gender;
    private String habit;
    private long hqId;
    private String idcard;
    private String imageUrl;
    private String income;
    private String industry;
    private String integralTime;
    private long levelId;
    private String name;
    private String nfcCardNo;
    private String phone;
    private String properties;
    private long shopId;
    // TODO statics:  others: toString/0 ctors: new(0)
}
