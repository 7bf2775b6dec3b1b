package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketKitchenPrintTypeModel {
    private boolean select;
    private long id;
    // TODO statics:  others:  ctors: new(2)
}
