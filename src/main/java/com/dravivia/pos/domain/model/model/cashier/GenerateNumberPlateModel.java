package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GenerateNumberPlateModel {
    private long reference_id;
}
