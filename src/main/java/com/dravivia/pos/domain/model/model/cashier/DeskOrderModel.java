package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam.Detail;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeskOrderModel {
    private String isDelete;
    private long id;
    private long tableId;
    private String deskName;
    private List<Detail> details;
    private String areaName;
    private String createTime;
    private String salesman;
    private long salesmanId;
}
