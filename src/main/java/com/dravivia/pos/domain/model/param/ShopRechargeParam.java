package com.dravivia.pos.domain.model.param;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopRechargeParam {
}
