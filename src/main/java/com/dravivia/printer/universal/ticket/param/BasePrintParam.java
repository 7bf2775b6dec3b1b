package com.dravivia.printer.universal.ticket.param;

/**
 * 打印参数基类：小票参数继承 BaseTicketParam，标签参数继承 BaseLabelParam
 */
public class BasePrintParam {
}
