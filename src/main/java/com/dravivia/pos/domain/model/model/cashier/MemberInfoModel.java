package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.model.member.MemberCustomAttr;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberInfoModel {
    private long id;
    private String phone;
    private long birthDay;
    private int gender;
    private Integer status;
    private String imageUrl;
    private String integralTime;
    private String name;
    private String memberLevelName;
    private String nfcCardNo;
    private double balance;
    private String cardNo;
    private String address;
    private String educationBackground;
    private String email;
    private long emlId;
    private String habit;
    private String idcard;
    private String income;
    private String industry;
    private int point;
    private List<MemberCustomAttr> properties;
    private double countAddBalance;
    private String growthValue;
    private String registDate;
    private String sex;
    private int timesCardCount;
    private boolean disable;
    // TODO statics: formatMemberStatusStr/1x4 isPointExpired/1 others:  ctors: new(0)
}
