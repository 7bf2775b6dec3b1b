/*
 * Serializable pair of a desk count and a flag, both with getters and setters; a new instance
 * starts at 0 and false.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

public class RelationDeskInfo implements Serializable {
    private int deskCount;
    private boolean relationDeskCommodity;

    public int getDeskCount() {
        return deskCount;
    }

    public void setDeskCount(int deskCount) {
        this.deskCount = deskCount;
    }

    public boolean isRelationDeskCommodity() {
        return relationDeskCommodity;
    }

    public void setRelationDeskCommodity(boolean relationDeskCommodity) {
        this.relationDeskCommodity = relationDeskCommodity;
    }
}
