package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmployeeInfoModel {
    private String loginBoss;
    private double maxDiscount;
    private double maxDiscountPrice;
}
