package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketTemplateAttrModel {
    private long id;
    private int type;
    private int status;
    // TODO statics: convert/1x16 others:  ctors: 
}
