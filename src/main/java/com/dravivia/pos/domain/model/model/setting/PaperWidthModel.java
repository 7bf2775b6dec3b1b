package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperWidthModel {
    private long id;
    private boolean select;
    // TODO statics:  others:  ctors: new(2)
}
