/*
 * Wraps one hqId, a long read and written through plain accessors.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryMemberRulesParam {
    private long hqId;

    public long getHqId() {
        return hqId;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }
}
