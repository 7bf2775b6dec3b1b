package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopAssistantModel {
    // TODO statics: convert2WaiterModel/1->List<WaiterModel>x2 others:  ctors: 
}
