package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberLevelBean {
    private long id;
    private String memberName;
    private boolean isDefault;
    // TODO statics: findByName/2->MemberLevelBeanx2 findDefault/1->MemberLevelBean list2JsonString/1 others:  ctors: 
}
