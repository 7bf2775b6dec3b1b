/*
 * Holds one ticket template's type, detail, head message and tail message as read-only values.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class TicketTemplateConfigModel {
    private int type;
    private String detail;
    private String headmsg;
    private String tailmsg;

    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getHeadmsg() {
        return headmsg;
    }

    public String getTailmsg() {
        return tailmsg;
    }
}
