package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberResultModel {
    private String phone;
    private double balance;
    private String name;
    private int point;
    private String birthDay;
    private int gender;
    private long id;
    private String sex;
}
