package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaudrateModel {
    private String baudrate;
    private boolean select;
    private String extra;
    private String showName;
    // TODO statics: cleanSelecte/2 others:  ctors: new(1)
}
