package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberBackLoginResult {
    private boolean success;
    private long memberId;
    private String memberPhone;
    private String message;
}
