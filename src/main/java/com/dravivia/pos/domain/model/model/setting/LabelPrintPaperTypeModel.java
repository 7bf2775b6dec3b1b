package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LabelPrintPaperTypeModel {
    private String select;
    private long id;
    private String showName;
    private String name;
    // TODO statics:  others:  ctors: new(2)
}
