package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InvitationInfoModel {
    private long hq_id;
    private long shop_id;
}
