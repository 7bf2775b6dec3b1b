package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketTemplateConfigModel {
    private int type;
    private String detail;
    private String headmsg;
    private String tailmsg;
}
