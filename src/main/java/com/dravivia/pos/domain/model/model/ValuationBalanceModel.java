package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ValuationBalanceModel {
    private String valuationBalanceName;
}
