package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NumberPlateStatusModel {
    private int numberPlateType;
    private boolean enableNumberPlate;
}
