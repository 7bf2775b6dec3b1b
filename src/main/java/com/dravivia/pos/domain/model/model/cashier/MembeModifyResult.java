/*
 * Read-only pair of a member id and a long date; nothing here assigns them.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class MembeModifyResult {
    private long memberId;
    private long date;

    public long getMemberId() {
        return memberId;
    }

    public long getDate() {
        return date;
    }
}
