package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberDetailInfo {
    private String extra;
    private String key;
    private String value;
    private int extraStatus;
    // TODO statics: make/3x14 make/5x2 others:  ctors: 
}
