package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AdUiDirectionModel {
    private long id;
    private String name;
    private String showName;
    private String select;
    // TODO statics:  others:  ctors: new(2)
}
