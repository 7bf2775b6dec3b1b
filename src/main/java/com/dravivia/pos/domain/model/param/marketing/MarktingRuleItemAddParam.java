package com.dravivia.pos.domain.model.param.marketing;

public class MarktingRuleItemAddParam {
    private String id;

    public String getId() {
        return id;
    }
}
