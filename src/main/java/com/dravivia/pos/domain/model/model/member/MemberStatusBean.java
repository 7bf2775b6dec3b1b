package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberStatusBean {
    private int code;
    private String name;
    // TODO statics: findByName/2->MemberStatusBean list2JsonString/1 others:  ctors: new(2)
}
