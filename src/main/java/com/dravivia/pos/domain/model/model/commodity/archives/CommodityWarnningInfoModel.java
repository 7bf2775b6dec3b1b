package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityWarnningInfoModel {
}
