/*
 * Describes a desk status change by id, status, diners count and related desk ids. It can also
 * hold a list of further instances of the same type, so one object may carry a tree of such
 * entries.
 */
package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

public class UpdateDeskStatusParam {
    private int status;
    /**
     * The Long id defaults to null, unlike status and dinersNum, which start at 0.
     */
    private Long id;
    private int dinersNum;
    private List<Long> relationId;
    private List<UpdateDeskStatusParam> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDinersNum(int dinersNum) {
        this.dinersNum = dinersNum;
    }

    public void setRelationId(List<Long> relationId) {
        this.relationId = relationId;
    }

    public void setList(List<UpdateDeskStatusParam> list) {
        this.list = list;
    }
}
