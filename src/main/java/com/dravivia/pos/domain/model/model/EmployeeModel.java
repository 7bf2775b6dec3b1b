package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmployeeModel {
    private int phoneNumber;
    private String protraitImageUrl;
    private long user_id;
    private String inviteTime;
    private double max_discount_price;
    private String name;
    private boolean boss;
}
