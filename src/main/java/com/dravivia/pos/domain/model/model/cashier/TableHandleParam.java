/*
 * Pairs the source desk of a table operation with the kind of operation, taken from
 * TableSelectFragment.Type.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.presentation.view.fragment.restaurant.TableSelectFragment;

public class TableHandleParam {
    /**
     * Both fields stay null until their setters run, and nothing here checks that either one was
     * set.
     */
    private DeskModel from;
    private TableSelectFragment.Type handleType;

    public DeskModel getFrom() {
        return from;
    }

    public void setFrom(DeskModel from) {
        this.from = from;
    }

    public TableSelectFragment.Type getHandleType() {
        return handleType;
    }

    public void setHandleType(TableSelectFragment.Type handleType) {
        this.handleType = handleType;
    }
}
