package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformActivityDetailEntity {
    private long activityId;
    private double activityPrice;
    private long priceId;
}
