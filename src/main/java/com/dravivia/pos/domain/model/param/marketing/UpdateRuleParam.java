/*
 * Pairs a rule id with a new int status, both fixed at construction; only id can be read back.
 */
package com.dravivia.pos.domain.model.param.marketing;

public class UpdateRuleParam {

    private String id;
    private int status;

    public UpdateRuleParam(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }
}
