package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketPrinterCfgModel {
    private DevConnFeature devConnFeature;
    private int ticketPointType;
    private TicketPrintCountModel printCountModel;
    private long cfgId;
    private int cfgType;
    private boolean relationMoneyBox;
    private int openStatus;
    private int printCommodityType;
    private int ticketkitchenPrintType;
    private boolean relationSettlePrint;
    private int connectStatus;
}
