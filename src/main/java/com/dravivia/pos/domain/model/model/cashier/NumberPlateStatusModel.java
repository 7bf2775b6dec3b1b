/*
 * Read-only pair of a number plate type code and an enable flag.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class NumberPlateStatusModel {
    private int numberPlateType;
    private boolean enableNumberPlate;

    public int getNumberPlateType() {
        return numberPlateType;
    }

    public boolean isEnableNumberPlate() {
        return enableNumberPlate;
    }
}
