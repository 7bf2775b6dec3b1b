/*
 * Read-only holder for a single reference_id string.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class GenerateNumberPlateModel {
    private String reference_id;

    public String getReference_id() {
        return reference_id;
    }
}
