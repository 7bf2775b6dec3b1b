package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberCustomAttr {
    private String name;
    private String value;
}
