package com.dravivia.pos.domain.model.param.marketing;

public class UpdateRuleParam {
    private String id;

    public String getId() {
        return id;
    }
}
