package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EsModelBean {
    private long id;
    private String name;
    // TODO statics:  others:  ctors: new(3)
}
