package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeskModel {
    private Long id;
    private int status;
    private String deskName;
    private int dinersNum;
    private boolean relationDeskFlag;
    private int handleType;
    private String isRelation;
    private long relationDesk;
    private String areaName;
    private int capacity;
    private List<CashierCommodityModel> makeOrderGoods;
    private boolean select;
    private long areaId;
    private Map<String,List<CashierCommodityModel>> makeOrderGoodsMap;
    private String relationName;
    private String changeTableInfo;
    private CashierCommodityModel modifyAfterGood;
    private CashierCommodityModel modifyBeforeGood;
    private String spellIds;
    private long useTime;
    private TableExtraModel extraModel;
    // TODO statics: getSelected/1->DeskModelx3 clone/1->DeskModel|List<DeskModel>x2 setupSelected/2x2 others: toString/0 ctors: new(0)
}
