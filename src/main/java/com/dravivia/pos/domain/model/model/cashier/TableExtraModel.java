/*
 * Holds one display flag for a table; it is Serializable, so it can be stored or passed along
 * whole.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

public class TableExtraModel implements Serializable {
    /**
     * Starts false until the setter is called.
     */
    private boolean showNumberOfDiners;

    public boolean isShowNumberOfDiners() {
        return showNumberOfDiners;
    }

    public void setShowNumberOfDiners(boolean showNumberOfDiners) {
        this.showNumberOfDiners = showNumberOfDiners;
    }
}
