package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityResult {
    private int count;
    private List<CashierCommodityModel> commodities;
}
