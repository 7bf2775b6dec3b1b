package com.dravivia.pos.domain.model.model.member;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyMemberInfoParam {
    private String imageUrl;
    private String address;
    private String birthDay;
    private String cardNo;
    private String disable;
    private String educationBackground;
    private String email;
    private String feature;
    private int gender;
    private String habit;
    private long hqId;
    private long id;
    private String idcard;
    private String income;
    private String industry;
    private String integralTime;
    private long levelId;
    private String name;
    private String nfcCardNo;
    private String phone;
    private List<Object> propertyList;
    private long shopId;
    private int status;
    // TODO statics:  others: toString/0 ctors: new(0)
}
