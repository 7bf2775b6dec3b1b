package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddMemberCustomAttrParam {
    private String name;
    private long shopId;
    private String type;
}
