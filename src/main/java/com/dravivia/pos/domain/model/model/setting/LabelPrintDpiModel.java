package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LabelPrintDpiModel {
    private String select;
    private long id;
    private String showName;
    // TODO statics:  others:  ctors: new(2)
}
