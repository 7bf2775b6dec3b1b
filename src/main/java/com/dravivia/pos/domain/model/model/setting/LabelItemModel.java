package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LabelItemModel {
    private int status;
    private long id;
    private String name;
    private String select;
    // TODO statics:  others:  ctors: new(2)
}
