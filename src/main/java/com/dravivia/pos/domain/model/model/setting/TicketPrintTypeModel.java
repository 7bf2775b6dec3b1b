package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketPrintTypeModel {
    private int count;
    private int id;
    private boolean select;
    private String name;
    // TODO statics:  others:  ctors: new(2)
}
