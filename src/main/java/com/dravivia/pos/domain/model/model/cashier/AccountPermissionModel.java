package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AccountPermissionModel {
    private long dependId;
    private long id;
    private String name;
}
