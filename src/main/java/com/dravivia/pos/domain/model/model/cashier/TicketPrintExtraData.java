/*
 * Holds an optional send amount used as extra data for ticket printing.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class TicketPrintExtraData {
    /**
     * Boxed Double, so it can be null when no amount is given.
     */
    private Double sendAmount;

    public Double getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(Double sendAmount) {
        this.sendAmount = sendAmount;
    }
}
