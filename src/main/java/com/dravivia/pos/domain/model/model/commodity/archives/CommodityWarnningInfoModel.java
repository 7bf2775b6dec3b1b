package com.dravivia.pos.domain.model.model.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityWarnningInfoModel {
}
