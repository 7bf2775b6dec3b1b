package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignBillPersonModel {
    private String name;
    private long id;
    private String phone;
}
