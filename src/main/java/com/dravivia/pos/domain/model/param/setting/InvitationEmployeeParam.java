package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InvitationEmployeeParam {
    private String userName;
    private long hqId;
    private long inviterId;
    private double maxDiscountPrice;
    private long shopId;
}
