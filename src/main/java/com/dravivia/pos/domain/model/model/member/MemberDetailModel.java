package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberDetailModel {
    private int mainType;
    private int pointSubType;
    // TODO statics: makePointModel/1x2 makeBalanceModel/0 others:  ctors: 
}
