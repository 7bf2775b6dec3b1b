package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class HangOrderModel {
    private List<CashierCommodityModel> commodites;
    private String memberPhone;
    private String createTime;
    private String numberCard;
    private long waiterId;
    private String waiterName;
    private long cashierId;
}
