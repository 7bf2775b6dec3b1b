package com.dravivia.pos.domain.model.model.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityOfflineOrderModel {
}
