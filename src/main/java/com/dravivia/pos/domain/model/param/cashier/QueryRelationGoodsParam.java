/*
 * Identifies a good by id, with a member level, for a related-goods lookup; both are Long, so
 * either may be null.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryRelationGoodsParam {
    private Long memberLevel;
    private Long id;

    public Long getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(Long memberLevel) {
        this.memberLevel = memberLevel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
