package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SoftVersionBean {
    private String name;
    // TODO statics: createList/0 others:  ctors: 
}
