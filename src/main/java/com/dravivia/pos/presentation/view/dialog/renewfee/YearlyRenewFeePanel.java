/*
 * Panel with no preparation or bindings, whose container is visible only when the mode is 2.
 */
package com.dravivia.pos.presentation.view.dialog.renewfee;

public class YearlyRenewFeePanel extends RenewFeePanel {

    @Override
    protected void prepare() {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected boolean shouldShowFor(int mode) {
        return mode == 2;
    }
}
